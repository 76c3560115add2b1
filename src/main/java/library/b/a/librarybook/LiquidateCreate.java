/*
 * Shows the locally stored liquidation packages in a list and lets the user create, rename, delete
 * or open one. onCreate reads the user from the intent, binds the views, loads the list and then
 * wires the listeners. Each change goes straight to DatabaseHelper and is followed by
 * createLiquidate, which reloads every package and rebuilds the adapter, so scanLiquidateArrayList
 * and the list rows are refreshed together. Opening a package hands it and the user to
 * LiquidateBarcodeList.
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
import library.b.a.librarybook.Object.Liquidate;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;

public class LiquidateCreate extends AppCompatActivity {
    /**
     * Supplies the university name shown in the header, read in findbyID.
     */
    Constant constant = new Constant();

    DatabaseHelper databaseHelper;

    Bundle data;
    User user;

    ImageView imgBack;
    TextView txtUniName;
    Button btNewLiquidate;
    ListView lvLiquidate;

    adater_BookExcute adater_bookExcute;
    /**
     * Mirrors the rows of lvLiquidate. createLiquidate replaces it with a fresh database read, and
     * click positions index straight into it.
     */
    ArrayList<Liquidate> scanLiquidateArrayList=new ArrayList<>();
    /**
     * Actions offered for a tapped package, in the order the switch below handles them: 0 opens
     * its barcode list, 1 renames it and 2 deletes it.
     */
    private final CharSequence[] insertLiquidateExist ={"Thêm mã sách","Sửa gói","Xóa gói"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liquidate_create);

        // The launching intent must carry extras holding a "user" parcelable, or getExtras returns
        // null and the next line throws. The user is only kept so it can be forwarded to
        // LiquidateBarcodeList.
        data=getIntent().getExtras();
        user=data.getParcelable("user");

        databaseHelper=new DatabaseHelper(getApplicationContext());
        // findbyID must run before createLiquidate, because createLiquidate sets the adapter on
        // lvLiquidate.
        findbyID();

        createLiquidate();

        btNewLiquidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        LiquidateCreate.this);

                final EditText edittext = new EditText(LiquidateCreate.this);
                alert.setTitle("Nhập gói thanh lý!!");

                alert.setView(edittext);
                edittext.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);

                final AlertDialog dialog = alert.create();
                dialog.show();
                // The dialog has no buttons, so the name is committed with the Enter key.
                edittext.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Only an Enter key-down is consumed by returning true. Every other event
                        // returns false, so the EditText still handles typing, and the Enter
                        // key-up does nothing, so one press creates one package.
                        boolean change = false;
                        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                                && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            // The typed name, which may be empty, is wrapped with ID 0 and put at
                            // index 0 only so it can be passed to the database. The reload that
                            // follows replaces the whole list.
                            scanLiquidateArrayList.add(0, new Liquidate(0, edittext
                                    .getText().toString()));
                            databaseHelper.createLiquidate(scanLiquidateArrayList.get(0));
                            createLiquidate();
                            dialog.dismiss();
                            change = true;
                        }
                        return change;
                    }
                });

            }
        });

        lvLiquidate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder alert = new AlertDialog.Builder(LiquidateCreate.this);
                // position can index scanLiquidateArrayList directly because createLiquidate
                // builds the adapter rows in the same order.
                alert.setTitle("Gói " + scanLiquidateArrayList.get(position).getLiquidateID());
                alert.setItems(insertLiquidateExist,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // Opens the chosen package's barcode list, passing the
                                        // user and the Liquidate object as extras.
                                        Intent LiquidateBarcodeList = new Intent(getApplicationContext(),LiquidateBarcodeList.class);
                                        LiquidateBarcodeList.putExtra("user",user);
                                        LiquidateBarcodeList.putExtra("liquidate",scanLiquidateArrayList.get(position));
                                        startActivity(LiquidateBarcodeList);
                                        overridePendingTransition(R.anim.slide_left_in,
                                                R.anim.slide_left_out);

                                        break;

                                    case 1:
                                        AlertDialog.Builder alert = new AlertDialog.Builder(
                                                LiquidateCreate.this);

                                        final EditText edittext = new EditText(LiquidateCreate.this);
                                        alert.setTitle("Nhập tên gói!!");

                                        alert.setView(edittext);
                                        edittext.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);

                                        final AlertDialog dialog2 = alert.create();
                                        dialog2.show();
                                        edittext.setOnKeyListener(
                                                new View.OnKeyListener() {
                                                    @Override
                                                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                                                        boolean change = false;
                                                        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                                                                && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                                                            // The rename keeps the package ID and replaces only
                                                            // the name with the typed text. The list is then
                                                            // reloaded to show the new name.
                                                            databaseHelper.updateLiquidate(new Liquidate(scanLiquidateArrayList.get(position).getLiquidateID(),edittext.getText().toString()));
                                                            createLiquidate();
                                                            dialog2.dismiss();
                                                            change = true;
                                                        }
                                                        return change;
                                                    }
                                                });
                                        break;
                                    case 2:
                                        // The package is deleted by ID at once, with no
                                        // confirmation step, and the reload removes its row.
                                        databaseHelper.deleteLiquidate(scanLiquidateArrayList.get(position).getLiquidateID());
                                        createLiquidate();
                                        break;
                                }
                            }
                        }
                );
                AlertDialog al = alert.create();
                al.show();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same slide-right animation pair as onBackPressed, so both ways out look
                // alike.
                finish();
                overridePendingTransition(R.anim.slide_right_out,
                        R.anim.slide_right_in);
            }
        });
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_out,
                R.anim.slide_right_in);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_liquidate_create, menu);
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

    private void findbyID(){
        btNewLiquidate=(Button) findViewById(R.id.btInsertLiquidate);
        lvLiquidate=(ListView) findViewById(R.id.lvLiquidate);
        imgBack=(ImageView) findViewById(R.id.imgBack);
        txtUniName=(TextView) findViewById(R.id.txtUniName);
        txtUniName.setText(constant.GetUniName(this));
    }
    /**
     * Reloads all packages, replaces scanLiquidateArrayList and turns each package into a
     * BookExcute holding the ID as text and the name; a package with ID 7 named X gives the row
     * "7" and "X". Each call creates a new adapter instead of updating the old one.
     */
    private void createLiquidate(){
        ArrayList<BookExcute> Blockslist=new ArrayList<>();
        scanLiquidateArrayList=databaseHelper.getAllLiquidates();
        for(int i=0;i<scanLiquidateArrayList.size();i++){
            Blockslist.add(i,new BookExcute(""+ scanLiquidateArrayList.get(i).getLiquidateID(),scanLiquidateArrayList.get(i).getLiquidate_Name()));
        }

        adater_bookExcute=new adater_BookExcute(Blockslist,getApplicationContext());
        lvLiquidate.setAdapter(adater_bookExcute);
        adater_bookExcute.notifyDataSetChanged();
    }
}
