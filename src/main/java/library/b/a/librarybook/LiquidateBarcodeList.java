/*
 * Manages the barcodes stored locally for one liquidation passed in the "liquidate" extra.
 * Barcodes can be added by continuous scanning or by typing in a dialog, and tapping an entry
 * edits or deletes it. Each change is written through DatabaseHelper, and listLiquidateCreated
 * then rebuilds the two index-aligned lists and a fresh adapter from the database. New barcodes
 * are compared with the current list so the same code is not stored twice.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;

import library.b.a.librarybook.Layout_adapter.adapter_LiquidateBarcode;
import library.b.a.librarybook.Layout_adapter.adater_BookExcute;
import library.b.a.librarybook.Object.BookExcute;
import library.b.a.librarybook.Object.Liquidate;
import library.b.a.librarybook.Object.LiquidateInfo;
import library.b.a.librarybook.data.Constant;

public class LiquidateBarcodeList extends AppCompatActivity {

    TextView txtLiquidateID, txtLiquidateName, txtUniName;
    ListView lvLiquidate;
    Constant constant = new Constant();
    Bundle data;
    Liquidate liquidate;
    /**
     * Rows shown in the list, rebuilt from the database; each loaded row has the status "Saved".
     */
    ArrayList<BookExcute> barcodelist = new ArrayList<>();
    /**
     * Database records in the same order as barcodelist, so a list position identifies the record
     * to update.
     */
    ArrayList<LiquidateInfo> liquidateInfoList = new ArrayList<>();
    ImageView imgLiquidateBarcode, imgBack;
    EditText etLiquidateBarcode;
    adater_BookExcute adater_bookExcute;
    DatabaseHelper databaseHelper;
    adapter_LiquidateBarcode adapter_liquidateBarcode;
    /**
     * Item order matches the switch in itemClick: 0 edits the barcode, 1 deletes it.
     */
    private final CharSequence[] choosesBlockInfo = {"Sửa mã sách",
            "Xóa mã sách"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liquidate_barcode_list);
        findbyID();

        data = getIntent().getExtras();
        liquidate = data.getParcelable("liquidate");
        // The id is shown as text and read back from this view with parseInt when new barcodes are
        // stored.
        txtLiquidateID.setText(liquidate.getLiquidateID() + "");
        txtLiquidateName.setText(liquidate.getLiquidate_Name());

        databaseHelper = new DatabaseHelper(getApplicationContext());

        // Fills the list from the database before any listener can change it.
        listLiquidateCreated();

        imgLiquidateBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a scan; the scanned code is handled in onActivityResult.
                constant.ScanCopyID(LiquidateBarcodeList.this);
            }
        });
        // Tapping the field opens an input dialog instead of taking the text typed into the field
        // itself.
        etLiquidateBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputBarcode();
            }
        });
        lvLiquidate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(position);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_right_out,
                        R.anim.slide_right_in);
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
        getMenuInflater().inflate(R.menu.menu_liquidate_barcode_list, menu);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // IntentIntegrator returns null for requests it did not start, so those results are
        // ignored here.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode,
                resultCode, data);
        if (result != null) {
            final String contents = result.getContents();
            if (contents != null) {

                // Stores the code if it is new and then starts another scan right away. Scanning
                // repeats until the scanner returns no contents, which shows the failure toast and
                // stops the loop.
                inputBarcodeNotDup(contents);
                listLiquidateCreated();
                constant.ScanCopyID(LiquidateBarcodeList.this);

            } else {
                Toast.makeText(getApplicationContext(),
                        "Lấy mã vạch không thành công!! ",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void findbyID() {
        txtLiquidateID = (TextView) findViewById(R.id.txtLiquidateID);
        txtLiquidateName = (TextView) findViewById(R.id.txtLiquidateName);
        lvLiquidate = (ListView) findViewById(R.id.lvLiquidateBarcode);
        imgLiquidateBarcode = (ImageView) findViewById(R.id.imgLiquidateScan);
        etLiquidateBarcode = (EditText) findViewById(R.id.etLiquidateBarcodeInput);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtUniName = (TextView) findViewById(R.id.txtUniName);
        txtUniName.setText(constant.GetUniName(this));
    }


    /**
     * Rereads this liquidation's records and replaces both lists and the adapter, so the screen
     * always shows what the database holds.
     */
    public void listLiquidateCreated() {
        barcodelist = new ArrayList<BookExcute>();

        liquidateInfoList = databaseHelper.getLiquidateInfoByID(liquidate.getLiquidateID());

        for (int i = 0; i < liquidateInfoList.size(); i++) {
            // Rows loaded from the database are marked "Saved"; insertFirstList skips rows with
            // this status.
            barcodelist.add(i, new BookExcute(liquidateInfoList.get(i).getLiquidateBarcode(), "Saved"));
        }


        adapter_liquidateBarcode = new adapter_LiquidateBarcode(barcodelist, LiquidateBarcodeList.this, liquidate.getLiquidateID());
        lvLiquidate.setAdapter(adapter_liquidateBarcode);
        adapter_liquidateBarcode.notifyDataSetChanged();
    }

    private void inputBarcode() {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                LiquidateBarcodeList.this);
        final EditText edittext = new EditText(
                LiquidateBarcodeList.this);
        alert.setTitle("Nhập mã sách");
        alert.setView(edittext);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        final AlertDialog dialog = alert.create();
        // Set up before show() so the keyboard opens with the dialog.
        constant.showSoftKeyboard(dialog);
        dialog.show();
        edittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // if the event is a key down event on the enter button
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)
                        && constant.checkEditText(edittext)) {
                    // An empty entry is refused by checkEditText and the dialog stays open.
                    inputBarcodeNotDup(edittext.getText().toString());
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Compares contents against barcodelist with exact, case-sensitive equality. With "A1" already
     * listed, "A1" is refused with a toast and nothing is written, while "a1" would be stored.
     */
    private void inputBarcodeNotDup(String contents){
        for (int i = 0; i < barcodelist.size(); i++) {
            if (barcodelist.get(i).getCopyIDExcute()
                    .equals(contents)) {
                // TH Trung
                Toast.makeText(
                        getApplicationContext(),
                        "Mã sách này đã có!! ",
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Tao moi Detail gois
        databaseHelper.createLiquidateInfo(new LiquidateInfo(
                Integer.parseInt(txtLiquidateID.getText().toString()), contents));
        // Reload so the new barcode appears and is part of the next duplicate check.
        listLiquidateCreated();
    }

    /**
     * position indexes both barcodelist and liquidateInfoList, because the adapter was built from
     * barcodelist.
     */
    private void itemClick(final int position) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Mã sách");
        alert.setItems(choosesBlockInfo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        final AlertDialog.Builder alert = new AlertDialog.Builder(LiquidateBarcodeList.this);
                        final EditText edittext = new EditText(LiquidateBarcodeList.this);
                        alert.setTitle("Thay đổi mã sách!!");
                        alert.setView(edittext);
                        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
                        // The dialog is closed only by Enter with non-empty text, or by the user
                        // cancelling it.
                        final AlertDialog dialog2 = alert.create();
                        constant.showSoftKeyboard(dialog2);
                        dialog2.show();
                        edittext.setOnKeyListener(new View.OnKeyListener() {
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER
                                        && constant.checkEditText(edittext)) {
                                    // liquidateInfoList and barcodelist are built together, so one
                                    // position is the same record in both.
                                    databaseHelper.updateLiquidateInfo(liquidateInfoList.get(position), edittext.getText().toString());
                                    listLiquidateCreated();
                                    dialog2.dismiss();
                                    return true;
                                }
                                return false;
                            }
                        });
                        break;
                    case 1:
                        // Deletes by liquidation id and barcode. The duplicate check on insert
                        // keeps a barcode from appearing twice for one liquidation.
                        databaseHelper.deleteLiquidateInfo(liquidate.getLiquidateID(), barcodelist.get(position).getCopyIDExcute());
                        listLiquidateCreated();
                        break;
                    default:
                        break;
                }
            }
        });
        alert.create().show();
    }

    private void insertFirstList() {
        // ADD tat ca than sach
        if (barcodelist.size() > 0) {
            // Tao detail
            for (int i = 0; i < barcodelist.size(); i++) {
                // Only rows with an empty status are written. Rows from listLiquidateCreated carry
                // "Saved", so records already stored are not inserted again.
                if ("".equals(barcodelist.get(i).getResultMessage())) {
                    databaseHelper.createLiquidateInfo(new LiquidateInfo(
                            Integer.parseInt(txtLiquidateID.getText().toString()), barcodelist.get(i).getCopyIDExcute()));
                }
            }
            Toast.makeText(
                    getApplicationContext(),
                    "Lưu thành công",
                    Toast.LENGTH_SHORT).show();
            // Reloading replaces the list, so every row is then marked "Saved".
            listLiquidateCreated();
        }
        else {
            Toast.makeText(
                    getApplicationContext(),
                    "Chưa có mã sách nào!!",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
