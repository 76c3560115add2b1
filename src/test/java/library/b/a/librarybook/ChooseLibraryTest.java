/*
 * Covers choosing a library on ChooseUni and keeping that choice through Constant. A tap on the
 * list saves the library and opens the login screen, MainActivity. The login's choose button
 * clears the saved library and asks ChooseUni for a result. A launch that finds a saved library
 * skips the list and decides its next screen from the saved Account.txt file. The service's
 * fixture lists three libraries.
 */
package library.b.a.librarybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import library.b.a.librarybook.Object.University;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 1: choose a library. */
public class ChooseLibraryTest extends AppTestBase {

    @Test
    public void listsTheLibrariesAndATapSavesOneAndOpensTheLogin() {
        ChooseUni screen = start(ChooseUni.class, new Intent(app, ChooseUni.class));
        ListView list = screen.findViewById(R.id.lvChooseUni);
        // The list is filled from the service, so the test polls until three rows are present.
        // Item 1 is then checked by name to pin down their order.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Thư viện Đại học Sư phạm", ((University) list.getAdapter().getItem(1)).getLibraryName());

        shadowOf(list).performItemClick(0);

        // The login intent must carry the chosen University with its service URL, and Constant
        // must return the same name and link, so a single tap both navigates and saves.
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(SERVICE_URL, ((University) login.getParcelableExtra("University")).getReaderServiceUrl());
        assertEquals(LIBRARY_NAME, new Constant().GetUniName(app));
        assertEquals(SERVICE_URL, new Constant().GetWebserviceLink(app));
    }

    @Test
    public void chooseLibraryOnTheLoginScreenForgetsTheOldOneAndKeepsThePickedOne() {
        // A library is saved beforehand so the button's clearing can be seen: afterwards
        // GetUniName gives "".
        new Constant().SaveUni(app, "1", LIBRARY_NAME, "DHBK", SERVICE_URL, WEBSITE_URL, "True");
        MainActivity login = start(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("University", library()));

        login.findViewById(R.id.btChooseUni).performClick();

        assertEquals("", new Constant().GetUniName(app));
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(ChooseUni.class.getName(), request.getComponent().getClassName());
        // The picker is built from the request by hand so that a calling activity can be set
        // before setup. With a caller present, a tap must return RESULT_OK and finish instead of
        // opening the login.
        ActivityController<ChooseUni> picker = Robolectric.buildActivity(ChooseUni.class, request);
        shadowOf(picker.get()).setCallingActivity(new ComponentName(app, MainActivity.class));
        ChooseUni chooser = picker.setup().get();
        ListView list = chooser.findViewById(R.id.lvChooseUni);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        shadowOf(list).performItemClick(1);

        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Delivering the result to the login must update its displayed name and save the second
        // library's name and service link.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("Thư viện Đại học Sư phạm",
                ((TextView) login.findViewById(R.id.txtUniversityName)).getText().toString());
        assertEquals("Thư viện Đại học Sư phạm", new Constant().GetUniName(app));
        assertEquals("http://thuvien2.example/AgentService.asmx", new Constant().GetWebserviceLink(app));
    }

    @Test
    public void launcherWithASavedLibraryGoesToTheMenuWhenAnAccountIsSavedElseToTheLogin() throws Exception {
        loggedIn();
        // loggedIn() leaves a saved account, and an empty luuCardNumber.txt is created so the test
        // can check that the launcher deletes it.
        app.openFileOutput("luuCardNumber.txt", 0).close();

        ChooseUni launcher = start(ChooseUni.class, new Intent(app, ChooseUni.class));

        // With a saved library and account, ChooseUni forwards user 1 and the University to
        // MainMenu and finishes.
        Intent menu = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), menu.getComponent().getClassName());
        assertEquals("1", ((User) menu.getParcelableExtra("user")).getUserID());
        assertEquals(SERVICE_URL, ((University) menu.getParcelableExtra("University")).getReaderServiceUrl());
        assertTrue(launcher.isFinishing());
        assertFalse(Arrays.asList(app.fileList()).contains("luuCardNumber.txt"));

        // Once Account.txt is deleted, the same launch must go to the login with the saved library
        // instead.
        app.deleteFile("Account.txt");
        launcher = start(ChooseUni.class, new Intent(app, ChooseUni.class));

        Intent login = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LIBRARY_NAME, ((University) login.getParcelableExtra("University")).getLibraryName());
        assertTrue(launcher.isFinishing());
    }
}
