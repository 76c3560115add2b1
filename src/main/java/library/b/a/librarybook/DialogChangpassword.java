/*
 * Shows a change-password form sized to four fifths of the device width and checks its three
 * fields locally. When the checks pass, it sends the old and new password to the web service
 * method User_ChangePass through an asynchronous MyParseJson task. The task's onPostExecute reads
 * responseCode and shows the server's errorMessage in either outcome, and the activity finishes
 * only on OK.
 */
package library.b.a.librarybook;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import library.b.a.librarybook.data.Config;
import library.b.a.librarybook.data.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogChangpassword extends AppCompatActivity implements View.OnClickListener {
    private final String METHOD_NAME = "User_ChangePass";
    private String URL;
    Button btChangePasswork;
    EditText etNewPass, etConfirmPass, etOldPass;

    LinearLayout llLayoutChangepass;

    MyTaskParams params;
    /**
     * Request parameters kept across submits. findId sets the fixed entries once, and each valid
     * submit replaces oldPass and newPass.
     */
    Map<String, Object> kvLibrary = new HashMap<>();
    Constant constant = new Constant();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_changpassword);
        findId();
        btChangePasswork.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dialog_changpassword, menu);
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

    private void findId() {

        etOldPass = (EditText) findViewById(R.id.etOldPass);
        etNewPass = (EditText) findViewById(R.id.etPassword);
        etConfirmPass = (EditText) findViewById(R.id.etAcceptPassword);
        btChangePasswork = (Button) findViewById(R.id.btSubmit);
        llLayoutChangepass = (LinearLayout) findViewById(R.id.llLayoutChangepass);
        // Sets the form width to four fifths of the value from Config.GetWidthDevice, multiplying
        // before the integer division: 1080 gives 4320 / 5 = 864. requestLayout applies the new
        // width.
        llLayoutChangepass.getLayoutParams().width = 4 * Config.GetWidthDevice(this) / 5;
        llLayoutChangepass.requestLayout();
        URL = constant.GetWebserviceLink(this);
        kvLibrary.put("authenticationCode", "YOUR_AUTHENTICATION_CODE");
        kvLibrary.put("userId", constant.UserID(this));
        // getExtras returns null when the starting Intent carries no extras, so this screen has to
        // be started with a "login" extra.
        kvLibrary.put("login", getIntent().getExtras().getString("login"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSubmit:
                // The && chain stops at the first failed check. Only when all four pass are the
                // passwords stored and the request sent; the confirm field is never sent.
                if (constant.checkEditText(etOldPass) &&
                        constant.checkEditText(etNewPass) &&
                        constant.checkEditText(etConfirmPass) &&
                        constant.checkPassWordAndConfirmPassword(etNewPass, etConfirmPass)) {
                    kvLibrary.put("oldPass", etOldPass.getText().toString());
                    kvLibrary.put("newPass", etNewPass.getText().toString());
                    myParseJson();
                }
                break;
        }
    }

    private void myParseJson() {
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other
        // AsyncTasks instead of waiting in the default serial queue.
        params = new MyTaskParams(URL, METHOD_NAME, kvLibrary, this);

        //Khởi tạo Asyntask
        new MyParseJson(DialogChangpassword.this) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        // Only OK closes the activity, so after a rejected answer the form stays
                        // open with its input for another try.
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                            DialogChangpassword.this.finish();
                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT).show();
                        turnOffDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing responseCode or errorMessage lands here and calls showReplyError
                    // instead of turnOffDialog.
                    showReplyError();
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
