/*
 * Manages the scan blocks stored on the device through DatabaseHelper. New blocks come from a text
 * dialog. Tapping a block offers three actions: open BarcodeList for it, rename it, or delete it.
 * After every database change, createBlockScan reloads all blocks and rebuilds the adapter, so
 * scanBlockArrayList follows the database order and ListView positions index straight into it. The
 * starting Intent must carry a "user" extra, which is passed on to BarcodeList.
 */
package library.b.a.librarybook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import library.b.a.librarybook.Layout_adapter.adater_BookExcute;
import library.b.a.librarybook.Object.BookExcute;
import library.b.a.librarybook.Object.ScanBlock;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;

public class ChooseBlock extends AppCompatActivity {

    Button btNewBlockScan;
    ImageView imgBack;
    TextView txtUniName;
    ListView lvBlockScan;
    User user;
    Bundle data;
    adater_BookExcute adater_bookExcute;
    DatabaseHelper databaseHelper;
    /**
     * Reassigned by createBlockScan after each change, so positions from the ListView always match
     * this list.
     */
    ArrayList<ScanBlock> scanBlockArrayList = new ArrayList<>();
    /**
     * The order of these labels matches switch cases 0, 1 and 2 in the item dialog.
     */
    private final CharSequence[] insertBlockExist = {"Thêm mã sách", "Sửa gói", "Xóa gói"};
    Constant constant = new Constant();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_block);

        data = getIntent().getExtras();
        // getExtras must not return null, or this throws a NullPointerException before any view is
        // set up.
        user = data.getParcelable("user");

        databaseHelper = new DatabaseHelper(getApplicationContext());

        // Must run before createBlockScan, which uses lvBlockScan.
        findbyID();

        // Fills the list once at start; later refreshes happen after each add, rename or delete.
        createBlockScan();

        btNewBlockScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final AlertDialog.Builder alert = new AlertDialog.Builder(
                        ChooseBlock.this);
                final EditText edittext = new EditText(ChooseBlock.this);
                alert.setTitle("Nhập Gói quét!!");
                alert.setView(edittext);
                edittext.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);

                // The dialog has no buttons, so pressing Enter in the EditText is the only way to
                // confirm.
                final AlertDialog dialog = alert.create();
                dialog.show();
                edittext.setOnKeyListener( new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // If the event is a key-down event on the "enter" button
                        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            // Inserting at index 0 makes get(0) on the next line the block just
                            // built. createBlockScan then replaces the whole list with database
                            // rows, so this front position is not kept.
                            scanBlockArrayList.add(0,new ScanBlock(0, edittext.getText().toString()));
                            databaseHelper.createBlockScan(scanBlockArrayList.get(0));
                            createBlockScan();
                            dialog.dismiss();
                            // Returning true consumes the Enter key, so the EditText does not also
                            // handle it.
                            return true;
                        }
                        // Other keys return false and reach the EditText as normal typing.
                        return false;
                    }
                });
            }
        });

        lvBlockScan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder alert = new AlertDialog.Builder(ChooseBlock.this
                );
                // The title shows the block's numeric id, not its name.
                alert.setTitle("Gói " + scanBlockArrayList.get(position).getId_block());
                alert.setItems(
                        insertBlockExist,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // which is the index of the chosen label in insertBlockExist.
                                switch (which) {
                                    case 0:
                                        Intent BarcodeList = new Intent(
                                                getApplicationContext(),
                                                library.b.a.librarybook.BarcodeList.class
                                        );

                                        BarcodeList.putExtra("user", user);
                                        // The selected ScanBlock goes to BarcodeList as an extra
                                        // along with the user.
                                        BarcodeList.putExtra("blockScan", scanBlockArrayList.get(position));
                                        startActivity(BarcodeList);
                                        // Moving forward slides left, the reverse of the animation
                                        // used when leaving this screen.
                                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                        break;
                                    case 1:
                                        final AlertDialog.Builder alert = new AlertDialog.Builder(ChooseBlock.this);
                                        final EditText edittext = new EditText(ChooseBlock.this);
                                        alert.setTitle("Nhập tên gói!!");
                                        alert.setView(edittext);
                                        edittext.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);

                                        final AlertDialog dialog2 = alert.create();
                                        dialog2.show();
                                        edittext.setOnKeyListener( new View.OnKeyListener() {
                                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                                // If the event is a key-down event on the "enter" button
                                                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                                                    // The update keeps the existing id and pairs it with
                                                    // the typed name, so the database can match the row
                                                    // by id.
                                                    databaseHelper.updateBlockScan(new ScanBlock(scanBlockArrayList.get(position).getId_block(),
                                                                                                edittext.getText().toString()));
                                                    createBlockScan();
                                                    dialog2.dismiss();
                                                    return true;
                                                }
                                                return false;
                                            }
                                        });
                                        break;
                                    case 2:
                                        // deleteBlockScan takes the id as a string, hence the
                                        // empty-string concatenation.
                                        databaseHelper.deleteBlockScan(""+scanBlockArrayList.get(position).getId_block());
                                        // Reloads so the deleted block disappears and the
                                        // remaining positions shift to match.
                                        createBlockScan();
                                        break;
                                }
                            }
                        });
                AlertDialog al = alert.create();
                al.show();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Same slide-right animation as onBackPressed.
                overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_choose_block, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void findbyID(){
        btNewBlockScan = (Button) findViewById(R.id.btNewBlockScan);
        lvBlockScan = (ListView) findViewById(R.id.lvBlocks);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtUniName = (TextView) findViewById(R.id.txtUniName);
        txtUniName.setText(constant.GetUniName(this));
    }

    /**
     * Rebuilds both lists from the database. For example, rows (3, "A") and (7, "B") become
     * BookExcute("3", "A") and BookExcute("7", "B") at positions 0 and 1, matching
     * scanBlockArrayList index for index.
     */
    private void createBlockScan() {

        ArrayList<BookExcute> Blockslist = new ArrayList<BookExcute>();
        scanBlockArrayList = databaseHelper.getAllScanBlocks();
        for(int i = 0; i < scanBlockArrayList.size(); i++){
            // add at index i equals appending, since i always equals the list's current size here.
            Blockslist.add(i, new BookExcute(""+scanBlockArrayList.get(i).getId_block(), scanBlockArrayList.get(i).getBlock_name()));
        }

        // A new adapter is set on every reload rather than updating the old one.
        adater_bookExcute = new adater_BookExcute(Blockslist, getApplicationContext());
        lvBlockScan.setAdapter(adater_bookExcute);
        adater_bookExcute.notifyDataSetChanged();
    }
}
