/*
 * Lets the user pick a start and an end date, then asks the web service for the blocks created in
 * that range and lists them. onCreate wires the views, puts the authentication code into
 * kvLibrary, and reads the User from the "user" extra and the service link from Constant. Each
 * date field opens a picker through setDateTimeField. Once both fields hold text, a delayed task
 * adds startDate and endDate to kvLibrary and calls myParseJson, which runs MyParseJson and fills
 * the ListView from the "Data" array. kvLibrary is shared state, so its keys carry over from one
 * request to the next.
 */
package library.b.a.librarybook;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import library.b.a.librarybook.Layout_adapter.adapter_Block;
import library.b.a.librarybook.Layout_adapter.adater_BookExcute;
import library.b.a.librarybook.Object.Block;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckBook extends AppCompatActivity {

    ListView lvSearchBlock;
    TextView txtStartDate, txtEndDate, txtUniName;
    ImageView imgBack;
    Bundle data;

    User user;
    /**
     * Supplies the university name shown in the header and the web service link read in onCreate.
     */
    Constant constant = new Constant();

    adapter_Block adapter_block;
    adater_BookExcute adater_bookExcute;
    private SimpleDateFormat dateFormatter;
    /**
     * Replaced with a new dialog on every tap of either date field.
     */
    private DatePickerDialog fromDatePickerDialog;

    /**
     * Rebuilt on every myParseJson call, so it always carries the current kvLibrary.
     */
    MyTaskParams params;
    List<ApplicationInfo> mAppList;
    private String URL;
    private final String METHOD_NAME = "CopyStatistic_SearchBlocks";
    /**
     * Request arguments sent with every call; put overwrites startDate and endDate, so a re-query
     * replaces the old range rather than adding a second one.
     */
    Map<String, Object> kvLibrary = new HashMap<String, Object>();
    /**
     * Replaced by a new list on each successful response, so results from an earlier range are
     * dropped, not merged.
     */
    ArrayList<Block> BlockList = new ArrayList<Block>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_book);

        txtStartDate = (TextView) findViewById(R.id.etStartDate);
        txtEndDate = (TextView) findViewById(R.id.etEndDate);
        lvSearchBlock = (ListView) findViewById(R.id.lvSearchBlocks);

        // Set once here and sent with every later request.
        kvLibrary.put("authenticationCode", "YOUR_AUTHENTICATION_CODE");

        imgBack = (ImageView) findViewById(R.id.imgBack);
        txtUniName = (TextView) findViewById(R.id.txtUniName);
        txtUniName.setText(constant.GetUniName(this));

        // Both fields are written in this day/month/year form; e.g. year Y, month index 2, day 5
        // becomes "05/03/Y". The fixed locale keeps the output the same on every device.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        data = getIntent().getExtras();
        // The starting Intent must carry extras; if getExtras returns null this line throws a
        // NullPointerException.
        user = data.getParcelable("user");
        // Read once, so every request from this screen goes to the link that was current at
        // creation.
        URL = constant.GetWebserviceLink(this);

        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields share one handler; the picked date is written into whichever view
                // was tapped.
                setDateTimeField(txtStartDate);
            }
        });

        txtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateTimeField(txtEndDate);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Plays the slide-right animation, the same one used on back press, so leaving
                // looks the same either way.
                overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's, and then
        // nothing happens.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String contents = result.getContents();
            // A null content means the scan produced no text, so only a short toast is shown.
            if (contents != null) {
                adater_bookExcute = new adater_BookExcute(BlockList, this);
            } else {
                Toast.makeText(getApplicationContext(), "That Bai", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_check_book, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed here with no further action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void myParseJson() {
        // Built from the current kvLibrary, so the dates put just before this call are included in
        // the request.
        params = new MyTaskParams(URL, METHOD_NAME, kvLibrary, this);

    // onPostExecute runs on the UI thread after the task finishes, so it can touch the ListView
    // directly; turnOffDialog and showReplyError come from MyParseJson.
    MyParseJson ParseJsonAsyn =  new MyParseJson(this) {
            @Override
            protected void onPostExecute(JSONObject result) {
                try {
                    if (result != null) {
                        // getString throws JSONException when a key is absent, which skips to the
                        // catch block and showReplyError.
                        if (result.getString("responseCode").equals("OK")) {
                            // errorMessage holds the number of blocks found; it is read as text,
                            // as the failure branch reads it, and not used further.
                            String errorMessage = result.getString("errorMessage");

                            BlockList = new ArrayList<>();
                            JSONObject responseData = result.getJSONObject("responseData");

                            JSONArray dataArray = responseData.getJSONArray("Data");

                            // Every entry must carry all four keys; one missing key throws and
                            // aborts the loop, so the adapter is not replaced and the old list
                            // stays on screen.
                            for(int i = 0;i<dataArray.length();i++){
                                JSONObject dataObjectBlock = dataArray.getJSONObject(i);
                                BlockList.add(new Block(dataObjectBlock.getString("BlockID"),
                                                                    dataObjectBlock.getString("BlockName"),
                                                                    dataObjectBlock.getString("CreatedDate"),
                                                                    dataObjectBlock.getString("CreatedBy")));
                            }
                            // A new adapter is made for each response instead of refreshing the
                            // old one.
                            adapter_block = new adapter_Block(BlockList, CheckBook.this);
                            lvSearchBlock.setAdapter(adapter_block);
                            adapter_block.notifyDataSetChanged();

                            // The progress dialog closes only after the list is set; the other
                            // branches close it as well, except the JSON error path, which calls
                            // showReplyError.
                            turnOffDialog();

                        } else {
                            Toast.makeText(getApplicationContext(), result.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                        }
                    } else {
                        // With no result at all, the toast is shown and the activity finishes,
                        // returning to the previous screen.
                        Toast.makeText(getApplicationContext(), "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT).show();
                        turnOffDialog();
                        finish();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    showReplyError();
                }
            }
        };
        ParseJsonAsyn.execute(params);

    }

    private void setDateTimeField(final TextView textView) {
        // The picker always opens on today's date, not on a date already in the field.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, as Calendar.set expects, so it is passed through
                // unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                textView.setText(dateFormatter.format(newDate.getTime()));
                // A request goes out only when both fields have text. Picking just the start date
                // sends nothing, picking the end date then sends the first request, and any later
                // change to either field sends a new one.
                if(!txtStartDate.getText().toString().equals("") && !txtEndDate.getText().toString().equals("")){
                    // The Handler is created on the UI thread, so the runnable runs there about
                    // 100 ms after this callback returns.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The values are read from the views when the runnable runs, not when
                            // the date was picked.
                            kvLibrary.put("startDate", txtStartDate.getText().toString());
                            kvLibrary.put("endDate", txtEndDate.getText().toString());
                            myParseJson();
                        }
                    }, 100);
                }
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.show();
    }
}
