/*
 * Pages through the copy history that the service returns for one reader (viewMode 1) and lets
 * staff run a circulation action on a tapped copy. onCreate reads the user, inventory and reader
 * extras, then myParseJson fetches the first 20 rows. Each Next press asks for the following 20
 * rows and appends them to the same bookList behind one adapter. Tapping a row opens a
 * three-choice dialog; the choice fills kvLibrary through setKvLibraryCopyId and sends it with
 * myParseJsonCopyID, then calls ReaderInfo.Refresh and switches ReaderInfo's tab host to tab 1.
 * Both requests share the kvLibrary map and the params field.
 */
package library.b.a.librarybook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import library.b.a.librarybook.Layout_adapter.adapter_Book;
import library.b.a.librarybook.Object.Book;
import library.b.a.librarybook.Object.Inventories;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookRefundInDay extends AppCompatActivity {
    LinearLayout linearLayout;
    Button btNext;
    ListView lvBook;
    adapter_Book adapterBook;
    /**
     * Request arguments shared by both service calls; puts only add or overwrite keys and the map
     * is never cleared, so values written for one call are still in it for the next.
     */
    Map<String, Object> kvLibrary = new HashMap<>();
    Constant constant = new Constant();
    private final String METHOD_NAME = "Circulation_GetReaderCopyHistory", METHOD_NAME2 = "Circulation_ExcuteCopy";
    private String URL;
    MyTaskParams params;
    Bundle data;
    User user;
    Inventories inventory;
    /**
     * Stays 0 until the first OK history reply creates adapterBook, then 1 so later pages reuse
     * that adapter.
     */
    int flag = 0;
    /**
     * Each Next press adds 20 to count and startIndex. After two presses count is 60 and
     * startIndex is 40; the button label shows count, or the total when that is smaller.
     */
    int count = 20, startIndex, allBorrow, index,top;
    int mCurrentY;
    /**
     * Holds every row received so far, in reply order; row positions in lvBook index into this
     * list, which setKvLibraryCopyId relies on.
     */
    ArrayList<Book> bookList = new ArrayList<>();

    /**
     * Dialog choices; the index of the item picked arrives as which in the switch below.
     */
    private final CharSequence[] listExcuteCopy = {"Mượn","Trả","Gia hạn"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The user and inventoriesItem parcelables are read before the first fetch because the
        // item dialog needs both; if getExtras returns null, the reads here throw.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_refund_in_day);
        lvBook = (ListView) findViewById(R.id.lvBookRefund);
        btNext = (Button) findViewById(R.id.btNextBookRefundInDay);
        linearLayout= (LinearLayout) findViewById(R.id.linearLayoutBookRefundInday);
        URL = constant.GetWebserviceLink(this);
        data = getIntent().getExtras();
        user = data.getParcelable("user");
        inventory = data.getParcelable("inventoriesItem");
        myParseJson();
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only startIndex decides which rows come back, since setKvLibrary always asks for
                // 20; count only feeds the button label.
                count += 20;
                startIndex += 20;
                // Keeps the scroll position, which the reply restores with setSelectionFromTop.
                index = lvBook.getFirstVisiblePosition();
                View first = lvBook.getChildAt(0);
                top = (first == null) ? 0 : first.getTop();
                myParseJson();
            }
        });
        lvBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                AlertDialog.Builder alert = new AlertDialog.Builder(BookRefundInDay.this);
                alert.setTitle("Chọn mượn/trả");

                alert.setItems(listExcuteCopy,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which){
                            case 0:
                                // Choice 0 sends circulationMode 0 with the inventory's loan days
                                // as loanPeriod.
                                setKvLibraryCopyId(position,0,inventory.getLoanDays(),0);
                                myParseJsonCopyID();
                                // ReaderInfo.Refresh declares three checked exceptions; each catch
                                // only prints the trace, so the history button click and the tab
                                // switch below still run.
                                try {
                                    ReaderInfo.Refresh();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (TimeoutException e) {
                                    e.printStackTrace();
                                }
                                ReaderInfo.btGetReaderCopyHistory.callOnClick();
                                ReaderInfo.tabHost.setCurrentTab(1);
                                break;
                            case 1:
                                // Choice 1 sends circulationMode 1 with loanPeriod 0.
                                setKvLibraryCopyId(position,1,0,0);
                                myParseJsonCopyID();
                                try {
                                    ReaderInfo.Refresh();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (TimeoutException e) {
                                    e.printStackTrace();
                                }
                                ReaderInfo.btGetReaderCopyHistory.callOnClick();
                                ReaderInfo.tabHost.setCurrentTab(1);
                                break;
                            case 2:
                                // Choice 2 asks for a number of days first; the request goes out
                                // only when Enter is pressed in that field.
                                AlertDialog.Builder alert = new AlertDialog.Builder(BookRefundInDay.this);
                                final EditText edittext = new EditText(BookRefundInDay.this);
                                alert.setTitle("Nhập ngày gia hạn");
                                alert.setView(edittext);
                                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                                // At most 9 digits, so parseInt below always fits them in an int.
                                edittext.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
                                final AlertDialog al2=alert.create();
                                edittext.setOnKeyListener(new View.OnKeyListener() {
                                    @Override
                                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                                        // Checking for ACTION_DOWN makes this act once per Enter
                                        // press; the matching key-up falls through to return
                                        // false.
                                        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)){
                                            // If checkEditText rejects the field, returning false
                                            // leaves the dialog open for another try.
                                            if(constant.checkEditText(edittext)) {
                                                // Sends circulationMode 0 with the typed days as
                                                // loanPeriod; for example, typing 14 sends
                                                // loanPeriod 14.
                                                setKvLibraryCopyId(position, 0, Integer.parseInt(edittext.getText().toString()),0);
                                                myParseJsonCopyID();
                                                try {
                                                    ReaderInfo.Refresh();
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                } catch (ExecutionException e) {
                                                    e.printStackTrace();
                                                } catch (TimeoutException e) {
                                                    e.printStackTrace();
                                                }
                                                ReaderInfo.btGetReaderCopyHistory.callOnClick();
                                                ReaderInfo.tabHost.setCurrentTab(1);
                                                // The keyboard is hidden through ReaderInfo's
                                                // activity before the dialog closes, and true marks
                                                // the Enter press as consumed.
                                                constant.hideSoftKeyboard(ReaderInfo.faActivity);
                                                al2.dismiss();
                                                return true;
                                            }
                                            else
                                                return false;
                                        }
                                        return false;
                                    }
                                });
                                al2.show();
                                break;
                        }
                    }
                });
                AlertDialog al = alert.create();
                al.show();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_book_refund_in_day, menu);
        return true;
    }
    @Override
    public void onBackPressed() {
        // Hands the back press to ReaderInfo.Backpress without calling super, so the activity's
        // default back handling does not run here.
        ReaderInfo.Backpress();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the history arguments from the current startIndex and starts the request; the reply
     * handler appends rows, updates the Next label and calls turnOffDialog on every path except a
     * JSONException.
     */
    private void myParseJson(){
        setKvLibrary();
        params = new MyTaskParams(URL,METHOD_NAME,kvLibrary,this);
        MyParseJson task = new MyParseJson(this){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                JSONArray dataArray;
                if(jsonObject!=null) {
                    try {
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            // On success, errorMessage carries the total number of rows, kept in
                            // allBorrow; getInt throws JSONException if the value is not numeric.
                            allBorrow = jsonObject.getInt("errorMessage");
                            JSONObject responseData = jsonObject.getJSONObject("responseData");
                            dataArray = responseData.getJSONArray("Data");
                            JSONObject dataObjectBook;
                            // A missing field throws JSONException partway through the loop; rows
                            // added before it stay in bookList and showReplyError runs.
                            for (int i = 0; i < dataArray.length(); i++) {
                                dataObjectBook = dataArray.getJSONObject(i);
                                bookList.add(new Book(dataObjectBook.getString("CopyID"), dataObjectBook.getString("Title"),
                                        dataObjectBook.getString("Price"), dataObjectBook.getString("StartDate"),
                                        dataObjectBook.getString("EndDate"), dataObjectBook.getString("ReturnDate"),
                                        dataObjectBook.getString("Note"), dataObjectBook.getString("PunishAmount"),
                                        dataObjectBook.getString("NoteColor")));
                            }
                            if (flag == 0) {
                                adapterBook = new adapter_Book(bookList, BookRefundInDay.this);
                                lvBook.setAdapter(adapterBook);
                                flag = 1;
                            }
                            adapterBook.notifyDataSetChanged();
                            if (allBorrow <= 20) {
                            }
                            // A total of 0 hides Next and adds a centred message view to
                            // linearLayout.
                            if (allBorrow == 0) {
                                btNext.setVisibility(View.INVISIBLE);
                                TextView emptyTv = new TextView(BookRefundInDay.this);
                                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                emptyTv.setText("Không có sách trả trong ngày");
                                emptyTv.setGravity(Gravity.CENTER);
                                emptyTv.setTextSize(50);
                                emptyTv.setLayoutParams(layoutParams);
                                linearLayout.addView(emptyTv);
                            }
                            // Once every row is loaded, the llbtNext row is collapsed; with 45
                            // rows this happens on the third page, when getCount reaches 45.
                            if (lvBook.getCount() >= allBorrow) {
                                updateUI();
                            }
                            btNext.setText("Xem Tiếp(" + Math.min(count, allBorrow) + "/" + allBorrow + ")");
                            turnOffDialog();
                            // Restores the scroll position that the Next button kept in index and
                            // top.
                            lvBook.setSelectionFromTop(index,top);
                        } else {
                            Toast.makeText(getApplicationContext(), "GetReaderCopyHistory thất bại", Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showReplyError();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT).show();
                    turnOffDialog();
                }
            }
        };
        task.execute(params);
    }


    /**
     * Always asks for 20 rows starting at startIndex with viewMode fixed at 1; readerId is read
     * again from the intent extras on each call.
     */
    private void setKvLibrary(){
        Bundle data = getIntent().getExtras();
        kvLibrary.put("authenticationCode","YOUR_AUTHENTICATION_CODE");
        kvLibrary.put("readerId",data.getString("readerId"));
        kvLibrary.put("viewMode",1);
        kvLibrary.put("startIndex",startIndex);
        kvLibrary.put("count",20);

    }

    /**
     * Writes the circulation arguments into the shared map: copyId comes from bookList at the
     * tapped position, userId from the parcelled user, and cardNumber and readerId from the intent
     * extras. Every caller in this class passes extraLoan 0.
     */
    private void setKvLibraryCopyId(int position,int circulationMode,int loanPeriod,int extraLoan){
        kvLibrary.put("circulationMode",circulationMode);
        kvLibrary.put("readerId",getIntent().getExtras().getString("readerId"));
        kvLibrary.put("extraLoan",extraLoan);
        kvLibrary.put("inventoriesItem",inventory);
        kvLibrary.put("cardNumber",getIntent().getExtras().getString("cardNumber"));
        kvLibrary.put("userId",user.getUserID());
        kvLibrary.put("copyId",bookList.get(position).getCopyID());
        kvLibrary.put("loanPeriod",loanPeriod);
    }
    /**
     * Sends whatever kvLibrary holds to the circulation method; the reply's errorMessage is shown
     * as a long toast whether or not responseCode is OK, and a null reply shows the connection
     * toast.
     */
    void myParseJsonCopyID(){
        params = new MyTaskParams(URL,METHOD_NAME2,kvLibrary,this);
        MyParseJson task = new MyParseJson(this){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
                            turnOffDialog();
                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
                            turnOffDialog();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT).show();
                        turnOffDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showReplyError();
                }
            }
        };
        task.execute(params);
    }

    /**
     * Sets the llbtNext container to zero height and zero weight, which takes the Next button out
     * of the layout; nothing in this class restores it.
     */
    private void updateUI(){
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llbtNext);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        lp.height = 0;
        lp.weight = 0f;
        linearLayout.setLayoutParams(lp);
    }
}
