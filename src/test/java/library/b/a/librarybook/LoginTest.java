/*
 * Covers the login screen. Before each test, the library is saved through Constant and the screen
 * opens with that University. A correct login starts MainMenu with the user and library, finishes
 * the screen and saves the account. A second login screen then skips ahead. A library chosen again
 * replaces the one passed on. A wrong password, a missing network or a blank name each keep the
 * user on the screen and start nothing.
 */
package library.b.a.librarybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import java.util.Arrays;

import library.b.a.librarybook.Object.University;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: log in. */
public class LoginTest extends AppTestBase {
    MainActivity login;

    @Before
    public void openLogin() {
        // The library must be saved before the screen opens, because the tests read it back
        // through Constant.
        new Constant().SaveUni(app, "1", LIBRARY_NAME, "DHBK", SERVICE_URL, WEBSITE_URL, "True");
        login = openLoginScreen();
    }

    MainActivity openLoginScreen() {
        return start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("University", library()));
    }

    void logIn(String name, String password) {
        ((EditText) login.findViewById(R.id.etUserName)).setText(name);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btLogin).performClick();
    }

    boolean accountSaved() {
        // Checks whether the saved account exists among the app's private files.
        return Arrays.asList(app.fileList()).contains("Account.txt");
    }

    @Test
    public void rightPasswordOpensTheMenuAndTheSavedAccountSkipsTheLoginNextTime() {
        logIn("admin", "admin123");

        // Login answers asynchronously, so the test waits for the menu to start.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent menu = shadowOf(login).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
        assertEquals("1", ((User) menu.getParcelableExtra("user")).getUserID());
        assertEquals(SERVICE_URL, ((University) menu.getParcelableExtra("University")).getReaderServiceUrl());
        // The login screen closes itself once the menu opens.
        assertTrue(login.isFinishing());
        assertEquals("1", new Constant().UserID(app));

        // With the account saved, a fresh login screen goes straight to the menu without any
        // input.
        MainActivity again = openLoginScreen();

        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
        assertEquals("1", ((User) next.getParcelableExtra("user")).getUserID());
        assertTrue(again.isFinishing());
    }

    @Test
    public void theMenuOpensOnTheLibraryChosenAgain() {
        login.findViewById(R.id.btChooseUni).performClick();
        // Choosing a library starts a picker for a result, and its answer is faked below.
        Intent choose = shadowOf(login).getNextStartedActivityForResult().intent;
        University other = library();
        other.setLibraryID("2");
        other.setLibraryName("Thư viện Đại học Sư phạm");
        other.setReaderServiceUrl("http://thuvien2.example/AgentService.asmx");
        shadowOf(login).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("University", other));
        // Clears the picker's intent so the next started activity read is the menu.
        shadowOf(login).clearNextStartedActivities();

        logIn("admin", "admin123");

        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        University opened = shadowOf(login).getNextStartedActivity().getParcelableExtra("University");
        assertEquals("2", opened.getLibraryID());
        assertEquals("Thư viện Đại học Sư phạm", opened.getLibraryName());
    }

    @Test
    public void refusedLoginOrNoNetworkSaysWhyAndStays() throws Exception {
        logIn("admin", "wrong");
        waitForToast("Tên đăng nhập hoặc mật khẩu không đúng");

        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        network.setActiveNetworkInfo(null);
        // The same correct credentials now fail only because the network is gone.
        logIn("admin", "admin123");
        waitForToast("Thiết bị có vấn đề về kết nối!!!");

        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // Neither failure saves the account.
        assertFalse(accountSaved());
    }

    @Test
    public void emptyNameIsRefusedWithoutACall() {
        // A name of only spaces counts as empty.
        logIn("  ", "admin123");

        assertEquals("Không được để trống", ((EditText) login.findViewById(R.id.etUserName)).getError().toString());
        // No dialog and no toast show that no request was made.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
