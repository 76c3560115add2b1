/*
 * Login screen for a chosen university library. It reads the University from the intent, and if a
 * saved account file exists it goes straight to MainMenu; otherwise it shows the login form. A
 * login hashes the user name and password into one MD5 value and sends it with an authentication
 * code to the university's reader service URL through MyParseJson. On an "OK" response it saves
 * the account to private files and opens MainMenu. Choosing another university goes through
 * ChooseUni and replaces the stored university and service URL.
 */
package library.b.a.librarybook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import library.b.a.librarybook.Object.University;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    EditText etUserName,etPassword;
    Button btLogin,btChooseUni;
    String pw,accountID,accountPassword;
    TextView txtUniName,txtCopyRight;
    private GoogleApiClient mGoogleApiClient;
    MyParseJson myParseJson;
    MyTaskParams params;
    Bundle data;
    University university;
    User user;
    /**
     * Static handle to the most recent instance, set in onCreate, so this activity can be reached
     * from outside it.
     */
    public static Activity faMain;


    /**
     * Request parameters for the login call. The same map is reused across attempts, so each put
     * replaces the previous value for its key.
     */
    Map<String,Object> kvLibrary;
    Constant constant = new Constant();

    private String URL = "";
    private final String METHOD_NAME = "Login";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);





            // Must run before the code below touches txtUniName, btLogin, btChooseUni or
            // txtCopyRight.
            findID();

        faMain=this;
        data=getIntent().getExtras();
        // The launching intent has to carry a "University" parcelable; its reader service URL
        // becomes the endpoint for every login request.
        university=data.getParcelable( "University" );
        URL=university.getReaderServiceUrl();
        kvLibrary= new HashMap<>();


           // A stored account skips the form: MainMenu gets the user rebuilt from Account.txt, and
           // finish removes this screen from the back stack.
           if(checkLogin()){
               Intent intent = new Intent(getApplicationContext(), MainMenu.class);
               intent.putExtra("user", user);
               intent.putExtra("University", university);
               startActivity(intent);
               finish();
           }
            else {
               constant.ResetCardNumber(MainActivity.this);
               txtUniName.setText(university.getLibraryName());
           }


        btLogin.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loginButton();
            }
        } );

        btChooseUni.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out clears the stored session before another university is picked. The
                // choice comes back to onActivityResult with request code 1.
                constant.Logout(MainActivity.this);
                Intent intentChooseUni = new Intent(getApplicationContext(), ChooseUni.class);
                startActivityForResult(intentChooseUni, 1);
            }
        } );
        String versionName="";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        txtCopyRight.setText("CopyRight @ 2015 Developed by Example Studio\nVersion "+versionName);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==1){
            if(resultCode== Activity.RESULT_OK){

                University result=data.getParcelableExtra( "University" );
                // Persists the selected university through Constant, then updates the field and
                // URL so the next login targets the new service without a restart.
                constant.SaveUni( MainActivity.this,result.getLibraryID(),result.getLibraryName(),result.getLibraryAlias(),result.getReaderServiceUrl(),result.getWebsiteUrl(),result.getAllowLogin());
                txtUniName.setText(result.getLibraryName());
                university=result;
                URL=result.getReaderServiceUrl();
            }
        }
    }

    public String computeMD5Hash(String input)
    {
        String checkSum =null;
        try
        {
            // Create MD5 Hash
            MessageDigest digest =java.security.MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII input the hash depends
            // on that charset.
            digest.update(input.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer MD5Hash = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
            {
                // Masking with 0xFF turns the signed byte into 0–255. For byte 0x0A, toHexString
                // gives "a" and the loop pads it to "0a", so the 16 digest bytes always yield 32
                // lowercase hex characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                MD5Hash.append(h);
            }
            checkSum = MD5Hash.toString();

        }
        catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        // Null when the MD5 algorithm is unavailable.
        return checkSum;
    }
private boolean doubleBackToExitPressedOnce = false;



    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Nhấn nút BACK 1 lần nữa để thoát", Toast.LENGTH_SHORT).show();

            // Resets the flag after 2000 ms, so a second back press exits only if it comes within
            // that window after the first.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }
    private boolean checkLogin(){
        try{

            FileInputStream inten = openFileInput("Account.txt");
            // available() is taken as the whole file size, and the content is read in a single
            // call.
            int size = inten.available();
            byte[] dem = new byte[size];
            inten.read(dem);
            inten.close();
            String chuoiten = new String(dem);
            // An empty file counts as not logged in. A missing file throws, and the catch also
            // returns false.
            if(chuoiten==null||chuoiten.equals(""))return false;
            String[] chuoi = chuoiten.split("-");
            // Account.txt holds "userid-username-email" as SaveLogin writes it. The first two
            // fields become the user's id and name, and the email is left empty. A field that
            // contains "-" would shift these positions.
            user=new User("",chuoi[0],chuoi[1]);

            return true;
        }catch(Exception e){
            e.printStackTrace();
            return false;
        }

    }
    private void SaveLogin(String userid,String username,String email){
        try {
            // MODE_APPEND adds to any existing content instead of replacing it.
            FileOutputStream luuAccount = openFileOutput("Account.txt", Context.MODE_APPEND);
            String chuoi = userid+"-"+username+"-"+email;

            luuAccount.write(chuoi.getBytes());
            luuAccount.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void SaveAccountName(String AccountName){
        try {
            FileOutputStream luuAccountName = openFileOutput("AccountName.txt", Context.MODE_APPEND);

            luuAccountName.write(AccountName.getBytes());
            luuAccountName.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void loginButton(){

        params = new MyTaskParams(URL,METHOD_NAME,kvLibrary,MainActivity.this );
        if (constant.checkEditText(etUserName)) {
            // Only the hash is sent, never the raw password. It covers "MarcLogin=", the
            // upper-cased user name, ";MarcPW=" and the password as typed; user "abc" with
            // password "x" hashes "MarcLogin=ABC;MarcPW=x".
            pw=computeMD5Hash("MarcLogin="+etUserName.getText().toString().toUpperCase()+";MarcPW="+etPassword.getText().toString());
            kvLibrary.put("authenticationCode", "YOUR_AUTHENTICATION_CODE");
            kvLibrary.put("pw", pw);
            // The anonymous subclass handles the parsed JSONObject in onPostExecute: it shows
            // toasts, writes the account files and starts MainMenu.
            new MyParseJson(MainActivity.this){
                @Override
                protected void onPostExecute(JSONObject jsonObject) {

                    try {
                        if(jsonObject!=null){
                            if(jsonObject.getString("responseCode").equals("OK")){

                                Toast.makeText(MainActivity.this.getApplicationContext(),
                                        "Đăng nhập thành công", Toast.LENGTH_SHORT).show();
                                jsonObject.getString( "errorMessage" );
                                JSONObject dataJsonObject=jsonObject.getJSONObject( "responseData" );
                                // Builds the User from responseData in email, id, name order, the
                                // same three values SaveLogin writes.
                                User user=new User(dataJsonObject.getString("UserEmail"),dataJsonObject.getString("UserID"),dataJsonObject.getString( "UserName" ));
                                SaveLogin(dataJsonObject.getString("UserID"),dataJsonObject.getString( "UserName" ),dataJsonObject.getString("UserEmail"));
                                SaveAccountName(etUserName.getText().toString());


                                Intent intent = new Intent( getApplicationContext(), MainMenu.class );
                                intent.putExtra( "user",user );
                                intent.putExtra( "University", university);
                                startActivity( intent );
                                finish();
                                // The dialog is dismissed only if it is still showing, since
                                // finish has already been called.
                                if (getDialog().isShowing()) {
                                    getDialog().dismiss();
                                }
                            }else {
                                Toast.makeText(MainActivity.this.getApplicationContext(),
                                        jsonObject.getString( "errorMessage" ), Toast.LENGTH_SHORT).show();
                                getDialog().dismiss();
                            }
                        }else {
                            // A null result is reported to the user as a connection problem.
                            Toast.makeText(MainActivity.this.getApplicationContext(),
                                    "Thiết bị có vấn đề về kết nối!!!", Toast.LENGTH_SHORT).show();
                            turnOffDialog();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A response that is malformed or missing one of the keys read above ends
                        // up here.
                        showReplyError();
                    }
                }
            }.execute( params);
        }
    }
    private void findID(){
        btLogin=(Button)findViewById(R.id.btLogin);

        etUserName=(EditText)findViewById(R.id.etUserName);

        etPassword=(EditText)findViewById(R.id.etPassword);

        btChooseUni=(Button)findViewById(R.id.btChooseUni);
        txtUniName=(TextView)findViewById(R.id.txtUniversityName);
        txtCopyRight=(TextView)findViewById(R.id.txtCopyRight);
    }

}
