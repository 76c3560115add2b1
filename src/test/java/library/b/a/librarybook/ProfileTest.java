/*
 * Covers the profile section and the password change. The profile is read from the service into
 * section 6, and its button starts DialogChangpassword with the login name. The dialog checks the
 * confirmation locally before any request, and refuses a wrong old password while staying open. A
 * correct change finishes it, after which only the new password logs in. A profile reply with no
 * user rows is reported as unreadable.
 */
package library.b.a.librarybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 13: the user's profile and the password change. */
public class ProfileTest extends AppTestBase {

    @Test
    public void showsTheUsersProfileAndItsButtonOpensThePasswordDialog() throws Exception {
        loggedIn();
        // Section 6 shows the user's profile.
        Navigation2 screen = section(6);

        // The profile loads asynchronously, so the test waits for the login name before reading
        // the other fields.
        waitForText(screen.findViewById(R.id.txtLogin), "admin");
        assertEquals("Nguyễn Quản Trị", text(screen, R.id.txtUserName));
        assertEquals("Quản trị hệ thống", text(screen, R.id.txtUserGroupName));
        assertEquals("admin@thuvien1.example", text(screen, R.id.txtUserEmail));

        screen.findViewById(R.id.btChangePasswork).performClick();
        Intent dialog = shadowOf(screen).getNextStartedActivity();
        assertEquals(DialogChangpassword.class.getName(), dialog.getComponent().getClassName());
        assertEquals("admin", dialog.getExtras().getString("login"));
    }

    @Test
    public void refusesAMismatchAndAWrongOldPasswordAndTheNewPasswordLogsIn() throws Exception {
        loggedIn();
        DialogChangpassword dialog = start(DialogChangpassword.class,
                new Intent(app, DialogChangpassword.class).putExtra("login", "admin"));
        EditText confirm = dialog.findViewById(R.id.etAcceptPassword);

        // Confirmation "moi457" does not match "moi456".
        submit(dialog, "admin123", "moi456", "moi457");
        assertEquals("Mật khẩu xác nhận không khớp", String.valueOf(confirm.getError()));
        // No dialog means the mismatch was caught before any request.
        assertNull(ShadowDialog.getLatestDialog());

        submit(dialog, "sai", "moi456", "moi456");
        waitForToast("Mật khẩu cũ không đúng");
        assertFalse(dialog.isFinishing());

        submit(dialog, "admin123", "moi456", "moi456");
        waitForToast("Đổi mật khẩu thành công");
        assertTrue(dialog.isFinishing());

        // Removes the saved account; otherwise the login screen would skip straight to the menu.
        app.deleteFile("Account.txt");
        MainActivity login = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("University", library()));
        logIn(login, "admin123");
        // The old password no longer works after the change.
        waitForToast("Tên đăng nhập hoặc mật khẩu không đúng");
        logIn(login, "moi456");
        waitForToast("Đăng nhập thành công");
        assertEquals(MainMenu.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnreadableProfileIsReported() throws Exception {
        loggedIn();
        // The reply is OK but holds no user rows, so there is nothing to show.
        serviceAnswers("{\"responseCode\":\"OK\",\"errorMessage\":\"\",\"responseData\":{\"UserData\":[]}}");

        section(6);

        waitForUnreadableReply();
    }

    private static void submit(DialogChangpassword dialog, String oldPass, String newPass, String confirmPass) {
        ((EditText) dialog.findViewById(R.id.etOldPass)).setText(oldPass);
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(newPass);
        ((EditText) dialog.findViewById(R.id.etAcceptPassword)).setText(confirmPass);
        // Fills all three fields before submitting, so every call replaces the previous values.
        dialog.findViewById(R.id.btSubmit).performClick();
    }

    private static void logIn(MainActivity login, String password) {
        ((EditText) login.findViewById(R.id.etUserName)).setText("admin");
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btLogin).performClick();
    }
}
