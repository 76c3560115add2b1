/*
 * Lists a reader's copy history page by page and lets a tapped copy be borrowed, returned or
 * extended. onCreate reads the user and the inventory from the intent and calls myParseJson. That
 * call sends Circulation_GetReaderCopyHistory for 20 rows starting at startIndex and appends them
 * to bookList behind a single adapter; the Next button moves startIndex forward and fetches again.
 * Tapping a row opens a choice dialog. Each choice fills kvLibrary through setKvLibraryCopyId,
 * sends Circulation_ExcuteCopy through myParseJsonCopyID, and then drives ReaderInfo's static
 * refresh, history button and tab. Both requests share kvLibrary and params, so keys left by one
 * call stay in the map for the other.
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
import library.b.a.librarybook.Object.DataListener;
import library.b.a.librarybook.Object.Inventories;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class bookBorrow extends AppCompatActivity {

    /**
     * Shared argument map for both service calls. setKvLibrary and setKvLibraryCopyId each
     * overwrite only their own keys, so the other method's keys remain in the map.
     */
    Map<String, Object> kvLibrary = new HashMap<>();
    private String URL;
    adapter_Book adapterBook;
    Bundle data;
    MyTaskParams params;
    Constant constant = new Constant();
    /**
     * count is only the number shown on the button, up to allBorrow; it starts at one page and
     * grows by 20 on each Next.
     */
    int count = 20;
    /**
     * Holds every page received. It is never cleared, so each reply appends to it and the adapter
     * shows all rows loaded so far.
     */
    ArrayList<Book> bookList = new ArrayList<>();
    ListView lvBook;
    Button btNext;
    Inventories inventory;
    User user;
    private final String METHOD_NAME = "Circulation_GetReaderCopyHistory";
    private final String METHOD_NAME2 = "Circulation_ExcuteCopy";
    private DataListener listener;
    /**
     * flag becomes 1 once the adapter is attached. startIndex is the offset of the next page and
     * starts at 0. allBorrow is the total the server reports. index and top hold the scroll spot
     * that is restored after each reply.
     */
    int flag = 0, startIndex, allBorrow, index, top;
    LinearLayout linearLayout;

    /**
     * Dialog items by position: 0 borrows, 1 returns and 2 extends. The which value in the item
     * listener picks among them.
     */
    private final CharSequence[] listExcuteCopy = new CharSequence[]{"Mượn", "Trả", "Gia hạn"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_borrow);

        btNext = (Button) findViewById(R.id.btNextBookBorrow);
        lvBook = (ListView) findViewById(R.id.lvBook);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayoutBookborrow);


        URL = constant.GetWebserviceLink(this);

        data = getIntent().getExtras();
        // Both parcelables must be present: inventory supplies the loan days for a borrow, and
        // user supplies the userId for circulation calls.
        user = data.getParcelable("user");
        inventory = data.getParcelable("inventoriesItem");

        // Loads the first page while startIndex is still 0.
        myParseJson();

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count += 20;
                // Example with 45 in total: startIndex goes 0, 20, 40 and count goes 20, 40, 60.
                // The button shows 20/45, then 40/45, then min(60,45) = 45, giving 45/45.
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
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


                AlertDialog.Builder alert = new AlertDialog.Builder(bookBorrow.this);
                alert.setTitle("Chọn mượn/trả");

                alert.setItems(listExcuteCopy, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Borrow: mode 0, with the inventory's loan days as the loan
                                // period.
                                setKvLibraryCopyId(position, 0, inventory.getLoanDays(), 0);
                                // execute returns once the task is queued, so the refresh, button
                                // click and tab switch below run before this call's reply is
                                // handled.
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
                                // Clicks ReaderInfo's history button in code and switches its tab
                                // host to the first tab, both through static members.
                                ReaderInfo.btGetReaderCopyHistory.callOnClick();
                                ReaderInfo.tabHost.setCurrentTab(0);
                                break;
                            case 1:
                                // Return: mode 1 with a loan period of 0.
                                setKvLibraryCopyId(position, 1, 0, 0);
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
                                ReaderInfo.tabHost.setCurrentTab(0);
                                break;
                            case 2:
                                // A second dialog asks for the number of extension days.
                                AlertDialog.Builder alert = new AlertDialog.Builder(bookBorrow.this);
                                final EditText edittext = new EditText(bookBorrow.this);
                                alert.setTitle("Nhập ngày gia hạn");

                                alert.setView(edittext);

                                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                                // At most 9 digits, so parseInt below always fits them in an int.
                                edittext.setFilters(new InputFilter[] {new InputFilter.LengthFilter(9)});
                                // The dialog is created before the key listener is set, so the
                                // listener can dismiss it.
                                final AlertDialog al2 = alert.create();

                                edittext.setOnKeyListener(new View.OnKeyListener() {
                                    @Override
                                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                                        // Acts only on an Enter key-down. Every other key returns
                                        // false, so the EditText still handles it.
                                        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                                            if (constant.checkEditText(edittext)) {
                                                // The extension reuses mode 0 and sends the typed
                                                // number as loanPeriod.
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
                                                ReaderInfo.tabHost.setCurrentTab(0);
                                                // Hides the keyboard using ReaderInfo's activity
                                                // before the dialog closes.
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
                        }

                    }
                });

                AlertDialog al = alert.create();
                al.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving this screen depends wholly on ReaderInfo.Backpress.
        ReaderInfo.Backpress();
    }

    private void myParseJson() {
        // Rewrites the paging keys from the current startIndex before params captures the map.
        setKvLibrary();
        params = new MyTaskParams(URL, METHOD_NAME, kvLibrary, this);
        new MyParseJson(this) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            // The total is read from the errorMessage field. getInt throws if that
                            // value is not numeric, and the catch then calls showReplyError.
                            allBorrow = jsonObject.getInt("errorMessage");
                            JSONArray dataArray = jsonObject.getJSONObject("responseData").getJSONArray("Data");

                            // Each row needs all nine keys. A missing key throws partway through
                            // the loop, and rows already added stay in bookList.
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObjectBook = dataArray.getJSONObject(i);
                                bookList.add(new Book(dataObjectBook.getString("CopyID"), dataObjectBook.getString("Title"), dataObjectBook.getString("Price"),
                                        dataObjectBook.getString("StartDate"), dataObjectBook.getString("EndDate"), dataObjectBook.getString("ReturnDate"), dataObjectBook.getString("Note"), dataObjectBook.getString("PunishAmount"),
                                        dataObjectBook.getString("NoteColor")));
                            }
                            // The adapter is built once over bookList; later pages only notify it
                            // that the data changed.
                            if (flag == 0) {
                                adapterBook = new adapter_Book(bookList, bookBorrow.this);
                                lvBook.setAdapter(adapterBook);
                                flag = 1;
                            }
                            adapterBook.notifyDataSetChanged();

                            // A total from 1 to 20 fits in the first page, so the Next row is
                            // collapsed at once.
                            if (allBorrow <= 20 && allBorrow != 0) {
                                updateUI();
                            }
                            // With no loans, the button is hidden and a centred message is added
                            // to linearLayout. The getCount check below then also collapses the
                            // row, since 0 >= 0.
                            if (allBorrow == 0) {
                                btNext.setVisibility(View.INVISIBLE);

                                //Creating a text view at runtime
                                TextView emptyTv = new TextView(bookBorrow.this);
                                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                emptyTv.setText("Không có sách đang mượn");
                                emptyTv.setGravity(Gravity.CENTER);
                                emptyTv.setTextSize(50);
                                emptyTv.setLayoutParams(layoutParams);
                                linearLayout.addView(emptyTv);
                            }
                            // Once every row is loaded, for example 45 of 45, the Next row is
                            // collapsed.
                            if (lvBook.getCount() >= allBorrow) {
                                updateUI();
                            }
                            btNext.setText("Xem Tiếp" + "(" + Math.min(count, allBorrow) + "/" + allBorrow + ")");
                            turnOffDialog();

                            // Restores the position saved on Next. On the first page index and top
                            // are both 0, which is the top of the list.
                            lvBook.setSelectionFromTop(index, top);
                        } else {
                            Toast.makeText(bookBorrow.this, "GetReaderCopyHistory thất bại", Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        showReplyError();
                    }

                } else {
                    Toast.makeText(bookBorrow.this, "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT).show();
                    turnOffDialog();
                }
            }
        }.execute(params);
    }

    private void setKvLibrary() {
        Bundle extras = getIntent().getExtras();
        kvLibrary.put("authenticationCode", "YOUR_AUTHENTICATION_CODE");
        kvLibrary.put("readerId", extras.getString("readerId"));
        kvLibrary.put("viewMode", 0);
        kvLibrary.put("startIndex", startIndex);
        // Each request asks for a fixed 20 rows. The count field only feeds the button text.
        kvLibrary.put("count", 20);
    }

    /**
     * Every call here passes an ExtraLoan of 0. position indexes bookList, the list the adapter
     * was built on, so it selects the tapped copy.
     */
    private void setKvLibraryCopyId(int position, int circulationMode, int loanPeriod, int ExtraLoan) {
        kvLibrary.put("circulationMode", circulationMode);
        kvLibrary.put("readerId", getIntent().getExtras().getString("readerId"));
        kvLibrary.put("extraLoan", ExtraLoan);
        kvLibrary.put("inventoriesItem", inventory);
        kvLibrary.put("cardNumber", getIntent().getExtras().getString("cardNumber"));
        kvLibrary.put("userId", user.getUserID());
        kvLibrary.put("copyId", bookList.get(position).getCopyID());
        kvLibrary.put("loanPeriod", loanPeriod);
    }

    /**
     * Sends Circulation_ExcuteCopy with whatever kvLibrary currently holds, so setKvLibraryCopyId
     * must run first.
     */
    void myParseJsonCopyID() {
        params = new MyTaskParams(URL, METHOD_NAME2, kvLibrary, this);
        new MyParseJson(this) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if (jsonObject != null) {
                        try {
                            // Whether or not the code is OK, the server's errorMessage is shown as
                            // a long toast.
                            if (jsonObject.getString("responseCode").equals("OK")) {
                                Toast.makeText(bookBorrow.this, jsonObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
                                turnOffDialog();
                            } else {
                                Toast.makeText(bookBorrow.this, jsonObject.getString("errorMessage"), Toast.LENGTH_LONG).show();
                                turnOffDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showReplyError();
                        }
                    }
                } else {
                    Toast.makeText(bookBorrow.this, "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT).show();
                    turnOffDialog();
                }
            }
        }.execute(params);
    }

    /**
     * Collapses the row holding the Next button by giving it zero height and zero weight. The cast
     * requires that row's parent to be a LinearLayout.
     */
    private void updateUI() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llbtNext);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        lp.height = 0;
        lp.weight = 0;
        linearLayout.setLayoutParams(lp);
    }
}
