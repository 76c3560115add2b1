/*
 * Lists a reader's loan history page by page and lets staff borrow, return or extend a copy from
 * that list. onCreate reads the user and inventory defaults from the intent extras, fills
 * kvLibrary with paging parameters and asks the web service for the first 20 rows. The Next button
 * moves the window forward by 20 and asks again, and each successful reply is appended to bookList
 * behind a single adapter. Tapping a row opens a choice dialog that puts that copy's data into
 * kvLibrary, sends Circulation_ExcuteCopy, asks ReaderInfo to refresh, and switches its tab host
 * to tab 2. Both requests share the one kvLibrary map, so keys put by either setter stay in it for
 * later requests.
 */
package library.b.a.librarybook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class AllBookBorrow extends AppCompatActivity {
    /**
     * MyTaskParams is built from this map at the moment a request starts, so the matching setter
     * has to run before each request method.
     */
    Map<String, Object> kvLibrary=new HashMap<>();
    Bundle data;
    Constant constant=new Constant();
    User user;
    /**
     * Loan defaults passed in by the caller; getLoanDays() supplies the loan period sent for a
     * plain borrow.
     */
    Inventories inventory;
    ListView lvBook;
    /**
     * count is only the number shown in the button label ("count/allBorrow"). The request always
     * asks for 20 rows from startIndex, so each button press adds 20 to both values. The label
     * shows count at most as allBorrow.
     */
    int count=20, startIndex,top;
    /**
     * Created on the first successful page and reused for every later page.
     */
    adapter_Book adapterBook;
    Button btNext;
    private String URL;
    private final String METHOD_NAME = "Circulation_GetReaderCopyHistory"  ;
    private final String METHOD_NAME2 = "Circulation_ExcuteCopy"  ;
    MyTaskParams params;
    /**
     * Only ever appended to here, so rows accumulate in the order pages arrive, and a row's list
     * position is its index in this list.
     */
    ArrayList<Book> bookList=new ArrayList<>();
    /**
     * allBorrow is the total number of loan rows, taken from the reply's errorMessage field on
     * each successful page; it stays 0 until the first reply.
     */
    int index,allBorrow;
    int mCurrentX, mCurrentY;
    /**
     * Stays 0 until the first successful reply attaches the adapter, then 1.
     */
    int flag=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_book_borrow);
        lvBook=(ListView)findViewById(R.id.lvAllBook);
        btNext=(Button)findViewById(R.id.btNext);
        // Both requests post to this endpoint and differ only in their method name.
        URL=constant.GetWebserviceLink(this);
        data=getIntent().getExtras();
            /*get userID*/
        user=data.getParcelable("user");

            /*get thong tin ve mac dinh gia han, tra , muon*/
        inventory=data.getParcelable("inventoriesItem");
        // The map must be filled before myParseJson, because the request parameters are taken from
        // it when the request is made.
        setKvLibrary();
        myParseJson();
           /* tang gia tri start index*/
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // count starts at 20 and startIndex at 0, and both grow by 20 per press, so count
                // always equals startIndex + 20, the last row the next page can reach.
                count=count+20;
                startIndex=startIndex+20;
                setKvLibrary();
                myParseJson();
            }
        });
        lvBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemclick(position);
            }
        });
    }
    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling, which would finish this activity,
        // does not run here.
        ReaderInfo.Backpress();
    }
    /*Get data borrow book*/
    // Runs serially, as the other requests do: a page asked for right after a borrow or return
    // waits for it, since ReaderInfo rebuilds this tab without waiting for that reply.
    private void myParseJson() {
        params = new MyTaskParams(URL,METHOD_NAME,kvLibrary,this);
        new MyParseJson(this){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                if(jsonObject!=null) {
                    try {
                        // Any responseCode other than OK shows a failure toast, loads no rows, and
                        // leaves the label unchanged.
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            allBorrow=jsonObject.getInt("errorMessage");
                            JSONObject jsonObj = jsonObject.getJSONObject("responseData");
                            JSONArray dataArray = jsonObj.getJSONArray("Data");
                            // getString throws JSONException when a key is missing, so one
                            // incomplete row stops the loop; rows added before it stay in bookList
                            // and the catch calls showReplyError.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObjectBook = dataArray.getJSONObject(i);
                                bookList.add(new Book( dataObjectBook.getString("CopyID"),dataObjectBook.getString("Title"),dataObjectBook.getString("Price")
                                ,dataObjectBook.getString("StartDate") ,dataObjectBook.getString("EndDate") ,dataObjectBook.getString("ReturnDate") ,
                                        dataObjectBook.getString("Note") ,dataObjectBook.getString("PunishAmount") ,dataObjectBook.getString("NoteColor")));
                            }
                            if(flag==0) {
                                adapterBook = new adapter_Book(bookList, AllBookBorrow.this);
                                lvBook.setAdapter(adapterBook);
                                flag=1;
                            }
                            adapterBook.notifyDataSetChanged();
                            // Worked example with allBorrow 45: the first page shows 20/45; one
                            // press shows 40/45; a second press requests from index 40, gets 5
                            // rows, and shows min(60, 45) = 45/45.
                            btNext.setText("Xem Tiếp(" + Math.min(count, allBorrow) + "/" + allBorrow + ")");
                            btNext.getLayoutParams();
                            // The Next bar is collapsed when everything fits in one page, or when
                            // the list already holds allBorrow rows, e.g. 45 of 45 after the third
                            // page.
                            if(allBorrow<=20) {
                                updateUI();
                            }
                            if(lvBook.getCount()>=allBorrow){
                                updateUI();
                            }
                            turnOffDialog();
                        } else {
                            Toast.makeText(AllBookBorrow.this, "GetReaderCopyHistory thất bại", Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showReplyError();
                    }
                } else {
                    // A null result from the task gets only a connection toast, and no rows are
                    // added.
                    Toast.makeText(AllBookBorrow.this, "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT).show();
                    turnOffDialog();
                }
            }
        }.execute(params);
    }
    /*set tham so lay lich su muon sach*/
    private void setKvLibrary() {
        // readerId is reread from the extras on each call; between pages only startIndex changes.
        Bundle extras =getIntent().getExtras();
        kvLibrary.put("authenticationCode","YOUR_AUTHENTICATION_CODE");
        kvLibrary.put("readerId",extras.getString("readerId"));
        kvLibrary.put("viewMode",2);
        kvLibrary.put("startIndex",startIndex);
        kvLibrary.put("count",20);       /* moi lan lay 20 items*/
    }
    /*set cac tham so can thiet*/
    private void setKvLibraryCopyId(int position,int circulationMode, int loanPeriod, int extraLoan) {
        // circulationMode and loanPeriod come from the dialog choice, and copyId is looked up in
        // bookList by the tapped row position.
        kvLibrary.put("circulationMode",circulationMode);/*muon=0,tra=1*/
        kvLibrary.put("readerId",getIntent().getExtras().getString("readerId"));/*readerId*/
        kvLibrary.put("extraLoan",extraLoan);/*Số ngày gia hạn(nếu khong thi gan =0)*/
        kvLibrary.put("inventoriesItem",inventory);/*đối tượng choice trong Inventories*/
        kvLibrary.put("cardNumber",getIntent().getExtras().getString("cardNumber"));/*cardnumber*/
        kvLibrary.put("userId",user.getUserID());/*userID*/
        kvLibrary.put("copyId",bookList.get(position).getCopyID());/*copyId*/
        kvLibrary.put("loanPeriod",loanPeriod);/*So ngay muon*/
    }
    void myParseJsonCopyID(){
        params = new MyTaskParams(URL,METHOD_NAME2,kvLibrary,this);
        new MyParseJson(this){
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                try {
                    if(jsonObject!=null) {
                        // The server's errorMessage text is shown whether or not the code is OK,
                        // so the outcome the user reads comes from the reply.
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            Toast.makeText(AllBookBorrow.this, jsonObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
                            turnOffDialog();
                        }
                        else {
                            Toast.makeText(AllBookBorrow.this, jsonObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
                            turnOffDialog();
                        }
                    }else {
                        Toast.makeText(AllBookBorrow.this, "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT).show();
                        turnOffDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showReplyError();
                }
            }
        }.execute(params);
    }
    private  final CharSequence[] listExcuteCopy={"Mượn","Trả","Gia hạn"};
    /*dia log hiện ra cho người sử dụng chọn action*/
    void itemclick(final int position){
        AlertDialog.Builder alert=new AlertDialog.Builder(this);
        alert.setTitle("Chọn mượn/trả");
        alert.setItems(listExcuteCopy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        setKvLibraryCopyId(position,0, inventory.getLoanDays(),0);
                        myParseJsonCopyID();
                        try {
                            // Refresh runs right after the request is started; the requests run
                            // one after another, so the refresh reads the data after this borrow.
                            ReaderInfo.Refresh();
                            // Here callOnClick sits inside the try, so if Refresh throws one of
                            // the caught exceptions the history button is not clicked; choices 1
                            // and 2 click it regardless.
                            ReaderInfo.btGetReaderCopyHistory.callOnClick();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (TimeoutException e) {
                            e.printStackTrace();
                        }
                        // The tab switch runs even when the refresh threw, since the exceptions
                        // are only printed.
                        ReaderInfo.tabHost.setCurrentTab(2);
                        break;
                    case 1:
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
                        ReaderInfo.tabHost.setCurrentTab(2);
                        break;
                    case 2:
                        final AlertDialog.Builder alert2=new AlertDialog.Builder(AllBookBorrow.this);
                        final EditText edittext=new EditText(AllBookBorrow.this);
                        alert2.setTitle("Nhập ngày gia hạn");
                        alert2.setView(edittext);
                        // Only digits can be typed, at most 9, so parseInt always fits the number in
                        // an int.
                        edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                        edittext.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
                        final AlertDialog al2=alert2.create();
                        edittext.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                // Only the key-down of Enter acts, so one press sends one request.
                                // If checkEditText rejects the text, returning false lets the key
                                // fall through and the dialog stays open.
                                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                                    if(constant.checkEditText(edittext)) {
                                        setKvLibraryCopyId(position, 0, Integer.parseInt(edittext.getText().toString()), 0);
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
                                        ReaderInfo.tabHost.setCurrentTab(2);
                                        constant.hideSoftKeyboard(ReaderInfo.faActivity);
                                        al2.dismiss();
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });
                        al2.show();
                        break;
                    default:
                        break;
                }
            }
        });
        AlertDialog al=alert.create();
        al.show();
    }
    /*ẩn button xem tiếp khi mà đang hiên thị hết dữ liệu*/
    private void updateUI() {
        // Collapses the button's container by zeroing both height and weight, so a weighted parent
        // gives it no space; nothing in this class restores it.
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.llbtNext);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        lp.height=0;
        lp.weight=0;
        linearLayout.setLayoutParams(lp);
    }
}
