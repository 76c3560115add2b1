/*
 * Drives the lending section end to end against the test library service. Each test first runs
 * `open`, which logs in, opens section 0 and answers ReaderInfo's inventory picker. `load` then
 * brings in a reader. Assertions read ReaderInfo's static views and the three tab intents:
 * "clipart" for loans, "frame" for returns in the day and "bg" for all loans. The `@After` method
 * removes the fragment, so those statics do not leak into the next test.
 */
package library.b.a.librarybook;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import library.b.a.librarybook.service.LibraryService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: lending through ReaderInfo (section 0 of Navigation2) and its three tabs. */
@Config(shadows = AppTestBase.TabHostWithIndicators.class)
public class LendingTest extends AppTestBase {
    /**
     * Formats expected due dates in the day/month/year form the toasts show, e.g. today plus 30
     * days.
     */
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /**
     * Set by `open`; `leaveSection` uses both to remove the same fragment the test drove.
     */
    Navigation2 nav;
    ReaderInfo screen;

    /** Leaves the section as the app does, so ReaderInfo's onDetach resets its static flags. */
    @After
    public void leaveSection() {
        // `nav` stays null if a test fails before `open` assigns it, and then there is nothing to
        // remove.
        if (nav != null) {
            nav.getFragmentManager().beginTransaction().remove(screen).commit();
            // Runs the removal now rather than later, so the statics are reset before the next
            // test starts.
            nav.getFragmentManager().executePendingTransactions();
        }
    }

    @Test
    public void aCardTypedOrScannedLoadsTheReaderAndItsTabsAndAnUnknownOneIsRefused() throws Exception {
        open(0);
        load("DG0001", "Nguyễn Văn An");
        assertEquals("Sinh viên", ReaderInfo.tvRoleName.getText().toString());
        assertEquals("K62 CNTT", ReaderInfo.tvGroupName.getText().toString());
        // DG0001 starts with two loans in the base data, TV0021 and TV0011.
        assertEquals("2", ReaderInfo.tvOnLoans.getText().toString());
        assertEquals(asList(bookBorrow.class, BookRefundInDay.class, AllBookBorrow.class),
                asList(tabClass("clipart"), tabClass("frame"), tabClass("bg")));
        // Reader id "1" belongs to card DG0001; DG0002 gives "2" below.
        assertEquals("1", tabIntent("bg").getStringExtra("readerId"));

        ReaderInfo.imgCardNumber.performClick();
        // A scanned card takes the same path as a typed one and replaces the loaded reader.
        scanned(nav, "DG0002");
        waitForText(ReaderInfo.tvReaderName, "Trần Thị Bình");
        idleFor(100);
        assertEquals("1", ReaderInfo.tvOnLoans.getText().toString());
        assertEquals("2", tabIntent("clipart").getStringExtra("readerId"));

        // An unknown card is refused and the previous reader stays shown.
        type(ReaderInfo.etCardNumber, "DG9999");
        waitForToast("Không tìm thấy độc giả");
        assertEquals("Trần Thị Bình", ReaderInfo.tvReaderName.getText().toString());
    }

    @Test
    public void aTypedBarcodeLendsToTheReaderShownForTheInventorysDaysAndACopyLentToAnotherIsRefused() throws Exception {
        // Inventory row 2 gives 30-day loans here, while row 0 gives 14 days in the return test.
        open(2);
        // Entering a barcode before any card has been loaded is refused.
        ReaderInfo.etCopyID.performClick();
        waitForToast("Chưa thực hiện quét mã thẻ");
        load("DG0001", "Nguyễn Văn An");
        // A refused card after a loaded one keeps DG0001 as the borrower.
        type(ReaderInfo.etCardNumber, "DG9999");
        waitForToast("Không tìm thấy độc giả");

        type(ReaderInfo.etCopyID, "TV0051");
        waitForToast("Đã cho mượn TV0051, hạn trả " + DMY.format(LocalDate.now().plusDays(30)));
        // The loan count goes from 2 to 3.
        waitForText(ReaderInfo.tvOnLoans, "3");
        idleFor(100);
        // The new copy heads the list, ahead of the two older loans.
        assertEquals(asList("TV0051", "TV0021", "TV0011"), rows(tab("clipart"), R.id.lvBook, 3));

        // TV0031 is on loan to another reader; the paging test also keeps it out of its insert,
        // along with DG0001's two copies.
        type(ReaderInfo.etCopyID, "TV0031");
        waitForToast("Bản sao TV0031 đang được độc giả khác mượn");
        assertEquals("3", ReaderInfo.tvOnLoans.getText().toString());
    }

