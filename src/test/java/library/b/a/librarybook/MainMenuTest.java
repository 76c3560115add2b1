/*
 * Covers the main menu and the sections it opens. Each test logs in and builds MainMenu with the
 * admin user and the library. The `tiles` table maps grid positions to the `firstFragment` index
 * Navigation2 receives and the fragment it then shows; `section(n)` uses the same indexes. Further
 * tests cover the sliding pane, the QR tile's scan-and-show path, and the two-step logout that
 * clears the saved user and library.
 */
package library.b.a.librarybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SlidingPaneLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import library.b.a.librarybook.Object.University;
import library.b.a.librarybook.Object.User;
import library.b.a.librarybook.data.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 3, 14, 15: the main menu, its sections in Navigation2, the QR scan and logging out. */
public class MainMenuTest extends AppTestBase {
    MainMenu menu;
    GridView grid;

    @Before
    public void openMenu() throws Exception {
        loggedIn();
        menu = start(MainMenu.class, new Intent(app, MainMenu.class).putExtra("user", admin())
                .putExtra("University", library()));
        grid = menu.findViewById(R.id.gridView);
    }

    void tap(int tile) {
        // Taps the grid tile at that adapter position, as a user tap would.
        shadowOf(grid).performItemClick(tile);
    }

    static void press(AlertDialog dialog, int button, String caption) {
        // Checks the caption first, so the wrong button is never pressed silently.
        assertEquals(caption, dialog.getButton(button).getText().toString());
        dialog.getButton(button).performClick();
        // Runs the main looper's queued work so the click's effects are visible.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(Navigation2 screen) {
        // The fragment Navigation2 currently shows in its container.
        return screen.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void gridShowsTheElevenTilesUnderTheLibraryName() {
        List<String> captions = new ArrayList<>();
        // Builds every tile's view from the adapter, so tiles off the screen are counted too.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            captions.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.txtGridItem))
                    .getText().toString());
        }
        assertEquals(Arrays.asList("Tin nhắn", "Lịch làm việc", "Tra cứu độc giả", "Thông tin sách", "QR Code",
                "Tra cứu sách", "Mượn trả", "Kiểm kê", "Thanh lý", "Thông tin nhân viên", "Đăng xuất"), captions);
        assertEquals(LIBRARY_NAME, ((TextView) menu.findViewById(R.id.txtUniName)).getText().toString());
    }

    @Test
    public void eachSectionTileOpensItsSection() {
        tap(0);
        // Tiles 0 and 1 open nothing.
        tap(1);
        assertNull(shadowOf(menu).getNextStartedActivity());
        // Each entry is {grid position, firstFragment index, fragment class Navigation2 shows}.
        Object[][] tiles = {{2, 5, ReaderSearch.class}, {3, 3, BarcodeSearch.class}, {5, 4, BookSeach.class},
                {6, 0, ReaderInfo.class}, {7, 1, MenuScanBlock.class}, {8, 2, MenuLiquidate.class},
                {9, 6, UserInfo.class}};
        for (Object[] tile : tiles) {
            tap((int) tile[0]);

            Intent section = shadowOf(menu).getNextStartedActivity();
            assertEquals(Navigation2.class.getName(), section.getComponent().getClassName());
            assertEquals(tile[1], section.getIntExtra("firstFragment", -1));
            assertEquals("1", ((User) section.getParcelableExtra("user")).getUserID());
            // Tile 9 opens the user's profile and is not checked for a University.
            if ((int) tile[0] != 9) {
                assertEquals(SERVICE_URL, ((University) section.getParcelableExtra("University")).getReaderServiceUrl());
            }
            Navigation2 screen = start(Navigation2.class, section);
            assertEquals(tile[2], shown(screen).getClass());
            // Lets the section's queued work run before the next tile is tapped.
            idleFor(100);
            shadowOf(screen).clearNextStartedActivities();
        }
    }

    @Test
    public void thePaneOpensClosesAndSwitchesTheSection() {
        Navigation2 screen = section(3);
        SlidingPaneLayout pane = screen.findViewById(R.id.slidingPanel);

        // The same menu icon opens the pane and then closes it.
        shown(screen).getView().findViewById(R.id.imgMenu).performClick();
        assertTrue(pane.isOpen());
        shown(screen).getView().findViewById(R.id.imgMenu).performClick();
        assertFalse(pane.isOpen());

        shown(screen).getView().findViewById(R.id.imgMenu).performClick();
        // Pane item 4 switches to the book search, the same fragment that index 4 opens from the
        // grid.
        shadowOf((ListView) screen.findViewById(R.id.lvMenu)).performItemClick(4);
        waitUntil(() -> shown(screen) instanceof BookSeach);
        assertFalse(pane.isOpen());
    }

    @Test
    public void qrTileScansAQrCodeAndShowsItsText() {
        tap(4);

        // Peeks rather than takes the request, so `scanned` can still answer it.
        Intent scan = shadowOf(menu).peekNextStartedActivityForResult().intent;
        assertEquals(Capture.class.getName(), scan.getComponent().getClassName());
        assertEquals("QR_CODE", scan.getStringExtra("SCAN_FORMATS"));
        scanned(menu, "http://thuvien1.example/sach?id=42");

        // The scanned text is passed on to a new screen that shows it.
        Intent shown = shadowOf(menu).getNextStartedActivity();
        ContinueCaptureText text = start(ContinueCaptureText.class, shown);
        assertEquals("http://thuvien1.example/sach?id=42",
                ((TextView) text.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void logoutAsksFirstThenForgetsTheAccountAndLibraryAndListsTheLibraries() {
        tap(10);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing "No" closes the dialog and keeps both the user and the library.
        press(dialog, DialogInterface.BUTTON_NEGATIVE, "Không");

        assertFalse(dialog.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("1", new Constant().UserID(app));
        assertEquals(LIBRARY_NAME, new Constant().GetUniName(app));

        tap(10);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE, "Có");

        // "Yes" clears both to empty strings.
        assertEquals("", new Constant().UserID(app));
        assertEquals("", new Constant().GetUniName(app));
        assertTrue(menu.isFinishing());
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ChooseUni.class.getName(), next.getComponent().getClassName());
        ListView list = start(ChooseUni.class, next).findViewById(R.id.lvChooseUni);
        // ChooseUni lists the three libraries the service provides.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }
}
