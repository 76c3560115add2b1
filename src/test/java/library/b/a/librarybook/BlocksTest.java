/*
 * Exercises the three tiles of menu section 1. ChooseBlock and BarcodeList edit blocks and
 * barcodes held by DatabaseHelper on the device. InsertUpdateBlock posts a local block to the
 * service, either as a new block or as an addition to an existing one. CheckBook lists the
 * service's blocks created between two dates. Most steps answer dialogs through
 * ShadowAlertDialog's latest dialog, so each helper has to act on the dialog that the previous tap
 * opened before another one appears. The static helpers are package-visible and reused elsewhere;
 * for example, DatabaseHelperTest imports barcodes().
 */
package library.b.a.librarybook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import library.b.a.librarybook.Object.Block_Info;
import library.b.a.librarybook.Object.ScanBlock;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 8 to 10: inventory-check blocks on the device, sent to the service, and found by date. */
public class BlocksTest extends AppTestBase {

    @Test
    public void blocksAndTheirBarcodesAreKeptOnTheDevice() throws Exception {
        loggedIn();
        // Tile 0 of the section's grid must start ChooseBlock; the test then starts that intent
        // itself.
        ChooseBlock blocks = start(ChooseBlock.class, tile(section(1), R.id.gridViewBlock, 0));
        ListView blockList = blocks.findViewById(R.id.lvBlocks);
        blocks.findViewById(R.id.btNewBlockScan).performClick();
        // Two blocks are added. Row 0 is renamed through dialog item 1, and row 1 is removed
        // through item 2, leaving only block 1 under its new name.
        enter("Kho A");
        blocks.findViewById(R.id.btNewBlockScan).performClick();
        enter("Kho B");
        choose(blockList, 0, 1);
        enter("Kho A tầng 2");
        choose(blockList, 1, 2);
        assertEquals(List.of("1 Kho A tầng 2"), rows(blockList));
        // Barcodes with the same texts are stored directly under block id 2, so the final check
        // can show that editing and deleting in the opened block leave another block's rows
        // untouched.
        DatabaseHelper db = new DatabaseHelper(app);
        db.createBlockScan(new ScanBlock(0, "Kho C"));
        db.createBlockInfo(new Block_Info(2, "TV0011"));
        db.createBlockInfo(new Block_Info(2, "TV0021"));

        // Item 0 of the row dialog opens that block's barcode list. The started-activity queue is
        // then cleared so no leftover intent remains.
        choose(blockList, 0, 0);
        BarcodeList screen = start(BarcodeList.class, shadowOf(blocks).getNextStartedActivity());
        shadowOf(blocks).clearNextStartedActivities();
        ListView list = screen.findViewById(R.id.lvBarcodeScan);
        // TV0011 is typed and TV0021 is scanned. Scanning TV0011 again must be refused with the
        // duplicate toast, so each barcode appears in the list once.
        screen.findViewById(R.id.etBarcodeInput).performClick();
        enter("TV0011");
        screen.findViewById(R.id.imgBarcodeScan).performClick();
        scanned(screen, "TV0021");
        scanned(screen, "TV0011");
        waitForToast("Mã sách này đã có");
        // After a scan the screen asks for another scan. Cancelling that request must show the
        // failure toast and start no further scan, which ends the scanning loop.
        Intent reopened = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(reopened, Activity.RESULT_CANCELED, null);
        waitForToast("Lấy mã vạch không thành công");
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals(List.of("TV0011 Saved", "TV0021 Saved"), rows(list));

        // Item 0 edits a row in place, so TV0011 becomes TV0031 and keeps its position. Item 1
        // deletes the second row, and the row's own delete button removes the last one.
        choose(list, 0, 0);
        enter("TV0031");
        assertEquals(List.of("TV0031 Saved", "TV0021 Saved"), rows(list));
        choose(list, 1, 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btDelete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // The rows stored under block id 2 keep both of their barcodes.
        assertEquals(List.of("TV0011", "TV0021"), barcodes(db.getBlockInfoOfID(2)));
    }

    @Test
    public void aLocalBlockIsSentAsANewBlockThenAddedToOnlyWithTheCopiesItLacks() throws Exception {
        loggedIn();
        DatabaseHelper db = new DatabaseHelper(app);
        // Local block 1 holds two barcodes. Tile 1 of the section opens the send screen, and item
        // 0 of the dialog after the inventory choice creates a new block, which the service
        // numbers 3 in its toast.
        db.createBlockScan(new ScanBlock(0, "Kiểm kê kho B"));
        db.createBlockInfo(new Block_Info(1, "TV0051"));
        db.createBlockInfo(new Block_Info(1, "TV0061"));
        Intent intent = tile(section(1), R.id.gridViewBlock, 1);

        InsertUpdateBlock created = start(InsertUpdateBlock.class, intent);
        pickLocalBlockAndInventory(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForToast("Mã gói được tạo là 3");
        assertTrue(created.isFinishing());
        // The service is queried directly for the blocks created today, to confirm it recorded
        // exactly one block under the local block's name.
        String today = today();
        JSONArray found = searchBlocks(created, "CopyStatistic_SearchBlocks", today, today);
        assertEquals(1, found.length());
        assertEquals("Kiểm kê kho B", found.getJSONObject(0).getString("BlockName"));
        assertEquals("Nguyễn Quản Trị", found.getJSONObject(0).getString("CreatedBy"));

        // A third barcode is added, the service is slowed and the send screen is opened again.
        // Adding to block 3 must report exactly one copy, because the other two barcodes were
        // already sent; the pick dialog lists block 3 together with the fixture's block 1.
        db.createBlockInfo(new Block_Info(1, "TV0071"));
        slowService(1200);
        start(InsertUpdateBlock.class, intent);
        pickLocalBlockAndInventory(1);
        addToExisting(new CharSequence[] {"3-Kiểm kê kho B-" + today, "1-Kiểm kê kho A 2016-03/11/2016"}, 0);
        waitForToast("Đã thêm 1 bản sao vào gói 3");
    }

    @Test
    public void theBlocksCreatedBetweenTheChosenDatesAreListedAndAnUnreadableReplyIsReported() throws Exception {
        loggedIn();
        Intent intent = tile(section(1), R.id.gridViewBlock, 2);
        // Tile 2 must open CheckBook.
        assertEquals(CheckBook.class.getName(), intent.getComponent().getClassName());
        CheckBook screen = start(CheckBook.class, intent);
        ListView found = screen.findViewById(R.id.lvSearchBlocks);
        TextView from = screen.findViewById(R.id.etStartDate);

        // Months are zero-based, as DatePickerDialog's are, so month 10 appears as 11 in the
        // field. With only the start date set the list has no adapter, so no search has run yet; a
        // search runs once both dates are set.
        pickDate(from, 2016, 10, 3);
        assertNull(found.getAdapter());
        pickDate(screen.findViewById(R.id.etEndDate), 2017, 4, 20);
        waitUntil(() -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("1 Kiểm kê kho A 2016 03/11/2016 Lê Thị Thu", text(row, R.id.txtBlockID, R.id.txtBlockName,
                R.id.txtCreatedDate, R.id.txtCreatedBy));

        // Moving the start one day past the only block's creation date, 03/11/2016, must empty the
        // list.
        pickDate(from, 2016, 10, 4);
        assertEquals("04/11/2016", from.getText().toString());
        waitUntil(() -> found.getAdapter().getCount() == 0);

        // Each pickDate below changes the start date so the screen searches again. The first
        // canned reply lists one row. The second differs by an errorMessage of "1" and no
        // CreatedBy field, and must be reported as unreadable.
        String block = "{\"BlockID\":\"7\",\"BlockName\":\"Kho A\",\"CreatedDate\":\"03/11/2016\"";
        serviceAnswers("{\"responseCode\":\"OK\",\"errorMessage\":\"\",\"responseData\":{\"Data\":[" + block
                + ",\"CreatedBy\":\"Lê Thị Thu\"}]}}");
        pickDate(from, 2016, 10, 3);
        waitUntil(() -> found.getAdapter().getCount() == 1);
        serviceAnswers("{\"responseCode\":\"OK\",\"errorMessage\":\"1\",\"responseData\":{\"Data\":[" + block + "}]}}");
        pickDate(from, 2016, 10, 2);
        waitForUnreadableReply();
    }

    /** Taps a tile of the menu section and gives the intent it starts. */
    static Intent tile(Navigation2 menu, int grid, int position) {
        // The main looper is idled first so that work already posted runs before the click. The
        // intent is then read from the menu activity's queue of started activities.
        shadowOf(Looper.getMainLooper()).idle();
        GridView tiles = menu.findViewById(grid);
        tiles.performItemClick(null, position, 0);
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Taps a row of the list, then an item of the dialog that opens. */
    static void choose(ListView list, int row, int item) {
        // Only the newest dialog is clicked, so the row click must have opened one.
        shadowOf(list).performItemClick(row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The rows shown: each row's two texts (id and name, or barcode and state). */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // A null convertView gives each row a fresh view. Each entry joins the row's two texts
        // with a space, as in "TV0011 Saved" or "1 Kho A tầng 2".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list), R.id.txtCopyIDExcute, R.id.txtResultMessage));
        }
        return rows;
    }

    static List<String> barcodes(List<Block_Info> rows) {
        List<String> barcodes = new ArrayList<>();
        rows.forEach(row -> barcodes.add(row.getBarcode()));
        return barcodes;
    }

    /**
     * Every id must name a TextView in the row. The texts are joined by single spaces in the order
     * the ids are given.
     */
    static String text(View row, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return String.join(" ", texts);
    }

    /**
     * Answers the first two dialogs of a send screen: the first local block, then an inventory. The
     * tap leaves the UI thread free, and the inventory dialog that follows lists the service's.
     */
    static void pickLocalBlockAndInventory(int inventory) {
        AlertDialog local = ShadowAlertDialog.getLatestAlertDialog();
        // The click must return within 1000 ms even while slowService delays replies, so the
        // inventory fetch must not block the UI thread. nextDialog then gives the dialog that
        // opens after the local one.
        assertTrue(millisTaken(() -> shadowOf(local).clickOnItem(0)) < 1000);
        AlertDialog dialog = nextDialog(local);
        assertArrayEquals(new CharSequence[] {"1-Kho Mượn A", "2-Kho Đọc B", "3-Kho Giáo trình"},
                shadowOf(dialog).getItems());
        // The inventory index picks from the three listed entries; for example, 1 selects "2-Kho
        // Đọc B".
        shadowOf(dialog).clickOnItem(inventory);
    }

    /** Answers "Bổ sung", checks that the dialog that follows offers the service's blocks, and picks one. */
    static void addToExisting(CharSequence[] offered, int pick) {
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the choice dialog is the "Bổ sung" answer. The argument pick is an index into
        // offered.
        shadowOf(choice).clickOnItem(1);
        AlertDialog existing = nextDialog(choice);
        assertArrayEquals(offered, shadowOf(existing).getItems());
        shadowOf(existing).clickOnItem(pick);
    }

    static JSONArray searchBlocks(Activity any, String method, String from, String to) throws Exception {
        // Calls the service through MyParseJson with no screen involved. The from and to values
        // are dd/MM/yyyy texts such as today() returns, and the result is the Data array inside
        // responseData.
        return new MyParseJson(any).request(SERVICE_URL, method, Map.of("startDate", from, "endDate", to))
                .getJSONObject("responseData").getJSONArray("Data");
    }

    static String today() {
        // Formats the current day with the default locale and time zone, in the same form the
        // service compares against.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }

    private static void pickDate(View field, int year, int month, int day) {
        // The click must open a DatePickerDialog as the latest dialog. After OK is pressed, the
        // looper is idled and idleFor(100) runs, so any search the choice starts can proceed
        // before the checks.
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        idleFor(100);
    }
}
