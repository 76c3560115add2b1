/*
 * Lets the user search library readers by text or by scanning a card, and pages through the
 * matches. A keyboard search action or the search image resets paging, clears ReaderList and calls
 * ReaderSearchParseJson. That method posts kvLibrary as a Readers_Search request and appends the
 * returned rows to ReaderList. The Next button advances startIndex and count by 20 and requests
 * the following page, which is appended to the same list. startIndex, count, flag, ReaderList and
 * kvLibrary are shared between the listeners and the response callback. A scanned card opens
 * ReaderInfoSearch with a cardNumber extra, and a tapped row opens it with a readerId extra.
 */
package library.b.a.librarybook;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import library.b.a.librarybook.Layout_adapter.adapter_Reader;
import library.b.a.librarybook.Object.Reader;
import library.b.a.librarybook.data.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderSearch extends Fragment {
    //Adapter lay doc gia tra ve
    adapter_Reader adapter_reader;
    //Listview doc gia
    ListView lvSearch;
    //Tong so doc gia khong chi nhung tra ve se lon hon 20
    int allBorrow;
    //Nut next
    Button btNext;
    //Imagebutton
    ImageView imgMenu;
    ImageView imgSearch;
    ImageView imgSearchReader;
    //Layout root
    private LinearLayout llLayout;
    //Ve tu khoa search
    EditText etSearch;
    //Screen brain
    private FragmentActivity faActivity;
    TextView txtUniName;
    //Truyen ten ham tim kiem len de lay gia tri tra ve
    private final String METHOD_NAME = "Readers_Search";
    private String URL;
    MyTaskParams params;
    Map<String, Object> kvLibrary = new HashMap<>();
    Constant constant = new Constant();
    /**
     * Offset of the next page sent to the server; only the two reset paths and the Next button
     * change it.
     */
    int startIndex = 0;
    /**
     * Number of rows the user will have after the current request, used only in the Next label.
     * setKvLibrary always asks the server for 20 rows, not for this value.
     */
    int count = 20;
    /**
     * Stays 0 until the first successful response after a reset creates and attaches the adapter,
     * then becomes 1 so later pages only refresh it.
     */
    int flag = 0;
    /**
     * Accumulates rows across pages. The adapter is built on this same list, so clearing it and
     * calling notifyDataSetChanged empties the view.
     */
    ArrayList<Reader> ReaderList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for findID, which needs the activity as a context for the university name.
        faActivity = (FragmentActivity) super.getActivity();
        // Inflate the layout for this fragment
        llLayout = (LinearLayout) inflater.inflate(R.layout.activity_reader_search,
                container, false);
        // Must follow the inflate call, because every view lookup goes through llLayout.
        findID();

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the defaults, the first press gives startIndex 20 and count 40, so the
                // label reads "(40/N)", or "(N/N)" when N is smaller, while rows 21–40 are
                // fetched. searchContent stays in kvLibrary from the last search.
                ReaderSearch.this.count += 20;
                ReaderSearch.this.startIndex += 20;
                ReaderSearch.this.setKvLibrary();
                ReaderSearchParseJson();
            }
        });
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a card scan; the result comes back through onActivityResult.
                constant.Scan(ReaderSearch.this, "Quét thẻ độc giả");
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    constant.hideSoftKeyboard(getActivity());
                    // The reset must happen before setKvLibrary so that page 0 is requested.
                    // Clearing ReaderList and flag keeps a new search from appending to old
                    // results; the list is told at once that its rows are gone. The image search
                    // button below does the same.
                    startIndex = 0;
                    count = 20;
                    setKvLibrary();
                    kvLibrary.put("searchContent", etSearch.getText().toString().trim());
                    ReaderList.clear();
                    if (adapter_reader != null) adapter_reader.notifyDataSetChanged();
                    flag = 0;
                    ReaderSearchParseJson();
                    return true;
                }
                return false;
            }
        });

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemclick(position);
            }
        });

        // The host activity must be a Navigation2, or this cast fails.
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Navigation2) ReaderSearch.this.getActivity()).opencloseSlidePanel();
            }
        });
        imgSearchReader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset-then-search sequence as the keyboard search action.
                constant.hideSoftKeyboard(getActivity());
                startIndex = 0;
                count = 20;
                setKvLibrary();
                kvLibrary.put("searchContent", etSearch.getText().toString().trim());
                ReaderList.clear();
                if (adapter_reader != null) adapter_reader.notifyDataSetChanged();
                flag = 0;
                ReaderSearchParseJson();
            }
        });
        return llLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // IntentIntegrator returns null for results that are not from the scanner, and a result
        // without content opens nothing either.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // handle scan result
            String scanContent = scanResult.getContents();
            if (scanContent != null) {
                Intent it = new Intent(getActivity(), ReaderInfoSearch.class);
                // Opens the detail screen by card number, which ReaderInfoSearch checks before
                // readerId.
                it.putExtra("cardNumber", scanContent);
                startActivity(it);
            }
        }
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

    private void findID() {
        imgSearch = (ImageView) llLayout.findViewById(R.id.imgReaderSearch);
        lvSearch = (ListView) llLayout.findViewById(R.id.lvReader);
        btNext = (Button) llLayout.findViewById(R.id.btNextReader);
        etSearch = (EditText) llLayout.findViewById(R.id.etReaderSearch);
        imgMenu = (ImageView) llLayout.findViewById(R.id.imgMenu);
        imgSearchReader = (ImageView) llLayout.findViewById(R.id.imgSearch);
        txtUniName = (TextView) llLayout.findViewById(R.id.txtUniName);
        txtUniName.setText(constant.GetUniName(faActivity));

        // Web service endpoint used by every request from this fragment.
        URL = constant.GetWebserviceLink(getActivity());
    }

    /**
     * Ham dung de lay tin tu Json tra ve
     */
    private void ReaderSearchParseJson() {
        // kvLibrary must already hold startIndex and count and, after a search, searchContent.
        params = new MyTaskParams(URL, METHOD_NAME, kvLibrary, getActivity());
        MyParseJson parseTask = new MyParseJson(getActivity()) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            // The server's errorMessage holds the total match count and is read as
                            // an int. A non-numeric value throws a JSONException, reported below.
                            allBorrow = jsonObject.getInt("errorMessage");
                            JSONObject data = jsonObject.getJSONObject("responseData");
                            JSONArray dataObj = data.getJSONArray("SearchResult");
                            // Rows are only appended, never replacing earlier pages, so a new
                            // search relies on the caller having cleared ReaderList first.
                            for (int i = 0; i < dataObj.length(); i++) {
                                JSONObject dataObjectReader = dataObj.getJSONObject(i);
                                ReaderList.add(new Reader(dataObjectReader.getString("RowNumber"),
                                        dataObjectReader.getString("ReaderID"),
                                        dataObjectReader.getString("CardNumber"),
                                        dataObjectReader.getString("ReaderName"),
                                        dataObjectReader.getString("RoleName"),
                                        dataObjectReader.getString("GroupName"),
                                        constant.GetWebsiteURL(getActivity())
                                ));
                            }
                            if (flag == 0) {
                                adapter_reader = new adapter_Reader(getActivity(), ReaderList, getActivity());

                                lvSearch.setAdapter(adapter_reader);
                                flag = 1;
                            }
                            adapter_reader.notifyDataSetChanged();
                            // With 45 matches the label reads (20/45) after the first page and
                            // (40/45) after one Next press. After two presses it reads (45/45),
                            // since count grows to 60 but is capped by the total.
                            btNext.setText("Xem Tiếp (" + Math.min(count, allBorrow) + "/" + allBorrow + ")");
                            ViewGroup.LayoutParams lpbt = btNext.getLayoutParams();
                            // While rows remain, the list gets height 0 with weight 0.9 so it
                            // shares the layout with the Next button, which fills its own slot.
                            // For example, 20 of 45 rows shown takes this branch.
                            if (lvSearch.getCount() < allBorrow) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lvSearch.getLayoutParams();
                                lp.height = 0;
                                lp.weight = 0.9f;
                                lvSearch.setLayoutParams(lp);
                                btNext.setVisibility(View.INVISIBLE);
                                lpbt.height = LinearLayout.LayoutParams.MATCH_PARENT;
                                btNext.setLayoutParams(lpbt);
                                btNext.setVisibility(View.VISIBLE);
                            }
                            // Once every row is shown, or the total fits in one page, updateUI
                            // returns the list to full height; with 45 matches this happens when
                            // the third page brings the list to 45. Both checks can pass at once,
                            // which just sets the same values twice.
                            if (allBorrow <= 20) {
                                updateUI(lpbt);
                            }
                            if (lvSearch.getCount() >= allBorrow) {
                                updateUI(lpbt);
                            }
                            turnOffDialog();
                        } else {
                            // Any responseCode other than OK is reported as no readers found and
                            // resets the layout; ReaderList is left as the caller had it.
                            Toast.makeText(getActivity(), "Không tìm thấy đọc giả", Toast.LENGTH_SHORT).show();
                            ViewGroup.LayoutParams lpbt = btNext.getLayoutParams();
                            updateUI(lpbt);
                            turnOffDialog();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT).show();
                        turnOffDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showReplyError();
                }
            }
        };
        // From Honeycomb on, the thread pool executor lets this request run alongside other tasks
        // instead of queuing on the serial default executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            parseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        else parseTask.execute(params);
    }

    /**
     * hàm update UI cho cả button và listview
     */
    private void updateUI(ViewGroup.LayoutParams lpbt) {
        // Gives the list full height and the button full height, switching the button invisible
        // and back to visible around the change.
        ViewGroup.LayoutParams lp = lvSearch.getLayoutParams();
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        lvSearch.setLayoutParams(lp);
        btNext.setVisibility(View.INVISIBLE);
        lpbt.height = LinearLayout.LayoutParams.MATCH_PARENT;
        btNext.setLayoutParams(lpbt);
        btNext.setVisibility(View.VISIBLE);
    }

    /**
     * Ham dung de click item tren listview
     */
    void itemclick(int position) {
        Intent it = new Intent(getActivity(), ReaderInfoSearch.class);
        // position indexes ReaderList directly, so the list and the adapter's rows must stay in
        // step.
        it.putExtra("readerId", ReaderList.get(position).getReaderID());
        startActivity(it);
        // The slide-left animation here pairs with the slide-right used when ReaderInfoSearch
        // closes.
        getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    //add key vao
    private void setKvLibrary() {
        // count is sent as the fixed page size 20, not the count field, so each request asks for
        // one page of 20 starting at startIndex.
        kvLibrary.put("authenticationCode", "YOUR_AUTHENTICATION_CODE");
        kvLibrary.put("startIndex", startIndex);
        kvLibrary.put("count", 20);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen first opens.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
