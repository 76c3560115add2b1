/*
 * Shows one library reader's details fetched from a web service. onCreate binds the views and
 * builds the request map from the launching intent's extras in findID. It then calls
 * myParseJsonReader, which posts that map with the GetReaderInfo method name through a MyParseJson
 * task. That task's onPostExecute fills the text views from the first ReaderInfo record and loads
 * a photo. The views, kvLibrary and URL must all be set by findID before the request is sent,
 * because the callback writes to those views. Leaving by the back image or the system back key
 * plays the same slide-right transition.
 */
package library.b.a.librarybook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import library.b.a.librarybook.data.Config;
import library.b.a.librarybook.data.Constant;
import library.b.a.librarybook.lazyload.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReaderInfoSearch extends AppCompatActivity {
    // image
    ImageView imgReader;
    ImageView imgBack;
    // textview
    TextView txtcardNumber;
    TextView txtReaderName;
    TextView txtGenderName;
    TextView txtDateOfBirth;
    TextView txtEndDate;
    TextView txtOlogy;
    TextView txtEmail;
    TextView txtPhone;
    TextView txtNote;
    TextView txtReaderTypeName;
    TextView txtGroupName;
    TextView txtRoleName;
    TextView txtDepartmentName;
    TextView txtAddress;
    TextView txtReaderStatusName;
    TextView txtIdentityCardNumber;
    TextView txtUniName;


    ImageLoader imageLoader;

    /**
     * Request parameters sent to the web service. findID fills them once, with the authentication
     * code and either a card number or a reader ID.
     */
    Map<String, Object> kvLibrary = new HashMap<>();
    Constant constant = new Constant();
    private final String METHOD_NAME = "GetReaderInfo";
    private String URL;
    /**
     * Built anew on each call to myParseJsonReader from URL, METHOD_NAME and kvLibrary.
     */
    MyTaskParams params;
    Bundle data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader_info_search);

        // Runs first so that URL and kvLibrary are ready and every text view is bound before the
        // request's callback can write to them.
        findID();

        try {
            // The request goes out as soon as the screen is created; the three checked exceptions
            // the method declares are only logged here.
            myParseJsonReader("");
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first and then overriding the transition plays the slide-right
                // animation as this screen closes; onBackPressed below does the same for the
                // system back key.
                ReaderInfoSearch.this.finish();
                overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Calls super first so the activity finishes, then applies the same slide-right animation
        // as the back image.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reader_info_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action; every other item falls through to
            // the default handling.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void findID() {
        txtcardNumber = (TextView) findViewById(R.id.txtcardNumber);
        txtReaderName = (TextView) findViewById(R.id.txtReaderName);
        txtGenderName = (TextView) findViewById(R.id.txtGenderName);
        txtDateOfBirth = (TextView) findViewById(R.id.txtDateOfBirth);
        txtEndDate = (TextView) findViewById(R.id.txtEndDate);
        txtOlogy = (TextView) findViewById(R.id.txtOlogy);
        txtEmail = (TextView) findViewById(R.id.txtEmail);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtNote = (TextView) findViewById(R.id.txtNote);
        txtReaderTypeName = (TextView) findViewById(R.id.txtReaderTypeName);
        txtRoleName = (TextView) findViewById(R.id.txtRoleName);
        txtGroupName = (TextView) findViewById(R.id.txtGroupName);
        txtDepartmentName = (TextView) findViewById(R.id.txtDepartmentName);
        txtAddress = (TextView) findViewById(R.id.txtAddress);
        txtReaderStatusName = (TextView) findViewById(R.id.txtReaderStatusName);
        txtIdentityCardNumber = (TextView) findViewById(R.id.txtIdentityCardNumber);
        txtUniName = (TextView) findViewById(R.id.txtUniName);
        // The header's university name comes from Constant for this context.
        txtUniName.setText(constant.GetUniName(this));

        imgReader = (ImageView) findViewById(R.id.imgReaderInfo);
        imgBack = (ImageView) findViewById(R.id.imgBack);

        kvLibrary.put("authenticationCode", "YOUR_AUTHENTICATION_CODE");

        // A cardNumber extra wins over readerId. With a card number the request carries readerId
        // 0; with only a reader ID it carries an empty card number. If neither extra is present,
        // only the authentication code is sent.
        if(getIntent().getExtras().getString("cardNumber")!=null)
        {
            kvLibrary.put("cardNumber", getIntent().getExtras().getString("cardNumber"));
            kvLibrary.put("readerId", 0);
        }
        else if(getIntent().getExtras().getString("readerId")!=null){
            kvLibrary.put("cardNumber", "");
            kvLibrary.put("readerId", getIntent().getExtras().getString("readerId"));
        }
        // Endpoint for the GetReaderInfo call, read here so myParseJsonReader can build its
        // params.
        URL = constant.GetWebserviceLink(this);
    }

    void myParseJsonReader(String ReaderID) throws InterruptedException, ExecutionException, TimeoutException {
        // params is built from URL, METHOD_NAME and kvLibrary as they stand at this point, so the
        // map must already be complete.
        params = new MyTaskParams(URL, METHOD_NAME, kvLibrary, this);
        new MyParseJson(this) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                try {
                    if(jsonObject!=null)
                    if (jsonObject.getString("responseCode").equals("OK")) {
                        jsonObject.getString("errorMessage");
                        JSONObject data = jsonObject.getJSONObject("responseData");
                        // Only the first element of ReaderInfo is read. An empty array throws a
                        // JSONException, which is reported below.
                        JSONArray dataObj = data.getJSONArray("ReaderInfo");

                        // Each labelled field is built with Config.html from a Vietnamese label
                        // and the record's value; the reader name alone is shown without a label.
                        // A key missing from the record throws, which stops the filling at that
                        // field.
                        txtcardNumber.setText(Config.html("Thẻ độc giả", dataObj.getJSONObject(0).getString("CardNumber")));
                        txtReaderName.setText(dataObj.getJSONObject(0).getString("ReaderName"));
                        txtGenderName.setText(Config.html("Giới tính", dataObj.getJSONObject(0).getString("GenderName")));
                        txtDateOfBirth.setText(Config.html("Ngày sinh", dataObj.getJSONObject(0).getString("DateOfBirth")));
                        // checkTextView is handed each optional field's raw value after that
                        // field's text is set; card number, name and gender are not passed to it.
                        constant.checkTextView(txtDateOfBirth, dataObj.getJSONObject(0).getString("DateOfBirth"));
                        txtEndDate.setText(Config.html("Hạn thẻ", dataObj.getJSONObject(0).getString("EndDate")));
                        constant.checkTextView(txtEndDate, dataObj.getJSONObject(0).getString("EndDate"));
                        txtEmail.setText(Config.html("Email", dataObj.getJSONObject(0).getString("Email")));
                        constant.checkTextView(txtEmail, dataObj.getJSONObject(0).getString("Email"));
                        txtPhone.setText(Config.html("Điện thoại", dataObj.getJSONObject(0).getString("Phone")));
                        constant.checkTextView(txtPhone, dataObj.getJSONObject(0).getString("Phone"));
                        txtIdentityCardNumber.setText(Config.html("CMND", dataObj.getJSONObject(0).getString("IdentityCardNumber")));
                        constant.checkTextView(txtIdentityCardNumber, dataObj.getJSONObject(0).getString("IdentityCardNumber"));
                        txtAddress.setText(Config.html("Địa chỉ", dataObj.getJSONObject(0).getString("Address")));
                        constant.checkTextView(txtAddress, dataObj.getJSONObject(0).getString("Address"));
                        txtNote.setText(Config.html("Ghi chú", dataObj.getJSONObject(0).getString("Note")));
                        constant.checkTextView(txtNote, dataObj.getJSONObject(0).getString("Note"));
                        txtReaderTypeName.setText(Config.html("Loại độc giả", dataObj.getJSONObject(0).getString("ReaderTypeName")));
                        constant.checkTextView(txtReaderTypeName, dataObj.getJSONObject(0).getString("ReaderTypeName"));
                        txtRoleName.setText(Config.html("Đối tượng", dataObj.getJSONObject(0).getString("RoleName")));
                        constant.checkTextView(txtRoleName, dataObj.getJSONObject(0).getString("RoleName"));
                        txtGroupName.setText(Config.html("Nhóm", dataObj.getJSONObject(0).getString("GroupName")));
                        constant.checkTextView(txtGroupName, dataObj.getJSONObject(0).getString("GroupName"));
                        txtDepartmentName.setText(Config.html("Bộ phận", dataObj.getJSONObject(0).getString("DepartmentName")));
                        constant.checkTextView(txtDepartmentName, dataObj.getJSONObject(0).getString("DepartmentName"));
                        txtOlogy.setText(Config.html("Chuyên ngành", dataObj.getJSONObject(0).getString("OlogyName")));
                        constant.checkTextView(txtOlogy, dataObj.getJSONObject(0).getString("OlogyName"));
                        txtReaderStatusName.setText(Config.html("Trạng thái", dataObj.getJSONObject(0).getString("ReaderStatusName")));
                        constant.checkTextView(txtReaderStatusName, dataObj.getJSONObject(0).getString("ReaderStatusName"));
                        // placeholder avatar depends on gender
                        if(dataObj.getJSONObject(0).getString("GenderName").equals("Nữ"))
                            imageLoader = new ImageLoader(getApplicationContext(), R.drawable.female);
                        else imageLoader = new ImageLoader(getApplicationContext(), R.drawable.male);
                        // The photo path is the website root plus a fixed folder and the card
                        // number; for card number AB123 it ends in
                        // zlisimages/ReaderImages/AB123.jpg.
                        String path = constant.GetWebsiteURL(ReaderInfoSearch.this)+ "zlisimages/ReaderImages/" + dataObj.getJSONObject(0).getString("CardNumber") + ".jpg";
                        // A new ImageLoader is created for each response, carrying the placeholder
                        // picked above.
                        imageLoader.DisplayImage(path, imgReader);
                        turnOffDialog();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                        turnOffDialog();
                    }
                    else
                    {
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
