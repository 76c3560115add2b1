/*
 * Lets the user pick one inventory from a list that the web service returns for
 * Circulation_GetInventories, then hands the choice back to the calling activity. onCreate fills
 * the request map, starts the MyParseJson task and installs a click listener. The task's
 * onPostExecute fills inventoriesList from responseData.Data and builds the adapter over that same
 * list, so a clicked position indexes straight into it. A click returns RESULT_OK with the chosen
 * Inventories and finishes. Back instead finishes this screen together with the activity held in
 * ReaderInfo.faActivity.
 */
package library.b.a.librarybook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import library.b.a.librarybook.Layout_adapter.adapter_listview_GetInventories;
import library.b.a.librarybook.Object.Inventories;
import library.b.a.librarybook.Object.University;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Getinventories extends AppCompatActivity {

    private String URL;
    private final String METHOD_NAME = "Circulation_GetInventories";
    MyTaskParams params;
    Map<String, Object> kvLibrary = new HashMap<>();
    Constant constant = new Constant();
    // Tao bien
    TextView edChooseInventory;
    TextView txtUniName;
    ListView lvInventories;
    University university;
    adapter_listview_GetInventories adapterInventories;

    User user;
    /**
     * A raw list shared by the adapter and the click listener, so each ListView position is an
     * index into it.
     */
    ArrayList inventoriesList = new ArrayList<>();
    Inventories inventories;
    Intent intentReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_inventories);
        lvInventories = (ListView) findViewById(R.id.listView_Inventories);
        edChooseInventory = (TextView) findViewById(R.id.edChooseInventory);

        txtUniName = (TextView) findViewById(R.id.txtUniName);
        txtUniName.setText(constant.GetUniName(this));

        URL = constant.GetWebserviceLink(this);
        getIntent().getExtras();

        kvLibrary.put("authenticationCode", "YOUR_AUTHENTICATION_CODE");
        kvLibrary.put("userId", constant.UserID(this));

        try {
            myParseJson();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        // The listener is set at once, but the list view has no adapter until onPostExecute
        // succeeds, so clicks can only come after a successful load.
        lvInventories.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                intentReader = new Intent();
                intentReader.putExtra("user", user);

                // The cast is needed because inventoriesList is a raw ArrayList.
                inventories = (Inventories) inventoriesList.get(position);
                intentReader.putExtra("inventoriesItem", inventories);

                // Returns RESULT_OK with the "user" and "inventoriesItem" extras to the activity
                // that started this one for a result, then finishes.
                setResult(RESULT_OK, intentReader);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                finish();

            }
        });

    }

    public void onBackPressed() {
        // Back returns no result: it finishes the activity held in ReaderInfo.faActivity and then
        // this one.
        ReaderInfo.faActivity.finish();
        finish();
    }

    /**
     * Results from activities started here are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_getinventories, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void myParseJson() throws InterruptedException, ExecutionException, TimeoutException {
        // Starts the task with execute, so it queues on AsyncTask's default serial executor.
        params = new MyTaskParams(URL, METHOD_NAME, kvLibrary, this);

        //Khởi tạo Asyntask
        new MyParseJson(Getinventories.this) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            JSONObject dataObject = jsonObject.getJSONObject("responseData");
                            JSONArray jsonArrayData = dataObject.getJSONArray("Data");
                            // Each element of responseData.Data becomes one Inventories built from
                            // InventoryID, InventoryName, Campus and LoanDays. A missing key or
                            // wrong type throws JSONException, which skips the adapter setup and
                            // leaves any rows already added in the list.
                            for (int i = 0; i < jsonArrayData.length(); i++) {
                                JSONObject dataObjectInventories = jsonArrayData.getJSONObject(i);
                                inventoriesList.add(new Inventories(dataObjectInventories.getInt("InventoryID"),
                                        dataObjectInventories.getString("InventoryName"),
                                        dataObjectInventories.getString("Campus"), dataObjectInventories.getInt("LoanDays")));

                            }
                            // The adapter is created after the loop over the same list; an empty
                            // Data array gives an empty list view.
                            adapterInventories = new adapter_listview_GetInventories(inventoriesList, Getinventories.this);
                            lvInventories.setAdapter(adapterInventories);
                            adapterInventories.notifyDataSetChanged();
                            turnOffDialog();
                        } else {
                            // A response other than OK shows the server's errorMessage and leaves
                            // the list without an adapter.
                            Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                        }
                    } else {
                        // A null result from the task shows a fixed message without reading any
                        // field.
                        Toast.makeText(getApplicationContext(), "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT).show();
                        turnOffDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showReplyError();
                }

            }
        }.execute(params);
    }
}
