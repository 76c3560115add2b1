/*
 * Leads the user through a chain of dialogs that sends a locally stored liquidation package to a
 * web service, either as a new block or as additions to an existing block. firstDialog picks the
 * local package and stores its name and comma-joined barcodes. dialogInventoryList fetches the
 * inventories and stores the chosen inventoryId. DialogLiquidateCreated stores userId and then
 * either inserts a new block with its details, or searches blocks and lets dialogInsertUpdate
 * store blockId before inserting the details. Every step writes to the shared kvLibrary map, which
 * is passed whole to each request, so keys set earlier travel with later requests. Cancelling a
 * dialog returns to the previous step, and cancelling the first one closes the activity.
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
import library.b.a.librarybook.Object.BookExcute;
import library.b.a.librarybook.Object.Inventories;
import library.b.a.librarybook.Object.Liquidate;
import library.b.a.librarybook.Object.LiquidateInfo;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiquidateInsertUpdate extends AppCompatActivity {
    /**
     * Rebuilt before every request from the service URL, the method name, the shared kvLibrary and
     * this activity.
     */
    MyTaskParams params;
    private String URL;

    Bundle data;
    User user;
    ArrayList<Block> BlockList;
    /**
     * Holds the request parameters gathered across the dialog steps. It is never cleared, so a
     * value stays until a later step overwrites the same key.
     */
    Map<String, Object> kvLibrary=new HashMap<>();
    Constant constant=new Constant();
    ArrayList copyIDList=new ArrayList();
    /**
     * Filled from the inventory reply with "id-name" rows for the inventory picker.
     */
    ArrayList<String> stringInventoriesList=new ArrayList<>();
    /**
     * Filled from the block search reply with "id-name-createdDate" rows for the block picker.
     */
    ArrayList<String> stringBlockList=new ArrayList<>();
    DatabaseHelper databaseHelper;
    /**
     * Service method names, in order: the block search, the inventory list, inserting a new block
     * with its copies, and inserting copies into an existing block.
     */
    private final String METHOD_NAME="Liquidate_SearchBlocks";
    private final String METHOD_NAME2="GetAllInventories";
    private final String METHOD_NAME3="Liquidate_InsertBlockWithDetails";
    private final String METHOD_NAME4="Liquidate_InsertBlockDetails";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liquidate_insert_update);

        // The service address comes from Constant. The authentication entry added next goes out
        // with every request, because the same map is handed to each MyTaskParams.
        URL=constant.GetWebserviceLink(this);
        kvLibrary.put("authenticationCode","YOUR_AUTHENTICATION_CODE");

        data=getIntent().getExtras();
        // Requires extras holding a "user" parcelable. Its user ID is sent as userId once the user
        // chooses create or add.
        user=data.getParcelable("user");

        databaseHelper=new DatabaseHelper(getApplicationContext());

        // No views of the layout are wired here; every step of the flow is a dialog, starting with
        // the local package picker.
        firstDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_liquidate_insert_update, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Asks the service for the blocks created in a date range and fills BlockList and
     * stringBlockList for the block picker.
     */
    private void parseJsonSearchBlock() throws InterruptedException, ExecutionException, TimeoutException{
        // The start date is fixed, and the end date is today in the same day/month/four-digit-year
        // pattern. Both stay in kvLibrary, so they are also sent with the later insert request.
        kvLibrary.put("startDate","25/08/2015");

        SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy");
        String endDate = s.format(new Date());

        kvLibrary.put("endDate",endDate);
        params = new MyTaskParams(URL, METHOD_NAME, kvLibrary, this);


        MyParseJson jsony = new MyParseJson(this){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                try {
                    if (jsonObject!=null) {
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            // The value, the number of blocks found, is read as text but not used.
                            jsonObject.getString("errorMessage");
                            // BlockList and stringBlockList are reset first, so a repeated search
                            // replaces the earlier results instead of appending. Adding at index j
                            // works only because the list was emptied.
                            BlockList = new ArrayList<>();
                            stringBlockList.clear();
                            JSONObject dataObject = jsonObject.getJSONObject("responseData");
                            JSONArray dataArray = dataObject
                                    .getJSONArray("Data");
                            for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject dataObjectBlock = dataArray
                                        .getJSONObject(j);
                                BlockList.add(new Block(
                                        (dataObjectBlock
                                                .getString("BlockID")), (dataObjectBlock
                                        .getString("BlockName")),dataObjectBlock
                                        .getString("CreatedDate"),dataObjectBlock
                                        .getString("CreatedBy")));

                                // Each row joins ID, name and creation date with "-". The block
                                // picker later keeps only the part before the first "-".
                                stringBlockList.add(j,BlockList.get(j).getBlockID()+"-"+BlockList.get(j).getBlockName()+"-"+BlockList.get(j).getCreatedDate());
                            }
                            turnOffDialog();
                        } else {
                            // A non-OK reply shows the service's errorMessage. stringBlockList
                            // keeps whatever it held before, because it is cleared only on the OK
                            // path.
                            Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage") ,Toast.LENGTH_SHORT)
                                    .show();
                            turnOffDialog();
                        }
                    } else {
                        // A null reply is treated as a connection failure. In each of the four
                        // reply handlers, every path without an exception ends in turnOffDialog,
                        // while a JSONException calls showReplyError instead.
                        Toast.makeText(getApplicationContext(),
                                "Thiết bị có vấn đề về kết nối!!!",Toast.LENGTH_SHORT).show();
                        turnOffDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showReplyError();
                }
            }
        };
        // Returns at once; dialogInsertUpdate shows the result once the reply has arrived.
        jsony.execute(params);
    }

    /**
     * Sends the chosen package's copies into the existing block named by blockId. Success and
     * failure both just show the service's errorMessage. The reply can arrive after the activity
     * has been asked to finish, because dialogInsertUpdate calls finish right after this method.
     */
    private void myParseJsonInsertDetails(){
        params = new MyTaskParams(URL, METHOD_NAME4, kvLibrary, this);

        MyParseJson jsony= new MyParseJson(this){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                try {
                    if (jsonObject!=null) {
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage") ,Toast.LENGTH_SHORT)
                                    .show();
                            turnOffDialog();
                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage") ,Toast.LENGTH_SHORT)
                                    .show();
                            turnOffDialog();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Thiết bị có vấn đề về kết nối!!!",Toast.LENGTH_SHORT).show();
                        turnOffDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showReplyError();
                }
            }
        };
        jsony.execute(params);
    }
    /**
     * Creates a new block from the blockName, listCopies, inventoryId and userId already in
     * kvLibrary. On OK, the toast appends the reply's errorMessage field, which this handler
     * presents as the new block's code.
     */
    private void myParseJsonInsertBlockWithDetails(){
        params = new MyTaskParams(URL, METHOD_NAME3, kvLibrary, this);


        MyParseJson jsony = new MyParseJson(this){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                try {
                    if (jsonObject!=null) {
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            Toast.makeText(getApplicationContext(),
                                    "Mã gói được tạo là "+jsonObject.getString("errorMessage") , Toast.LENGTH_SHORT)
                                    .show();
                            turnOffDialog();
                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage") ,Toast.LENGTH_SHORT)
                                    .show();
                            turnOffDialog();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Thiết bị có vấn đề về kết nối!!!",Toast.LENGTH_SHORT).show();
                        turnOffDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showReplyError();
                }
            }
        };
        jsony.execute(params);
    }

    /**
     * Loads every inventory. Each entry needs an integer InventoryID, plus InventoryName and
     * Campus; if getInt cannot read the ID, the JSONException leads to showReplyError.
     */
    private void myParseJsonAllInventory() throws InterruptedException, ExecutionException, TimeoutException {
        params = new MyTaskParams(URL, METHOD_NAME2, kvLibrary, this);

        MyParseJson parseJson = new MyParseJson(this){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                try {
                    if (jsonObject!=null) {
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            ArrayList<Inventories> inventoriesList=new ArrayList<>();
                            stringInventoriesList.clear();
                            jsonObject.getString("errorMessage");
                            JSONObject dataObject = jsonObject.getJSONObject("responseData");
                            JSONArray dataArray = dataObject
                                    .getJSONArray("Data");
                            for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject dataObjectInventories = dataArray
                                        .getJSONObject(j);
                                inventoriesList.add(new Inventories(
                                        (dataObjectInventories
                                                .getInt("InventoryID")), (dataObjectInventories
                                        .getString("InventoryName")),
                                        dataObjectInventories
                                                .getString("Campus"), 0));
                                // A row joins ID and name with "-", so ID 3 named Main gives
                                // "3-Main". The list is cleared first, so fetching again after
                                // cancelling back does not duplicate rows.
                                stringInventoriesList.add(j, inventoriesList
                                        .get(j).getInventoryID() + "-"
                                        + inventoriesList.get(j).getInventoryName());


                            }

                            turnOffDialog();
                        } else {
                            // Unlike the other handlers, a non-OK reply here shows a fixed message
                            // instead of errorMessage.
                            Toast.makeText(getApplicationContext(), "GetInventories thất bại" ,Toast.LENGTH_SHORT)
                                    .show();
                            turnOffDialog();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Thiết bị có vấn đề về kết nối!!!",Toast.LENGTH_SHORT).show();
                        turnOffDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showReplyError();
                }
            }
        };
        // Returns at once; dialogInventoryList shows the list once the reply has arrived.
        parseJson.execute(params);

    }

    /**
     * Fetches the inventories again on each call, including when the user cancels back from the
     * create-or-add step, and then shows the picker.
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
        // Posted after the inventory request's reply, so the list holds the fetched items.
        MyParseJson.postAfterReplies(new Runnable() {

            @Override
            public void run() {
                final CharSequence[] inventoryID = stringInventoriesList
                        .toArray(new String[stringInventoriesList.size()]);
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        LiquidateInsertUpdate.this);

                alert.setTitle("Chọn kho");
                alert.setItems(inventoryID,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the text before the first "-" is kept, so "3-Main" stores
                                // inventoryId "3". The flow then moves on to the create-or-add
                                // step.
                                String[] parts = inventoryID[which].toString()
                                        .split("-");
                                kvLibrary.put("inventoryId",parts[0]);
                                DialogLiquidateCreated();

                            }
                        });
                // Cancelling goes back to the package picker, which rebuilds its list from the
                // database.
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        firstDialog();
                        dialog.dismiss();
                    }
                });
                AlertDialog al = alert.create();

                al.show();
            }
        });
    }
    /**
     * Offers create (index 0) or add to an existing block (index 1). Both choices first store the
     * user's ID as userId.
     */
    private void DialogLiquidateCreated(){
        final CharSequence[] choosesBlockCheck ={"Tạo mới", "Bổ sung"};
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Thêm mới/ Cập nhật gói thanh lý");
        alert.setItems(choosesBlockCheck,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        kvLibrary.put("userId",user.getUserID().toString());
                        if (which==0){
                            // Create sends the request and closes the activity at once, without
                            // waiting for the reply.
                            myParseJsonInsertBlockWithDetails();
                            finish();
                            overridePendingTransition(R.anim.slide_right_out,
                                    R.anim.slide_right_in);

                        } else if (which == 1){
                            try {
                                parseJsonSearchBlock();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (TimeoutException e) {
                                e.printStackTrace();
                            }
                            dialogInsertUpdate();
                        }
                    }
                }
        );
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling returns to the inventory step, which fetches the list again.
                dialogInventoryList();
                dialog.dismiss();
            }
        });
        AlertDialog al = alert.create();
        al.show();
    }
    // Lets the user pick an existing block to add the copies to
    private  void dialogInsertUpdate(){
        // Posted after the block search's reply, so the list holds the blocks found.
        MyParseJson.postAfterReplies(new Runnable() {

            @Override
            public void run() {
                final CharSequence[] blockID = stringBlockList
                        .toArray(new String[stringBlockList.size()]);
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        LiquidateInsertUpdate.this);

                alert.setTitle("Chọn gói có sẵng");
                alert.setItems(blockID,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // split("-") keeps the ID in parts[0] as blockId. The details
                                // request is then sent and the activity closes without waiting for
                                // the reply.
                                String[] parts = blockID[which].toString()
                                        .split("-");
                                kvLibrary.put("blockId",parts[0]);
                                myParseJsonInsertDetails();
                                finish();
                                overridePendingTransition(R.anim.slide_right_out,
                                        R.anim.slide_right_in);
                            }
                        });
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling returns to the create-or-add choice. kvLibrary still holds
                        // userId and the search dates.
                        DialogLiquidateCreated();
                        dialog.dismiss();
                    }
                });
                AlertDialog al = alert.create();

                al.show();
            }
        });

    }

    /**
     * Lists the locally stored packages as "ID - name". Choosing one loads its barcodes from
     * DatabaseHelper by ID and stores the name and barcode list in kvLibrary for the later
     * requests.
     */
    private void firstDialog(){
        final ArrayList<Liquidate> liquidateList=databaseHelper.getAllLiquidates();
        final ArrayList<String> liquidateNames=new ArrayList<>();
        for(int i=0;i<liquidateList.size();i++){
            liquidateNames.add(i,liquidateList.get(i).getLiquidateID()+" - "+ liquidateList.get(i).getLiquidate_Name());
        }
        final CharSequence[] scanList = liquidateNames.toArray(new String[liquidateNames.size()]);
        AlertDialog.Builder alert = new AlertDialog.Builder(LiquidateInsertUpdate.this);
        alert.setTitle("Chọn gói thanh lý");
        alert.setItems(scanList,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // split with limit 2 cuts only at the first "-". For example, "5 - Old
                        // books" gives "5 " and " Old books", and trim turns these into ID 5 and
                        // the name.
                        String[] parts = scanList[which].toString()
                                .split("-", 2);

                        ArrayList<LiquidateInfo> copyIDBlockInfo = databaseHelper.getLiquidateInfoByID(Integer.parseInt(parts[0].trim()));
                        copyIDList=new ArrayList<>();
                        String chuoiListCopies="";
                        // Barcodes are joined with commas and no trailing comma, so A, B and C
                        // give "A,B,C". A package with no barcodes sends an empty listCopies.
                        for (int i=0;i<copyIDBlockInfo.size();i++){
                            copyIDList.add(new BookExcute(copyIDBlockInfo.get(i).getLiquidateBarcode(),""));
                            if (i==copyIDBlockInfo.size()-1){
                                chuoiListCopies+=copyIDBlockInfo.get(i).getLiquidateBarcode();
                            } else{
                                chuoiListCopies+=copyIDBlockInfo.get(i).getLiquidateBarcode()+",";
                            }

                        }
                        // Everything after the first "-" is the name, so a name may contain "-".
                        kvLibrary.put("blockName",parts[1].trim());
                        kvLibrary.put("listCopies",chuoiListCopies);
                        dialogInventoryList();
                    }
                }
        );
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the first dialog closes the activity with the slide-right animation.
                finish();
                overridePendingTransition(R.anim.slide_right_out,
                        R.anim.slide_right_in);
                dialog.dismiss();
            }
        });
        AlertDialog al = alert.create();
        al.show();
    }
}
