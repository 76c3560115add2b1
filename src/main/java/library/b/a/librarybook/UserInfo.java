/*
 * Shows one user's account details in a fragment. onCreateView binds the views and builds a
 * request map holding the id from constant.UserID. It then sends the User_GetInfo call through
 * MyParseJson. The first UserData entry of the reply fills the login, name, group and email
 * fields, and each field is passed with its label to checkTextView. The menu icon toggles the
 * host's slide panel, and the button opens the password dialog with the login that was loaded.
 */
package library.b.a.librarybook;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import library.b.a.librarybook.data.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends Fragment implements View.OnClickListener {

    Button btChangePasswork;
    private LinearLayout llLayout;
    /**
     * Host activity, cast once in onCreateView. findID and the reply handler both use it as the
     * Context, so it must be set before either of them runs.
     */
    private FragmentActivity faActivity;
    TextView txtUserName,txtUserGroupName,txtUserEmail,txtLogin, txtUniName, lbUserName,
            lbUserGroupName,lbUserEmail,lbLogin;
    ImageView imgMenu;
    private String URL;
    private final String METHOD_NAME = "User_GetInfo";
    MyTaskParams params;
    /**
     * Request arguments, keyed by the names the service reads. findID fills them before
     * myParseJsonReader builds params from them.
     */
    Map<String, Object> kvLibrary = new HashMap<>();
    Constant constant = new Constant();

    public UserInfo() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        faActivity = (FragmentActivity) super.getActivity();
        // attachToRoot is false, so the framework attaches the returned view to container; it is
        // not added here.
        llLayout = (LinearLayout) inflater.inflate(R.layout.fragment_user_info, container, false);

        // Order matters: findID sets URL and kvLibrary and binds the text views that the reply
        // handler writes into. Without it, the request and the reply would find null fields.
        findID();
        myParseJsonReader();
        btChangePasswork.setOnClickListener(this);
        imgMenu.setOnClickListener(this);
        return llLayout;
    }

    private void findID(){
        btChangePasswork = (Button) llLayout.findViewById(R.id.btChangePasswork);
        txtUserName = (TextView) llLayout.findViewById(R.id.txtUserName);
        txtUserGroupName = (TextView) llLayout.findViewById(R.id.txtUserGroupName);
        txtUserEmail = (TextView) llLayout.findViewById(R.id.txtUserEmail);
        txtLogin = (TextView) llLayout.findViewById(R.id.txtLogin);
        imgMenu = (ImageView) llLayout.findViewById(R.id.imgMenu);
        // Set Name UniversityName
        txtUniName = (TextView) llLayout.findViewById(R.id.txtUniName);
        txtUniName.setText(constant.GetUniName(faActivity));
        // Set Label TextView
        lbUserName = (TextView) llLayout.findViewById(R.id.lbUserName);
        lbUserGroupName = (TextView) llLayout.findViewById(R.id.lbUserGroupName);
        lbUserEmail = (TextView) llLayout.findViewById(R.id.lbUserEmail);
        lbLogin = (TextView) llLayout.findViewById(R.id.lbLogin);
        // Set HashMap and Link
        URL = constant.GetWebserviceLink(getActivity());

        kvLibrary.put("authenticationCode", "YOUR_AUTHENTICATION_CODE");
        kvLibrary.put("userId", constant.UserID(faActivity));
    }

    void myParseJsonReader() {
        // params carries the URL, the method name, the arguments and the Context into the task's
        // background call.
        params = new MyTaskParams(URL, METHOD_NAME, kvLibrary, faActivity);
        // Runs on AsyncTask.THREAD_POOL_EXECUTOR, so it does not wait behind other tasks on the
        // default serial executor. onPostExecute runs on the main thread, so it can set the views
        // directly.
        new MyParseJson(faActivity) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {

                try {
                    if (jsonObject != null) {
                        // Any responseCode other than OK shows the reply's errorMessage as a toast
                        // instead.
                        if (jsonObject.getString("responseCode").equals("OK")) {
                            jsonObject.getString("errorMessage");
                            // Only the first UserData element is read. An empty array makes
                            // getJSONObject(0) throw, which lands in the catch and calls
                            // showReplyError.
                            JSONArray array = jsonObject.getJSONObject("responseData").getJSONArray("UserData");
                            txtLogin.setText(array.getJSONObject(0).getString("Login"));
                            // Each field is set before it is passed to checkTextView with its
                            // label, so the check sees the new text.
                            constant.checkTextView(txtLogin, lbLogin);
                            txtUserName.setText(array.getJSONObject(0).getString("UserName"));
                            constant.checkTextView(txtUserName, lbUserName);
                            txtUserGroupName.setText(array.getJSONObject(0).getString("UserGroupName"));
                            constant.checkTextView(txtUserGroupName, lbUserGroupName);
                            txtUserEmail.setText(array.getJSONObject(0).getString("UserEmail"));
                            constant.checkTextView(txtUserEmail, lbUserEmail);
                            turnOffDialog();
                        } else {
                            Toast.makeText(faActivity, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                        }
                    } else {
                        // A null reply means no JSON came back, and the toast reports a connection
                        // problem on the device.
                        Toast.makeText(faActivity, "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT).show();
                        turnOffDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showReplyError();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,params);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Only the two views registered in onCreateView send clicks
        // here.
        switch (v.getId()) {
            // The host activity must be a Navigation2, or the cast throws ClassCastException.
            case R.id.imgMenu:
                ((Navigation2)getActivity()).opencloseSlidePanel();
                break;
            case R.id.btChangePasswork:
                Intent DialogChangpassword = new Intent(faActivity,DialogChangpassword.class);
                // Passes whatever txtLogin shows, which is the reply's Login once it has loaded,
                // as a CharSequence extra named login.
                DialogChangpassword.putExtra("login", txtLogin.getText());
                startActivity(DialogChangpassword);
                break;
        }
    }

}