    @Test
    public void theTabsListTheLoansAndNextLoadsTheFollowingPage() throws Exception {
        // Builds a data file from the base data plus 21 loans to reader 1, running from yesterday
        // to 13 days ahead.
        Path data = Files.createTempFile("loans", ".sql");
        Files.writeString(data, Files.readString(LibraryService.DATA)
                + "INSERT INTO Loans(CopyID, ReaderID, UserID, StartDate, EndDate) SELECT CopyID, 1, 1,"
                + " CURRENT_DATE - 1, CURRENT_DATE + 13 FROM Copies"
                + " WHERE CopyID NOT IN ('TV0011', 'TV0021', 'TV0031') ORDER BY CopyID LIMIT 21;\n");
        // Restarts the service on this data and sets `http.proxyPort` to the port
        // `LibraryService.start` returns.
        System.setProperty("http.proxyPort", String.valueOf(LibraryService.start(data)));
        open(0);
        load("DG0001", "Nguyễn Văn An");

        Activity onLoan = tab("clipart");
        assertEquals(20, rows(onLoan, R.id.lvBook, 20).size());
        Button next = onLoan.findViewById(R.id.btNextBookBorrow);
        // 23 loans in all: the 2 original ones plus the 21 added; the first page shows 20 of them.
        assertEquals("Xem Tiếp(20/23)", next.getText().toString());
        next.performClick();
        // The next page brings rows 20 to 22; the last two are DG0001's original loans.
        assertEquals(asList("TV0021", "TV0011"), rows(onLoan, R.id.lvBook, 23).subList(21, 23));

        // The added loans are all still out, so the returns tab keeps only TV0041 from the base
        // data.
        assertEquals(asList("TV0041"), rows(tab("frame"), R.id.lvBookRefund, 1));

        Activity all = tab("bg");
        // Waits for the first page before paging, so the click loads the second page.
        rows(all, R.id.lvAllBook, 20);
        all.findViewById(R.id.btNext).performClick();
        assertEquals(asList("TV0021", "TV0041", "TV0011", "TV0231"), rows(all, R.id.lvAllBook, 25).subList(21, 25));
    }

    @Test
    public void aRowReturnsWithTheFineLendsAgainOrRenewsForTheTypedDays() throws Exception {
        open(0);
        load("DG0001", "Nguyễn Văn An");
        // Read once, so every expected date in this test is relative to the same day.
        LocalDate today = LocalDate.now();

        // Row 1 is TV0011, and item 1 returns it; the expected fine is 10000 for 10 days overdue.
        tapRow(tab("clipart"), R.id.lvBook, asList("TV0021", "TV0011"), 1, 1);
        waitForToast("Đã trả TV0011, quá hạn 10 ngày, phạt 10000");
        // Returning one copy takes the count from 2 to 1.
        waitForText(ReaderInfo.tvOnLoans, "1");

        // Item 0 lends TV0041 again; inventory row 0 gives 14 days.
        tapRow(tab("frame"), R.id.lvBookRefund, asList("TV0041", "TV0011"), 0, 0);
        waitForToast("Đã cho mượn TV0041, hạn trả " + DMY.format(today.plusDays(14)));

        // Row 1 is TV0021, and item 2 renews it for the 5 days typed next.
        tapRow(tab("bg"), R.id.lvAllBook, asList("TV0041", "TV0021", "TV0041", "TV0011", "TV0231"), 1, 2);
        enter("5");
        waitForToast("Đã gia hạn TV0021 đến " + DMY.format(today.plusDays(16)));
    }

    @Test
    public void theCardHistoryListsTheCardsLoadedAndPickingOneLoadsThatReader() throws Exception {
        open(0);
        // With no card loaded yet, the history is empty and a toast says so.
        ReaderInfo.imgHistory.performClick();
        waitForToast("Chưa có Mã thẻ nào!!");
        load("DG0001", "Nguyễn Văn An");
        load("DG0002", "Trần Thị Bình");

        ReaderInfo.imgHistory.performClick();
        AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
        List<String> cards = new ArrayList<>();
        for (CharSequence item : shadowOf(history).getItems()) {
            cards.add(item.toString());
        }
        // Compared as sets, because the dialog's order is not asserted.
        assertEquals(new HashSet<>(asList("DG0001-Nguyễn Văn An", "DG0002-Trần Thị Bình")), new HashSet<>(cards));
        // Picks the item by its text, so the click does not depend on the order.
        shadowOf(history).clickOnItem(cards.indexOf("DG0001-Nguyễn Văn An"));
        waitForText(ReaderInfo.tvReaderName, "Nguyễn Văn An");
    }

