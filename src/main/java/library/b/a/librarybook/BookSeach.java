/*
 * Searches books through the Books_Search service and shows the hits as a paged list. A search key
 * on the keyboard or the search icon resets paging, stores the query in kvLibrary and calls
 * Books_SearchParsejson, which appends each reply's SearchResult rows to bookList behind one
 * adapter. Next asks for the following 20 rows of the same query, because the searchContent key
 * stays in the map between calls. The reply handler resizes the list and the Next button according
 * to how many of the total rows are loaded, and tapping a row opens BookDetail for that record.
 */
package library.b.a.librarybook;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import library.b.a.librarybook.Layout_adapter.adapter_BookSearch;
import library.b.a.librarybook.Object.BookSearch;
import library.b.a.librarybook.data.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSeach extends Fragment {
    private String URL;
    ListView lvSearch;
    Button btNext;
    adapter_BookSearch adapter_bookSearch;
    EditText etBookSearch;
    ImageView imgMenu,imgSearch;
    TextView txtUniName;
    MyTaskParams params;
    private final String METHOD_NAME = "Books_Search";
    Map<String, Object> kvLibrary = new HashMap<>();
    Constant constant = new Constant();
    /**
     * startIndex selects the page sent to the service; allBorrow is the total that the last OK
     * reply reported.
     */
    int startIndex = 0,allBorrow;
    int count = 20;
    /**
     * Set to 0 so the next OK reply creates a fresh adapter; each new search sets it back to 0.
     */
    int flag = 0;
    ArrayList<BookSearch> bookList = new ArrayList<>();
    private FragmentActivity faActivity;
    private LinearLayout llLayout;

    private final CharSequence[] listBookDetail = {"Thông tin"};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Assigned before findID runs, because findID passes it to GetUniName.
        faActivity = (FragmentActivity) super.getActivity();
        llLayout = (LinearLayout)inflater.inflate(R.layout.activity_book_seach, container, false);
        // From API 10 up, lets this thread do network and disk work without StrictMode penalties.
        if (android.os.Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        findID();
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setKvLibrary overwrites only the paging keys, so the searchContent of the
                // previous search is sent again with startIndex moved on by 20.
                count += 20;
                startIndex += 20;
                setKvLibrary();
                Books_SearchParsejson();
            }
        });

        etBookSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    constant.hideSoftKeyboard(getActivity());
                    // Resets paging to the first 20 rows and empties the list before the new
                    // query, so hits from the old search do not mix in.
                    startIndex = 0;
                    count = 20;
                    setKvLibrary();
                    kvLibrary.put("searchContent", etBookSearch.getText().toString());
                    bookList.clear();
                    if (adapter_bookSearch != null) adapter_bookSearch.notifyDataSetChanged();
                    flag = 0;
                    Books_SearchParsejson();
                    return true;
                }
                return false;
            }
        });
        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                itemclick(position);
            }
        });
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Navigation2)getActivity()).opencloseSlidePanel();
            }
        });
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset and query as the keyboard search action.
                constant.hideSoftKeyboard(getActivity());
                startIndex = 0;
                count = 20;
                setKvLibrary();
                kvLibrary.put("searchContent", etBookSearch.getText().toString());
                bookList.clear();
                if (adapter_bookSearch != null) adapter_bookSearch.notifyDataSetChanged();
                flag = 0;
                Books_SearchParsejson();
            }
        });
        return llLayout;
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
     * Must run after llLayout is inflated, because every view lookup searches inside it; it also
     * sets the university name and the service URL.
     */
    private void findID(){
        lvSearch = (ListView) llLayout.findViewById(R.id.lvBookSearch);
        btNext = (Button) llLayout.findViewById(R.id.btNextBookSearch);
        etBookSearch = (EditText) llLayout.findViewById(R.id.etBookSearch);
        imgMenu= (ImageView) llLayout.findViewById(R.id.imgMenu);
        imgSearch= (ImageView) llLayout.findViewById(R.id.imgSearch);
        txtUniName= (TextView) llLayout.findViewById(R.id.txtUniName);
        txtUniName.setText(constant.GetUniName(faActivity));
        URL = constant.GetWebserviceLink(getActivity());
    }

    /**
     * Sends the current kvLibrary to Books_Search; on an OK reply it appends the rows, refreshes
     * the adapter and sets the Next label, for example 20/45.
     */
    private void Books_SearchParsejson(){
        params = new MyTaskParams(URL,METHOD_NAME,kvLibrary,getActivity());
        MyParseJson task = new MyParseJson(getActivity()) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                JSONArray dataArray;
                try {
                    if(jsonObject!=null) {
                        if (jsonObject.getString("responseCode").equals("OK")) {

                            // The total number of hits arrives in errorMessage.
                            allBorrow = jsonObject.getInt("errorMessage");
                            JSONObject responseData = jsonObject.getJSONObject("responseData");
                            dataArray = responseData.getJSONArray("SearchResult");
                            JSONObject dataObjectBook;

                            for (int i = 0; i < dataArray.length(); i++) {
                                dataObjectBook = dataArray.getJSONObject(i);
                                // Each row also gets the website URL from Constant; a missing
                                // field throws JSONException and leaves the earlier rows in
                                // bookList.
                                bookList.add(new BookSearch(dataObjectBook.getString("RecordID"), dataObjectBook.getString("Title"),
                                        dataObjectBook.getString("Author"), dataObjectBook.getString("PublishYear"), dataObjectBook.getString("TotalCopies"),
                                        dataObjectBook.getString("TotalFiles"),constant.GetWebsiteURL(getActivity())));
                            }
                            if (flag == 0) {
                                adapter_bookSearch = new adapter_BookSearch(getActivity(), bookList,getActivity());
                                lvSearch.setAdapter(adapter_bookSearch);
                                flag = 1;
                            }
                            adapter_bookSearch.notifyDataSetChanged();
                            btNext.setText("Xem Tiếp(" + Math.min(count, allBorrow) + "/" + allBorrow + ")");
                            ViewGroup.LayoutParams lpbt = btNext.getLayoutParams();
                            // While rows remain, the list gets height 0 and weight 0.9 so it
                            // shares the space with the button; with 45 hits, the first page of 20
                            // takes this path.
                            if (lvSearch.getCount() < allBorrow) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lvSearch.getLayoutParams();
                                lp.height = 0;
                                lp.weight = 0.9f;
                                lvSearch.setLayoutParams(lp);
                                btNext.setVisibility(View.INVISIBLE);
                                lpbt.height = ViewGroup.LayoutParams.MATCH_PARENT;
                                btNext.setLayoutParams(lpbt);
                                btNext.setVisibility(View.VISIBLE);
                            }
                            // Both checks lead to the same updateUI call; 15 hits pass both
                            // checks, while 45 hits pass only the second, and only after the third
                            // page.
                            if (allBorrow <= 20) {
                                updateUI(lpbt);
                            }
                            if (lvSearch.getCount() >= allBorrow) {
                                updateUI(lpbt);
                            }
                            turnOffDialog();
                        } else {
                            // A non-OK reply is shown as no books found, and the list is given
                            // full height.
                            Toast.makeText(getActivity(), "Không tìm thấy sách", Toast.LENGTH_SHORT).show();
                            ViewGroup.LayoutParams lpbt = btNext.getLayoutParams();
                            updateUI(lpbt);
                            turnOffDialog();
                        }
                    }
                    else{
                        Toast.makeText(getActivity(),"Thiết bị có vấn đề về kết nối!!!",Toast.LENGTH_SHORT).show();
                        turnOffDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showReplyError();
                }
            }
        };
        // From Honeycomb on, the thread pool runs this request, so it does not wait behind other
        // tasks on the default serial executor.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }
    /**
     * Overwrites only the authenticationCode, startIndex and count keys and always asks for 20
     * rows; the search handlers add searchContent, and it stays in the map.
     */
    private void setKvLibrary(){
        kvLibrary.put("authenticationCode","YOUR_AUTHENTICATION_CODE");
        kvLibrary.put("startIndex",startIndex);
        kvLibrary.put("count",20);

    }

    private void updateUI(ViewGroup.LayoutParams lpbt){
        // Gives the list MATCH_PARENT height and makes the button fill its own slot; the list's
        // layout weight is left unchanged.
        ViewGroup.LayoutParams lp = lvSearch.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lvSearch.setLayoutParams(lp);
        btNext.setVisibility(View.INVISIBLE);
        lpbt.height = ViewGroup.LayoutParams.MATCH_PARENT;
        btNext.setLayoutParams(lpbt);
        btNext.setVisibility(View.VISIBLE);
    }
        void itemclick(int position){
        // position indexes bookList because the adapter is built on that list; the recordId extra
        // tells BookDetail which record to show.
        Intent BookDetail1 = new Intent(getActivity(),BookDetail.class);
        BookDetail1.putExtra("recordId",bookList.get(position).getRecordID());
        startActivity(BookDetail1);
        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the soft keyboard hidden when the hosting activity's window is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

}
