package library.b.a.librarybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import library.b.a.librarybook.Object.University;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;
import library.b.a.librarybook.service.LibraryService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the library service stand-in for each test and sends the app's HTTP to it through the
 * JVM's proxy setting; helpers to put the app in the state a login leaves and to wait for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String SERVICE_URL = "http://thuvien1.example/AgentService.asmx";
    static final String WEBSITE_URL = "http://thuvien1.example/";
    static final String LIBRARY_NAME = "Thư viện Đại học Bách khoa";

    protected Application app;

    @Before
    public void startService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        int port = LibraryService.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
    }

    @After
    public void stopService() throws Exception {
        LibraryService.stop();
    }

    static University library() {
        University university = new University();
        university.setLibraryID("1");
        university.setLibraryName(LIBRARY_NAME);
        university.setLibraryAlias("DHBK");
        university.setReaderServiceUrl(SERVICE_URL);
        university.setWebsiteUrl(WEBSITE_URL);
        university.setAllowLogin("True");
        return university;
    }

    static User admin() {
        return new User("admin@thuvien1.example", "1", "Nguyễn Quản Trị");
    }

    /** The files a login leaves: the chosen library and the account (user 1, admin). */
    void loggedIn() throws Exception {
        new Constant().SaveUni(app, "1", LIBRARY_NAME, "DHBK", SERVICE_URL, WEBSITE_URL, "True");
        try (FileOutputStream out = app.openFileOutput("Account.txt", 0)) {
            out.write("1-Nguyễn Quản Trị-admin@thuvien1.example".getBytes());
        }
    }

    /** Opens Navigation2 on a section as MainMenu does (0 ReaderInfo ... 6 UserInfo). */
    Navigation2 section(int firstFragment) {
        Intent intent = new Intent(app, Navigation2.class).putExtra("user", admin())
                .putExtra("University", library()).putExtra("firstFragment", firstFragment);
        return Robolectric.buildActivity(Navigation2.class, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    static void waitForText(TextView view, String text) {
        waitUntil(() -> view.getText().toString().contains(text));
    }

    static void waitForToast(String text) {
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
    }

    /** Hands a scanned code back to the screen that opened the scanner, as the scanner returns it. */
    static void scanned(Activity host, String contents) {
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
    }

    /** Types into the latest dialog's text field and presses ENTER. */
    static void enter(String text) {
        EditText field = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The intent of the screen that activity started last, checked to be of that screen. */
    static Intent startedBy(Activity activity, Class<? extends Activity> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Plays the host's part that Robolectric's TabHost leaves out: one indicator view per added tab
     * in the TabWidget, as the real TabHost makes (ReaderInfo.setTabColor colours them).
     */
    @Implements(TabHost.class)
    public static class TabHostWithIndicators extends ShadowTabHost {
        @RealObject
        TabHost host;

        @Implementation
        protected void addTab(TabHost.TabSpec spec) {
            super.addTab(spec);
            getTabWidget().addView(new View(host.getContext()));
        }

        /** As the real one: the specs and the indicators go (the shadow keeps its own specs). */
        @Implementation
        protected void clearAllTabs() {
            ((java.util.List<?>) ReflectionHelpers.getField(this, "tabSpecs")).clear();
            getTabWidget().removeAllViews();
        }
    }
}
