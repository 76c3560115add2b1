/*
 * Picks the library the app works with. On start, if University.txt holds a saved library, the
 * list is skipped: with a saved account in Account.txt the app goes to MainMenu, otherwise to the
 * login screen, and this activity finishes. With no saved library, the list of libraries is
 * fetched from the service and shown. Tapping an entry saves it and opens login, or, when this
 * activity was started for a result, hands the entry back to the caller. checkUniversity and
 * checkLogin fill the university and user fields, which CheckAccount then sends on.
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
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import library.b.a.librarybook.Layout_adapter.adapterUniversity;
import library.b.a.librarybook.Object.University;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseUni extends AppCompatActivity {

    /**
     * Filled by checkUniversity from the saved file and passed on by CheckAccount.
     */
    University university;
    /**
     * Filled by checkLogin from Account.txt.
     */
    User user;

    MyTaskParams params;
    adapterUniversity adapterUniversity;
    Map<String, Object> kvLibrary = new HashMap<String, Object>();
    Constant constant = new Constant();

    ListView lvChooseUni;
    /**
     * Each successful response adds to this list; ListView positions index into it.
     */
    ArrayList<University> universityArrayList = new ArrayList<University>();

    private final String URL = "http://service.example";
    private final String METHOD_NAME = "Agent_GetLibraries";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_uni);

        lvChooseUni = (ListView) findViewById(R.id.lvChooseUni);

        kvLibrary.put("authenticationCode", "YOUR_AUTHENTICATION_CODE");

        // checkUniversity loads the saved library into the university field; with none saved, the
        // list is fetched instead.
        if(checkUniversity()) {
            CheckAccount();
        }else{
            myParseJson();
        }

        lvChooseUni.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes universityArrayList in the same order the adapter shows it.
                listItemOnClick(position);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_choose_uni, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void myParseJson() {
        params = new MyTaskParams(URL, METHOD_NAME, kvLibrary, this);

        MyParseJson ParseJsonAsyn =  new MyParseJson(this) {
            @Override
            protected void onPostExecute(JSONObject result) {
                try {
                    if (result != null) {
                        if (result.getString("responseCode").equals("OK")) {
                            String errorMessage = result.getString("errorMessage");

                            JSONObject responseData = result.getJSONObject("responseData");

                            JSONArray jsonArray = responseData.getJSONArray("Libraries");

                            // Each entry needs all six keys; a missing one throws JSONException,
                            // the adapter is never set and showReplyError runs.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject dataObjectLibrary = jsonArray.getJSONObject(i);
                                universityArrayList.add(new University(dataObjectLibrary.getString("LibraryID"),
                                        dataObjectLibrary.getString("LibraryAlias"),
                                        dataObjectLibrary.getString("LibraryName"),
                                        dataObjectLibrary.getString("AgentServiceUrl"),
                                        dataObjectLibrary.getString("WebsiteUrl"),
                                        dataObjectLibrary.getString("AllowLogin")));
                            }
                            adapterUniversity = new adapterUniversity(universityArrayList, ChooseUni.this);
                            lvChooseUni.setAdapter(adapterUniversity);
                            adapterUniversity.notifyDataSetChanged();

                            // Closes the progress dialog only after the list is bound.
                            turnOffDialog();

                        } else {
                            Toast.makeText(getApplicationContext(), result.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT).show();
                        turnOffDialog();
                        // With no result at all, the activity finishes, so no library list is
                        // shown.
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


    /**
     * Any exception, including a missing University.txt before the first save, is caught, and the
     * method returns false.
     */
    private boolean checkUniversity() {
        String chuoiten = "";
        try {
            FileInputStream inten = openFileInput("University.txt");
            // For a local file, available() gives the remaining length, so one read takes the
            // whole content.
            int size = inten.available();
            byte[] dem = new byte[size];
            inten.read(dem);
            inten.close();
            chuoiten = new String(dem);
            // An empty file returns false here; fewer than six fields throw below, so the method
            // returns false too.
            if (chuoiten != null && !chuoiten.equals("")) {

                // Fields are taken by position: a saved "a-b-c-d-e-f" gives ID a, name b, alias c,
                // reader service URL d, website URL e and allowLogin f, the same order SaveUni
                // writes.
                String[] chuoi = chuoiten.split("-");
                university = new University();
                university.setLibraryID(chuoi[0]);
                university.setLibraryName(chuoi[1]);
                university.setLibraryAlias(chuoi[2]);
                university.setReaderServiceUrl(chuoi[3]);
                university.setWebsiteUrl(chuoi[4]);
                university.setAllowLogin(chuoi[5]);

                // Leaves the university field filled for CheckAccount to send on.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void SaveUni(String UniId, String UniName, String LibraryAlias, String ReaderServiceUrl, String WebsiteUrl, String AllowLogin) {
        try {
            FileOutputStream luuUni = openFileOutput("University.txt", MODE_APPEND);
            // Joins the six values with "-" in the order checkUniversity reads them back.
            String chuoi = UniId + "-" + UniName + "-" + LibraryAlias + "-" + ReaderServiceUrl + "-" + WebsiteUrl + "-" + AllowLogin;
            luuUni.write(chuoi.getBytes());
            luuUni.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches finish this activity, so it does not stay on the back stack behind the next
     * screen.
     */
    private void CheckAccount(){
        if (checkUniversity()) {
            if (checkLogin()) {
                Intent intent = new Intent(getApplicationContext(), MainMenu.class);
                intent.putExtra("user", user);
                intent.putExtra("University", university);
                // Called only on the way to MainMenu, not on the way to login.
                constant.ResetCardNumber(this);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("University", university);
                startActivity(intent);
                finish();
            }
        }
    }
    /**
     * Reads Account.txt the same way: a missing file, empty content or fewer than two "-"
     * separated parts all end in false, because the index error is caught below.
     */
    private boolean checkLogin() {
        String chuoiten = "";
        try {
            FileInputStream inten = openFileInput("Account.txt");
            int size = inten.available();
            byte[] dem = new byte[size];
            inten.read(dem);
            inten.close();
            chuoiten = new String(dem);
            if (chuoiten != null && !chuoiten.equals("")) {

                String[] chuoi = chuoiten.split("-");
                // The first two parts become the second and third constructor arguments; the first
                // argument is an empty string.
                user = new User("", chuoi[0], chuoi[1]);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void listItemOnClick(int position){
        // getCallingActivity is null when this screen was opened with startActivity rather than
        // for a result.
        if (this.getCallingActivity() == null) {
            Intent Login = new Intent(getApplicationContext(), MainActivity.class);

            Login.putExtra("University", universityArrayList.get(position));
            // Saved before login starts, so the next launch finds University.txt and skips the
            // list.
            SaveUni(universityArrayList.get(position).getLibraryID(),
                    universityArrayList.get(position).getLibraryName(),
                    universityArrayList.get(position).getLibraryAlias(),
                    universityArrayList.get(position).getReaderServiceUrl(),
                    universityArrayList.get(position).getWebsiteUrl(),
                    universityArrayList.get(position).getAllowLogin());
            startActivity(Login);
            finish();
        } else {
            // The result path hands the chosen library back to the caller without saving it to
            // University.txt.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("University", universityArrayList.get(position));
            setResult(RESULT_OK, returnIntent);
            ChooseUni.this.finish();
        }
    }
}
