/*
 * Runs a chain of dialogs that turns a block of scanned book barcodes from the local database into
 * a server block. The user first picks a scanned block, then an inventory fetched from the web
 * service, then chooses to create a new block or add the barcodes to an existing one found by a
 * date-range search. Each step puts its choice into the shared kvLibrary map, and that same map
 * instance is handed to every request, so keys set earlier travel with later calls. Requests run
 * asynchronously through MyParseJson, and the inventory and block lists are shown only through
 * MyParseJson.postAfterReplies. Cancelling a dialog steps back one level, and cancelling the first
 * one closes the activity.
 */
package library.b.a.librarybook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import library.b.a.librarybook.Object.Block;
import library.b.a.librarybook.Object.Block_Info;
import library.b.a.librarybook.Object.BookExcute;
import library.b.a.librarybook.Object.Inventories;
import library.b.a.librarybook.Object.ScanBlock;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsertUpdateBlock extends AppCompatActivity {

    private String URL;
    /**
     * Service operation names passed to MyTaskParams: create a block with its barcodes, list
     * inventories, add barcodes to an existing block, and search blocks.
     */
    private final String METHOD_NAME = "CopyStatistic_InsertBlockWithDetails";
    private final String METHOD_NAME2 = "GetAllInventories";
    private final String METHOD_NAME3 = "CopyStatistic_InsertBlockDetails";
    private final String METHOD_NAME4 = "CopyStatistic_SearchBlocks";
    Bundle data;
    /**
     * Request parameters shared by all four calls. It gathers authenticationCode here, blockName
     * and listCopies in allView, inventoryId in handleInventory, userId in viewChooseCheckBlock,
     * startDate and endDate in the search, and blockId in handleBlock. Keys are never removed, so
     * a later request also carries every key set before it.
     */
    Map<String, Object> kvLibrary = new HashMap<String, Object>();
    /**
     * Overwritten by each request method just before its task is executed.
     */
    MyTaskParams params;
    User user;
    Constant constant = new Constant();
    ArrayList copyIDList = new ArrayList();
    /**
     * Filled in place by the inventory call, which clears it first.
     */
    ArrayList<String> stringInventoriesList = new ArrayList<String>();
    /**
     * Filled by the block search in the same way as stringInventoriesList.
     */
    ArrayList<String> stringBlockList = new ArrayList<String>();
    /**
     * Rebuilt from scratch on every successful block search, in the same order as stringBlockList.
     */
    ArrayList<Block> BlockList;
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_update_block);
        // Every request in this activity goes to this URL.
        URL = constant.GetWebserviceLink(this);
        // Put once here and kept in the map for every request made from this screen.
        kvLibrary.put("authenticationCode","YOUR_AUTHENTICATION_CODE");
        data = getIntent().getExtras();
        // The launching intent must carry extras with a "user" parcelable; the user's id is sent
        // later as userId.
        user = data.getParcelable("user");
        databaseHelper = new DatabaseHelper(getApplicationContext());
        // Starts the dialog chain with the list of locally scanned blocks.
        allView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_insert_update_block, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Creates a new block from blockName, listCopies, inventoryId and userId already in kvLibrary.
     * Every branch ends with turnOffDialog, except a malformed reply, which goes to showReplyError
     * instead.
     */
    private void myParseJson() {
        params = new MyTaskParams(URL, METHOD_NAME, kvLibrary, InsertUpdateBlock.this);
        new MyParseJson(InsertUpdateBlock.this) {

            @Override
            protected void onPostExecute(JSONObject jsonObject) {

                try {
                    if (jsonObject != null) {
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            // On success the server returns the new block's code in the
                            // errorMessage field, and that code is what the toast shows.
                            Toast.makeText(getApplicationContext(),"Mã gói được tạo là "+jsonObject.getString("errorMessage"),Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                        }
                    } else {
                        // A null reply is treated as a connection failure.
                        Toast.makeText(getApplicationContext(),
                                "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT)
                                .show();
                        turnOffDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showReplyError();
                }
            }
        }.execute(params);
    }

    /**
     * Loads all inventories into stringInventoriesList as "id-name" entries, without waiting for
     * the reply; handleInventory() shows them once it has arrived.
     */
    private void myParseJsonAllInventory() throws InterruptedException, ExecutionException, TimeoutException {
        params = new MyTaskParams(URL, METHOD_NAME2, kvLibrary, InsertUpdateBlock.this);
        new MyParseJson(InsertUpdateBlock.this) {

            @Override
            protected void onPostExecute(JSONObject jsonObject) {

                try {
                    if (jsonObject != null) {
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            // Save info
                            ArrayList<Inventories> inventoriesList = new ArrayList<Inventories>();
                            // Cancelling the create/add dialog calls dialogInventoryList again.
                            // Without this clear, add(i, ...) would insert new entries in front of
                            // the old ones instead of replacing them.
                            stringInventoriesList.clear();
                            jsonObject.getString("errorMessage");
                            // /// Array data
                            JSONArray jsonArray = jsonObject.getJSONObject(
                                    "responseData").getJSONArray("Data");
                            // / Xu ly data
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject dataObjectInventories = jsonArray.getJSONObject(i);

                                // The inventory name from each reply row is kept for the dialog
                                // text; the campus and the trailing 0 are stored in the object
                                // only.
                                inventoriesList.add(new Inventories(
                                        dataObjectInventories.getInt("InventoryID"),
                                        dataObjectInventories.getString("InventoryName"),
                                        dataObjectInventories.getString("Campus"),
                                        0
                                ));
                                // Each entry begins with the numeric id followed by "-", so that
                                // handleInventory() can split on "-" and take element 0 as the id.
                                stringInventoriesList.add( i, inventoriesList.get(i).getInventoryID() + "-" +
                                        inventoriesList.get(i).getInventoryName());
                            }
                            turnOffDialog();

                        } else {
                            // On a non-OK reply this shows a fixed message rather than the
                            // server's errorMessage.
                            Toast.makeText(InsertUpdateBlock.this.getApplicationContext(), "GetInventories thất bại", Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT)
                                .show();
                        turnOffDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showReplyError();
                }
            }

        }.execute(params);
    }
    /**
     * Adds the barcodes in listCopies to the block whose id handleBlock put under blockId. The
     * server's errorMessage is shown whether or not the reply is OK.
     */
    private void myParseJsonInsertDetails() {
        params = new MyTaskParams(URL, METHOD_NAME3, kvLibrary, InsertUpdateBlock.this);
        new MyParseJson(InsertUpdateBlock.this) {

            @Override
            protected void onPostExecute(JSONObject jsonObject) {

                try {
                    if (jsonObject != null) {
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                            turnOffDialog();

                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT)
                                .show();
                        turnOffDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showReplyError();
                }
            }
        }.execute(params);
    }

    /**
     * Searches blocks created from a fixed start date up to today, then fills stringBlockList,
     * without waiting for the reply; handleBlock() shows them once it has arrived.
     */
    private void myParseJsonSearchBlocks() throws InterruptedException, ExecutionException, TimeoutException {

        // Both dates use the day/month/year pattern. The end date is today's date, recomputed on
        // every search.
        kvLibrary.put("startDate", "25/08/2015");
        String endDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        kvLibrary.put("endDate", endDate);
        params = new MyTaskParams(URL, METHOD_NAME4, kvLibrary, InsertUpdateBlock.this);
        new MyParseJson(InsertUpdateBlock.this) {

            @Override
            protected void onPostExecute(JSONObject jsonObject) {

                try {
                    if (jsonObject != null) {
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            // Save info
                            jsonObject.getString("errorMessage");
                            // A new list replaces the previous one, so stringBlockList and
                            // BlockList stay index-aligned.
                            BlockList = new ArrayList<Block>();
                            stringBlockList.clear();
                            // /// Array data
                            JSONArray dataArray = jsonObject.getJSONObject(
                                    "responseData").getJSONArray("Data");
                            // / Xu ly data
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObjectBlock = dataArray.getJSONObject(i);

                                BlockList.add(new Block(
                                        dataObjectBlock.getString("BlockID"),
                                        dataObjectBlock.getString("BlockName"),
                                        dataObjectBlock.getString("CreatedDate"),
                                        dataObjectBlock.getString("CreatedBy")

                                ));
                                // Entries read "id-name-createdDate". handleBlock takes only the
                                // part before the first "-", so the id itself must not contain
                                // "-", while the name and date may.
                                stringBlockList.add( i, BlockList.get(i).getBlockID() + "-" +
                                        BlockList.get(i).getBlockName() + "-" +
                                        BlockList.get(i).getCreatedDate());
                            }
                            turnOffDialog();

                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT)
                                .show();
                        turnOffDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showReplyError();
                }
            }
        }.execute(params);
    }



    /**
     * The inventory dialog is shown once the inventory request started before it has delivered
     * its reply.
     */
    private void handleInventory() {
        // The Runnable reads stringInventoriesList only when it runs, so it sees the list the
        // reply filled, not the list as it was when this method was called.
        MyParseJson.postAfterReplies(new Runnable() {

            @Override
            public void run() {

                final CharSequence[] inventoryID = stringInventoriesList
                        .toArray(new String[stringInventoriesList.size()]);

                AlertDialog.Builder alert = new AlertDialog.Builder(
                        InsertUpdateBlock.this);

                alert.setTitle("Chọn kho");

                alert.setItems(inventoryID,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // Only part 0 is used, so an inventory name containing "-" does
                                // not affect the id. For "3-Main-Store", "3" is stored.
                                String[] parts = inventoryID[which].toString().split("-");
                                kvLibrary.put("inventoryId", parts[0]);

                                viewChooseCheckBlock();
                            }

                        });

                // Backing out returns to the scanned-block list. Its earlier blockName and
                // listCopies stay until a new block is picked.
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(final DialogInterface dialog) {
                        allView();
                        dialog.dismiss();
                    }

                });

                AlertDialog al = alert.create();
                al.show();

            }
        });

    }

    /**
     * Offers two actions chosen by index: 0 creates a new block, 1 adds to an existing one.
     */
    private void viewChooseCheckBlock() {
        final CharSequence[] choosesBlockCheck = {"Tạo mới", "Bổ sung"};

        AlertDialog.Builder alert = new AlertDialog.Builder(
                InsertUpdateBlock.this);

        alert.setTitle("Thêm mới/ Cập nhật gói");
        alert.setItems(choosesBlockCheck,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // userId is set here, so both the create request and the search carry it.
                        kvLibrary.put("userId", user.getUserID().toString());
                        if (which == 0)
                        {
                            // Starts the create request and closes the screen without waiting for
                            // the reply.
                            myParseJson();
                            finish();
                            overridePendingTransition(R.anim.slide_right_out,
                                    R.anim.slide_right_in);
                        } else if (which == 1)
                        {
                            // The search method declares checked exceptions, so they are caught
                            // here and only printed. handleBlock still runs afterwards.
                            try {
                                myParseJsonSearchBlocks();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (TimeoutException e) {
                                e.printStackTrace();
                            }
                            // handleBlock shows the list once the search has delivered its reply.
                            handleBlock();
                        }

                    }
                });

        // Backing out goes to the inventory step, which fetches the inventory list again.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(final DialogInterface dialog) {
                // Cancelling reloads the inventories into stringInventoriesList.
                dialogInventoryList();
                dialog.dismiss();
            }

        });

        AlertDialog al = alert.create();
        al.show();
    }

    /**
     * First step: lists the scanned blocks stored by DatabaseHelper, each shown as "id - name".
     */
    private void allView() {

        ArrayList<ScanBlock> blockScanList = databaseHelper
                .getAllScanBlocks();
        final ArrayList<String> blockScanlist2 = new ArrayList<String>();
        for (int i = 0; i < blockScanList.size(); i++) {
            blockScanlist2.add(i, blockScanList.get(i).getId_block() + " - "
                    + blockScanList.get(i).getBlock_name());

        }

        // The label array is final because the click listener reads the tapped entry from it by
        // index.
        final CharSequence[] scanList = blockScanlist2
                .toArray(new String[blockScanlist2.size()]);

        AlertDialog.Builder alert = new AlertDialog.Builder(
                InsertUpdateBlock.this);

        alert.setTitle("Chọn gói quét");
        alert.setItems(scanList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Entries are built as "id - name", so parts are trimmed. Only the first "-" splits,
                // so a block name may contain "-".
                String[] parts = scanList[which].toString()
                        .split("-", 2);

                // The id is parsed as an integer for the local lookup of the block's barcodes.
                ArrayList<Block_Info> copyIDBlockInfo = databaseHelper
                        .getBlockInfoOfID(Integer.parseInt(parts[0].trim()));
                // Replaced on every pick, so it holds only the barcodes of the block just chosen.
                copyIDList = new ArrayList();
                // Joins barcodes with commas and no trailing comma. For barcodes A1, B2 and C3 it
                // builds "A1,B2,C3"; a block with no barcodes gives an empty string.
                String chuoiListCopies = "";
                for (int i = 0; i < copyIDBlockInfo.size(); i++) {
                    copyIDList.add(new BookExcute(copyIDBlockInfo
                        .get(i).getBarcode(), ""));
                    // The last barcode is appended without a comma; all others get one after them.
                    if (i == copyIDBlockInfo.size()-1){
                        chuoiListCopies = chuoiListCopies + copyIDBlockInfo.get(i).getBarcode();
                    }
                    else{
                        chuoiListCopies = chuoiListCopies + copyIDBlockInfo.get(i).getBarcode() + ",";
                    }

                }
                kvLibrary.put("blockName", parts[1].trim());
                kvLibrary.put("listCopies", chuoiListCopies);

                // Moves to the next step: fetches inventories and shows the inventory dialog.
                dialogInventoryList();
            }
        });

        // Cancelling the first dialog leaves the activity with the same slide animation used
        // elsewhere.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(final DialogInterface dialog) {
                finish();
                overridePendingTransition(R.anim.slide_right_out,
                        R.anim.slide_right_in);
                dialog.dismiss();
            }

        });

        AlertDialog al = alert.create();
        al.show();
    }
    /**
     * Second-level dialog for choosing an existing block; it waits for the search's reply as
     * handleInventory() does.
     */
    private void handleBlock() {
        // Shows the blocks from the search; picking one sends the add-barcodes request.
        MyParseJson.postAfterReplies(new Runnable() {

            @Override
            public void run() {

                // Read when the Runnable runs, so it reflects the list the search reply filled.
                final CharSequence[] blockID = stringBlockList
                        .toArray(new String[stringBlockList.size()]);

                AlertDialog.Builder alert = new AlertDialog.Builder(
                        InsertUpdateBlock.this);

                alert.setTitle("Chọn gói có sẵng");

                alert.setItems(blockID,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // For "57-Shelf-A-01/09/2015", split("-") gives "57" as part 0,
                                // and only that part is sent as blockId.
                                String[] parts = blockID[which].toString().split("-");
                                kvLibrary.put("blockId", parts[0]);
                                // Sends the add request and closes the screen without waiting for
                                // the reply.
                                myParseJsonInsertDetails();
                                finish();
                                overridePendingTransition(
                                        R.anim.slide_right_out,
                                        R.anim.slide_right_in);
                            }

                        });

                // Backing out reopens the create/add choice. The blockId from a previous pick
                // stays in kvLibrary.
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(final DialogInterface dialog) {
                        viewChooseCheckBlock();
                        dialog.dismiss();
                    }

                });

                AlertDialog al = alert.create();
                al.show();

            }
        });

    }

    /**
     * The inventory request must start before handleInventory is called, because postAfterReplies
     * waits only for replies already requested. Exceptions declared by the request method are only
     * printed.
     */
    private void dialogInventoryList(){
        try {
            myParseJsonAllInventory();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        handleInventory();
    }
}
