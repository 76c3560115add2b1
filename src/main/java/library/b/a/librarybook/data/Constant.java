package library.b.a.librarybook.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import library.b.a.librarybook.Capture;

/**
 * Shared helpers. The app's state lives in private files: University.txt holds
 * "id-name-alias-serviceUrl-websiteUrl-allowLogin", Account.txt "userid-username-email",
 * AccountName.txt the login name, luuCardNumber.txt the reader-card history of ReaderInfo.
 */
public class Constant {

    public void SaveUni(Context context, String UniId, String UniName, String LibraryAlias, String ReaderServiceUrl, String WebsiteUrl, String AllowLogin) {
        try {
            FileOutputStream luuUni = context.openFileOutput("University.txt", Context.MODE_PRIVATE);
            String chuoi = UniId + "-" + UniName + "-" + LibraryAlias + "-" + ReaderServiceUrl + "-" + WebsiteUrl + "-" + AllowLogin;
            luuUni.write(chuoi.getBytes());
            luuUni.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String GetUniName(Context context) {
        // Index 1 is the name SaveUni wrote second.
        return readField(context, "University.txt", 1);
    }

    public String GetWebserviceLink(Context context) {
        // Index 3 is ReaderServiceUrl.
        return readField(context, "University.txt", 3);
    }

    public String GetWebsiteURL(Context context) {
        // Index 4 is WebsiteUrl.
        return readField(context, "University.txt", 4);
    }

    public String UserID(Context context) {
        // Index 0 of "userid-username-email".
        return readField(context, "Account.txt", 0);
    }

    /**
     * Gives the field at index of a '-'-separated file, or "" when the file or the field is
     * missing.
     */
    private String readField(Context context, String fileName, int index) {
        try {
            FileInputStream inten = context.openFileInput(fileName);
            // Reads the whole file at once, with the buffer sized by available().
            byte[] dem = new byte[inten.available()];
            inten.read(dem);
            inten.close();
            // String bytes use the platform charset, the same one getBytes used on writing. An
            // index past the last field throws and is caught below, so "a-b" at index 3 gives "".
            return new String(dem).split("-")[index];
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Forgets the account and the chosen library, so ChooseUni lists the libraries again.
     */
    public void Logout(Context context) {
        // Deleting a file that does not exist does nothing, so Logout can be called twice.
        context.deleteFile("Account.txt");
        context.deleteFile("AccountName.txt");
        context.deleteFile("University.txt");
    }

    public void ResetCardNumber(Context context) {
        context.deleteFile("luuCardNumber.txt");
    }

    public boolean checkEditText(EditText editText) {
        // Text of only spaces counts as empty. The error shows on the field itself.
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError("Không được để trống");
            return false;
        }
        return true;
    }

    public boolean checkPassWordAndConfirmPassword(EditText password, EditText confirmPassword) {
        // An exact match is required; case and spaces count.
        if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
            confirmPassword.setError("Mật khẩu xác nhận không khớp");
            return false;
        }
        return true;
    }

    /**
     * Hides the view when the value is empty and shows it otherwise.
     */
    public void checkTextView(TextView textView, String value) {
        // The value must not be null.
        textView.setVisibility(value.trim().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides the view and its label when the view's text is empty, and shows both otherwise.
     */
    public void checkTextView(TextView textView, TextView label) {
        int visibility = textView.getText().toString().trim().isEmpty() ? View.GONE : View.VISIBLE;
        textView.setVisibility(visibility);
        label.setVisibility(visibility);
    }

    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the decor view, so the keyboard hides whichever view has focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Asks for the keyboard to open with the dialog; call it before show().
     */
    public void showSoftKeyboard(AlertDialog dialog) {
        // The soft input mode must be set before show() to take effect when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * The result comes back to the fragment's onActivityResult.
     */
    public void Scan(Fragment fragment, String prompt) {
        // forFragment routes the result to the fragment rather than its activity. Capture replaces
        // the library's default scanner screen.
        IntentIntegrator.forFragment(fragment)
                .setCaptureActivity(Capture.class)
                .setPrompt(prompt)
                .initiateScan();
    }

    /**
     * Scans a book copy barcode; the result comes back to the activity's onActivityResult.
     */
    public void ScanCopyID(Activity activity) {
        // Any barcode format is accepted here.
        new IntentIntegrator(activity)
                .setCaptureActivity(Capture.class)
                .setPrompt("Quét mã sách")
                .initiateScan();
    }

    public void ScanQRCode(Activity activity, String prompt) {
        // Only QR codes are accepted.
        new IntentIntegrator(activity)
                .setCaptureActivity(Capture.class)
                .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                .setPrompt(prompt)
                .initiateScan();
    }
}
