package library.b.a.librarybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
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
import org.robolectric.shadows.ShadowDialog;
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
    /** Servers a test put in front of or in place of the service stand-in. */
    private final List<HttpServer> servers = new ArrayList<>();

    @Before
    public void startService() throws Exception {
        // Each test gets a fresh app and a fresh service. The app's URLs, such as SERVICE_URL, go
        // whole to the proxy, so their hosts are never looked up.
        app = RuntimeEnvironment.getApplication();
        int port = LibraryService.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // An empty list means no host skips the proxy, not even loopback.
        System.setProperty("http.nonProxyHosts", "");
    }

    @After
    public void stopService() throws Exception {
        // Servers from serve() stop at once (0 s), and then the service.
        servers.forEach(server -> server.stop(0));
        LibraryService.stop();
    }

    /** From now on each call reaches the service stand-in only after that many milliseconds. */
    void slowService(long millis) throws IOException {
        // Read before serve() changes the port, so the forwarder reaches the server in front of
        // it, not itself.
        String service = "http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/";
        serve(exchange -> {
            try {
                // Sleeps on the server's own thread, so the app waits for the reply.
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // NO_PROXY keeps the forwarded call from going through the proxy property back into
            // this same server.
            HttpURLConnection call = (HttpURLConnection) new URL(service).openConnection(Proxy.NO_PROXY);
            call.setDoOutput(true);
            call.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            // The SOAPAction header is copied along with the body, so the service can tell which
            // method was called.
            call.setRequestProperty("SOAPAction", exchange.getRequestHeaders().getFirst("SOAPAction"));
            call.getOutputStream().write(exchange.getRequestBody().readAllBytes());
            byte[] reply = call.getInputStream().readAllBytes();
            exchange.sendResponseHeaders(call.getResponseCode(), reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
    }

    /** From now on every call is answered with that text as the method's result. */
    void serviceAnswers(String result) throws IOException {
        serve(exchange -> {
            // '&' is escaped before '<' so that "&lt;" is not turned into "&amp;lt;". "a<b&c"
            // arrives as "a&lt;b&amp;c".
            byte[] reply = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                    + "<Response><Result>" + result.replace("&", "&amp;").replace("<", "&lt;")
                    + "</Result></Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // The length is known beforehand, so the reply goes with a fixed Content-Length.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
    }

    /** Starts a server that the app's calls reach from now on. */
    private void serve(HttpHandler handler) throws IOException {
        // Port 0 takes any free port, on loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        // A pool, so one slow call does not hold back the others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // Kept so stopService can stop it.
        servers.add(server);
        // The latest server takes all later calls. An earlier one gets no new calls but runs until
        // stopService.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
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
        // The id "1" matches the first field written to Account.txt below.
        return new User("admin@thuvien1.example", "1", "Nguyễn Quản Trị");
    }

    /** The files a login leaves: the chosen library and the account (user 1, admin). */
    void loggedIn() throws Exception {
        // Same files and formats a login leaves.
        new Constant().SaveUni(app, "1", LIBRARY_NAME, "DHBK", SERVICE_URL, WEBSITE_URL, "True");
        try (FileOutputStream out = app.openFileOutput("Account.txt", 0)) {
            // "userid-username-email", so Constant.UserID reads "1".
            out.write("1-Nguyễn Quản Trị-admin@thuvien1.example".getBytes());
        }
    }

    /** Opens Navigation2 on a section as MainMenu does (0 ReaderInfo ... 6 UserInfo). */
    Navigation2 section(int firstFragment) {
        // The extras Navigation2 and its fragments read.
        Intent intent = new Intent(app, Navigation2.class).putExtra("user", admin())
                .putExtra("University", library()).putExtra("firstFragment", firstFragment);
        return Robolectric.buildActivity(Navigation2.class, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    static void waitUntil(BooleanSupplier condition) {
        // 1000 rounds of 10 ms sleep, at least 10 s in all. The looper runs before each check, so
        // posted results are applied first.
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

    /** How long the action kept the calling (UI) thread, in milliseconds. */
    static long millisTaken(Runnable action) {
        long start = System.nanoTime();
        action.run();
        // nanoTime measures elapsed time. Division drops the rest, so 1.9 ms gives 1.
        return (System.nanoTime() - start) / 1_000_000;
    }

    /** Runs the main looper, its clock going on, until a dialog other than that one (or a request's) shows; gives it. */
    static AlertDialog nextDialog(AlertDialog before) {
        waitUntil(() -> {
            // Moving the looper clock 10 ms each round lets delayed posts run, which idle() alone
            // would not.
            idleFor(10);
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is an AlertDialog too, so a request's dialog is skipped explicitly.
            // "Other" means another object.
            return latest != before && !(latest instanceof ProgressDialog);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the toast that a reply missing its fields gives; no request's dialog shows then. */
    static void waitForUnreadableReply() {
        waitForToast("Dữ liệu trả về không hợp lệ!!!");
        assertNoRequestShows();
    }

    /** Checks that no request's "please wait" dialog still shows. */
    static void assertNoRequestShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs stay in the shown list, so isShowing decides.
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    static void waitForText(TextView view, String text) {
        waitUntil(() -> view.getText().toString().contains(text));
    }

    static void waitForToast(String text) {
        // valueOf turns "no toast yet" into "null" instead of throwing.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
    }

    /** Hands a scanned code back to the screen that opened the scanner, as the scanner returns it. */
    static void scanned(Activity host, String contents) {
        // The screen must have started the scanner for a result, or this throws. The reply is
        // matched to that request.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        // "SCAN_RESULT" is the extra zxing's IntentIntegrator reads the code from.
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
    }

    /** Types into the latest dialog's text field and presses ENTER. */
    static void enter(String text) {
        // The latest dialog's view must be the EditText itself.
        EditText field = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        field.setText(text);
        // Only key down is sent, so the screen has to act on ACTION_DOWN.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The intent of the screen that activity started last, checked to be of that screen. */
    static Intent startedBy(Activity activity, Class<? extends Activity> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Takes the next started activity off the queue. A second call gives the one after.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String rowText(ListView list, int position, int id) {
        // A fresh row with no recycled view, so the list need not have been laid out.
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
            // One indicator per tab keeps TabWidget child indexes in step with tab indexes.
            getTabWidget().addView(new View(host.getContext()));
        }

        /** As the real one: the specs and the indicators go (the shadow keeps its own specs). */
        @Implementation
        protected void clearAllTabs() {
            ((java.util.List<?>) ReflectionHelpers.getField(this, "tabSpecs")).clear();
            // Works by clearing ShadowTabHost's private field named "tabSpecs"; that name must
            // stay as it is for this to work.
            getTabWidget().removeAllViews();
        }
    }
}