    @Test
    public void aSlowLookupLeavesTheScreenFreeAndTheTabsFollowTheReaderItGives() throws Exception {
        open(0);
        load("DG0001", "Nguyễn Văn An");

        slowService(1500);
        // With the service slowed by 1500 ms, typing the card must return in under 1000 ms, so the
        // lookup cannot block the caller.
        assertTrue(millisTaken(() -> type(ReaderInfo.etCardNumber, "DG0002")) < 1000);
        // Idles in 10 ms steps until the tabs are rebuilt for the new reader.
        waitUntil(() -> {
            idleFor(10);
            return ReaderInfo.tabHost.getTabWidget().getTabCount() == 3;
        });
        assertEquals("Trần Thị Bình", ReaderInfo.tvReaderName.getText().toString());
        assertEquals("2", tabIntent("clipart").getStringExtra("readerId"));
    }

    @Test
    public void withoutANetworkTheCardTheBarcodeAndEachTabSaySo() throws Exception {
        open(0);
        load("DG0001", "Nguyễn Văn An");
        // Drops the active network; the reader is already loaded, so the old state can be checked
        // afterwards.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Resets the toast log so the counts below start at zero.
        ShadowToast.reset();

        type(ReaderInfo.etCardNumber, "DG0002");
        // The card gives one toast.
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        type(ReaderInfo.etCopyID, "TV0051");
        // The barcode gives two more, for a total of 3.
        waitUntil(() -> ShadowToast.shownToastCount() == 3);
        tab("clipart");
        tab("frame");
        tab("bg");
        // Each of the three tabs adds one toast, for a total of 6.
        waitUntil(() -> ShadowToast.shownToastCount() == 6);

        assertEquals("Thiết bị có vấn đề về kết nối!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("Nguyễn Văn An", ReaderInfo.tvReaderName.getText().toString());
        assertNoRequestShows();
    }

    /** Opens section 0 and picks a row in the Getinventories screen that ReaderInfo starts for a result. */
    void open(int inventoryRow) throws Exception {
        loggedIn();
        nav = section(0);
        screen = (ReaderInfo) nav.getFragmentManager().findFragmentById(R.id.container);
        idleFor(100);
        // ReaderInfo is a fragment, so its request for a result is recorded on the hosting
        // activity.
        Intent request = shadowOf(nav).getNextStartedActivityForResult().intent;
        // Builds the picker from the same intent, so its result can be matched back to the
        // request.
        Getinventories picker = start(Getinventories.class, request);
        ListView inventories = picker.findViewById(R.id.listView_Inventories);
        // The service has three inventories, so the row index is only valid once all three are
        // listed.
        waitUntil(() -> inventories.getAdapter() != null && inventories.getCount() == 3);
        shadowOf(inventories).performItemClick(inventoryRow);
        // Delivers the picker's result to `nav` for the request it was started with, as returning
        // from the picker would.
        shadowOf(nav).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Types a card number; waits for the reader and for the tabs that follow 100 ms later. */
    static void load(String card, String name) {
        type(ReaderInfo.etCardNumber, card);
        // Waits on the name, which shows the lookup has finished.
        waitForText(ReaderInfo.tvReaderName, name);
        idleFor(100);
    }

    /** Taps a field of ReaderInfo and types into the dialog it opens. */
    static void type(View field, String text) {
        field.performClick();
        enter(text);
    }

    static Intent tabIntent(String tag) {
        // The intent ReaderInfo put into the tab's spec, which the TabHost would start for that
        // tag.
        return shadowOf(shadowOf(ReaderInfo.tabHost).getSpecByTag(tag)).getContentAsIntent();
    }

    static Class<?> tabClass(String tag) throws Exception {
        return Class.forName(tabIntent(tag).getComponent().getClassName());
    }

    /** Starts a tab's activity from the TabSpec that ReaderInfo made, as the TabHost would. */
    @SuppressWarnings("unchecked")
    static Activity tab(String tag) throws Exception {
        // `setup` takes the activity through create, start and resume, so its lists begin loading.
        return Robolectric.buildActivity((Class<Activity>) tabClass(tag), tabIntent(tag)).setup().get();
    }

    /** Waits until the tab's list holds that many rows; gives the copy ids the rows show. */
    static List<String> rows(Activity tab, int listId, int count) {
        ListView list = tab.findViewById(listId);
        // Keeps waiting until exactly `count` rows are listed, so a short or long list never
        // passes.
        waitUntil(() -> list.getAdapter() != null && list.getCount() == count);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Builds a fresh row view for each index, so rows off the screen can be read too.
            View row = list.getAdapter().getView(i, null, list);
            ids.add(((TextView) row.findViewById(R.id.txtCopyID)).getText().toString());
        }
        return ids;
    }

    /** Checks the tab's rows, taps one and picks an item (0 lend, 1 return, 2 renew) of the dialog it opens. */
    static void tapRow(Activity tab, int listId, List<String> expected, int row, int item) {
        // Checks the row order first, so the row index taps the copy intended.
        assertEquals(expected, rows(tab, listId, expected.size()));
        shadowOf((ListView) tab.findViewById(listId)).performItemClick(row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }
}
