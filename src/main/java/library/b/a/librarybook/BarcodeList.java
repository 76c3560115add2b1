/*
 * Collects book barcodes for one scan block and keeps them in the local database through
 * DatabaseHelper. The block comes from the "blockScan" intent extra. Codes arrive either from the
 * scanner result in onActivityResult or from a typed dialog, and each one passes through
 * inputBarcodeNotDup, which rejects a code that is already listed and otherwise stores it under
 * the block id. listBarcodeCreated rebuilds the list and its adapter from the database after each
 * change. Tapping a row lets the user rename or delete that stored barcode.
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

import library.b.a.librarybook.Layout_adapter.adapter_Barcode;
import library.b.a.librarybook.Object.Block_Info;
import library.b.a.librarybook.Object.BookExcute;
import library.b.a.librarybook.Object.ScanBlock;
import library.b.a.librarybook.data.Constant;

public class BarcodeList extends AppCompatActivity {
    ListView lvBarcode;
    Constant constant=new Constant();
    ImageView imgBarcode;
    adapter_Barcode adapter_Barcode;
    EditText etBarcode;
    Bundle data;
    ScanBlock scanBlock;
    DatabaseHelper databaseHelper;
    TextView txtBlockScanID,txtBlockScanName,txtUniName;
    ArrayList<BookExcute> barcodelist=new ArrayList<>();
    /**
     * Rows last read from the database for this block; its indexes match barcodelist's, and the
     * edit action relies on that.
     */
    ArrayList<Block_Info> blockInfoList=new ArrayList<>();
    ImageView imgBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_list);
        // Views have to be bound first, because the block id and name are written into them next.
        findbyID();
        data=getIntent().getExtras();
        scanBlock=data.getParcelable("blockScan");
        // The id is kept here as text and parsed back when a code is saved, e.g. block 7 shows "7"
        // and is stored as 7.
        txtBlockScanID.setText("" + scanBlock.getId_block());
        txtBlockScanName.setText(scanBlock.getBlock_name());
        // The helper must exist before listBarcodeCreated, which reads the block's rows through
        // it.
        databaseHelper=new DatabaseHelper(getApplicationContext());
        listBarcodeCreated();
        imgBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                constant.ScanCopyID(BarcodeList.this);
            }
        });
        // Tapping the field opens an input dialog instead of typing into it directly.
        etBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputBarcode();
            }
        });
        lvBarcode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(position);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Back, whether by this icon or by the system key, plays the same slide-out
                // animation.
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
        getMenuInflater().inflate(R.menu.menu_barcode_list, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's, so other
        // results are ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null){
            String barcodeValue = result.getContents();
            if(barcodeValue!= null){
                // inputBarcodeNotDup already reloads after a save, so this reload matters only
                // after a duplicate. The scanner is then reopened, so scanning repeats until a
                // scan comes back with no contents.
                inputBarcodeNotDup(barcodeValue);
                listBarcodeCreated();
                constant.ScanCopyID(BarcodeList.this);
            }else {
                // A null result, as when the scan is cancelled, shows this toast and does not
                // reopen the scanner, which ends the scan loop.
                Toast.makeText(getApplicationContext(),
                        "Lấy mã vạch không thành công!! ", Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void findbyID() {
        txtBlockScanID=(TextView)findViewById(R.id.txtBlockScanID);
        txtBlockScanName=(TextView)findViewById(R.id.txtBlockScanName);
        lvBarcode=(ListView)findViewById(R.id.lvBarcodeScan);
        imgBarcode=(ImageView)findViewById(R.id.imgBarcodeScan);
        etBarcode=(EditText)findViewById(R.id.etBarcodeInput);
        imgBack=(ImageView)findViewById(R.id.imgBack);
        txtUniName=(TextView)findViewById(R.id.txtUniName);
        txtUniName.setText(constant.GetUniName(this));
    }
    private void inputBarcode() {
        final AlertDialog.Builder alert=new AlertDialog.Builder(this);
        final EditText edittext=new EditText(this);
        alert.setTitle("Nhập mã sách");
        alert.setView(edittext);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        final AlertDialog dialog=alert.create();
        constant.showSoftKeyboard(dialog);
        dialog.show();
        edittext.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter with text accepted by checkEditText saves the code;
                // anything else returns false and the dialog stays open.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER
                        && constant.checkEditText(edittext)) {
                    inputBarcodeNotDup(edittext.getText().toString());
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }
    boolean flag=false;
    public void listBarcodeCreated(){
        // A new list and a new adapter are made on each call, and every stored barcode is listed
        // with the message "Saved", in the order getBlockInfoOfID returns them.
        barcodelist=new ArrayList<>();
        /*cập nhật lại kết quả sau khi sử lí*/
        blockInfoList=databaseHelper.getBlockInfoOfID(scanBlock.getId_block());
        for (int i=0;i< blockInfoList.size();i++){
            barcodelist.add(i,new BookExcute(blockInfoList.get(i).getBarcode(),"Saved"));
        }
        adapter_Barcode=new adapter_Barcode(barcodelist,this,scanBlock.getId_block());
        lvBarcode.setAdapter(adapter_Barcode);
        adapter_Barcode.notifyDataSetChanged();
    }
    private void inputBarcodeNotDup(String contents) {
        // The duplicate check compares the exact text against the rows currently listed. Case or
        // spacing differences count as a new code; an empty input never gets here.
        for (int i=0;i<barcodelist.size();i++) {
            if(barcodelist.get(i).getCopyIDExcute().equals(contents)) {
                Toast.makeText(getApplicationContext(),
                        "Mã sách này đã có!! ", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The row is written under the block id parsed from the label, then the list is reloaded
        // so the new row and its position come from the database.
        databaseHelper.createBlockInfo(new Block_Info(Integer.parseInt(txtBlockScanID.getText().toString()),contents));
        listBarcodeCreated();
    }
    private final CharSequence[] choosesBlockInfo={"Sửa mã sách", "Xóa mã sách"};
    private void itemClick(final int position) {
        // A row with an empty message is only dropped from the in-memory list; nothing is written
        // to the database for it.
        if(barcodelist.get(position).getResultMessage().equals("")) {
            barcodelist.remove(position);
            adapter_Barcode.notifyDataSetChanged();
        }
        else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Mã sách");
            alert.setItems(choosesBlockInfo, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            final AlertDialog.Builder alert = new AlertDialog.Builder(BarcodeList.this);
                            final EditText edittext = new EditText(BarcodeList.this);
                            alert.setTitle("Thay đổi mã sách!!");
                            alert.setView(edittext);
                            edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
                            final AlertDialog dialog2 = alert.create();
                            constant.showSoftKeyboard(dialog2);
                            dialog2.show();
                            edittext.setOnKeyListener(new View.OnKeyListener() {
                                public boolean onKey(View v, int keyCode, KeyEvent event) {
                                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER
                                            && constant.checkEditText(edittext)) {
                                        // position indexes blockInfoList, which listBarcodeCreated
                                        // built in step with barcodelist, so the record updated is
                                        // the tapped one. The new text is written without the
                                        // comparison against listed codes that adding uses.
                                        databaseHelper.updateBlockInfo(blockInfoList.get(position), edittext.getText().toString());
                                        listBarcodeCreated();
                                        dialog2.dismiss();
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            break;
                        case 1:
                            // The delete matches the barcode text within this block only.
                            databaseHelper.deleteBlockInfo(scanBlock.getId_block(), barcodelist.get(position).getCopyIDExcute());
                            // Reloading after the delete keeps barcodelist and blockInfoList
                            // aligned, so later positions still point at the right records.
                            listBarcodeCreated();
                            break;
                        default:
                            break;
                    }
                }
            });
            AlertDialog al = alert.create();
            al.show();
        }
    }
}
