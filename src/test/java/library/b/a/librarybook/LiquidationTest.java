/*
 * Checks liquidation blocks in two places. The first test covers blocks and their barcodes kept in
 * the device database: created, renamed and removed through the list dialogs, with barcodes typed,
 * scanned, edited and deleted per block. The second test sends a local block to the service. It
 * checks that the block is found under liquidation searches but not under inventory-check
 * searches, then adds a block's copies to an existing service block. Both tests share helpers from
 * BlocksTest.
 */
package library.b.a.librarybook;

import static library.b.a.librarybook.BlocksTest.choose;
import static library.b.a.librarybook.BlocksTest.rows;
import static library.b.a.librarybook.BlocksTest.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import library.b.a.librarybook.Object.Liquidate;
import library.b.a.librarybook.Object.LiquidateInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 11 and 12: liquidation blocks on the device, and sent to the service. */
public class LiquidationTest extends AppTestBase {

    @Test
    public void liquidationBlocksAndTheirBarcodesAreKeptOnTheDevice() throws Exception {
        loggedIn();
        // Grid tile 0 of section 2 opens the screen of local blocks.
        LiquidateCreate blocks = start(LiquidateCreate.class, tile(section(2), R.id.gridViewBlockLiquidate, 0));
        ListView blockList = blocks.findViewById(R.id.lvLiquidate);
        View add = blocks.findViewById(R.id.btInsertLiquidate);
        add.performClick();
        enter("Thanh lý A");
        add.performClick();
        enter("Thanh lý B");
        // Renames row 0 through list item 1 and the text entered next.
        choose(blockList, 0, 1);
        enter("Thanh lý kho A");
        // Item 2 on row 1 removes the second block, leaving the renamed one with id 1.
        choose(blockList, 1, 2);
        assertEquals(List.of("1 Thanh lý kho A"), rows(blockList));
        DatabaseHelper db = new DatabaseHelper(app);
        // A second block is made directly in the database, and barcodes are added to it, to show
        // the screen's changes stay within block 1.
        db.createLiquidate(new Liquidate(0, "Thanh lý C"));
        db.createLiquidateInfo(new LiquidateInfo(2, "TV0241"));
        db.createLiquidateInfo(new LiquidateInfo(2, "TV0051"));

        choose(blockList, 0, 0);
        // Picking block 1 starts its barcode screen, built here from the started intent.
        LiquidateBarcodeList screen = start(LiquidateBarcodeList.class, shadowOf(blocks).getNextStartedActivity());
        ListView list = screen.findViewById(R.id.lvLiquidateBarcode);
        screen.findViewById(R.id.etLiquidateBarcodeInput).performClick();
        enter("TV0241");
        screen.findViewById(R.id.imgLiquidateScan).performClick();
        scanned(screen, "TV0051");
        // Scanning a barcode already in the block is refused with a toast, and no row is added.
        scanned(screen, "TV0241");
        waitForToast("Mã sách này đã có");
        assertEquals(List.of("TV0241 Saved", "TV0051 Saved"), rows(list));

        // Replaces row 1, TV0051, with TV0061.
        choose(list, 1, 0);
        enter("TV0061");
        assertEquals(List.of("TV0241 Saved", "TV0061 Saved"), rows(list));
        // Item 1 on row 0 removes TV0241.
        choose(list, 0, 1);
        assertEquals(List.of("TV0061 Saved"), rows(list));
        list.getAdapter().getView(0, null, list).findViewById(R.id.btDelete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        List<String> other = new ArrayList<>();
        db.getLiquidateInfoByID(2).forEach(row -> other.add(row.getLiquidateBarcode()));
        // Block 2 still has both of its barcodes in their order.
        assertEquals(List.of("TV0241", "TV0051"), other);
    }

    @Test
    public void aLiquidationBlockIsSentAndAddedToApartFromTheInventoryCheckBlocks() throws Exception {
        loggedIn();
        DatabaseHelper db = new DatabaseHelper(app);
        db.createLiquidate(new Liquidate(0, "Thanh lý kho A"));
        db.createLiquidateInfo(new LiquidateInfo(1, "TV0241"));
        db.createLiquidateInfo(new LiquidateInfo(1, "TV0051"));
        // Tile 1 sends blocks to the service; the same intent is used for both starts below.
        Intent intent = tile(section(2), R.id.gridViewBlockLiquidate, 1);

        LiquidateInsertUpdate created = start(LiquidateInsertUpdate.class, intent);
        BlocksTest.pickLocalBlockAndInventory(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The service gives the new block id 3.
        waitForToast("Mã gói được tạo là 3");
        String today = BlocksTest.today();
        JSONArray liquidations = BlocksTest.searchBlocks(created, "Liquidate_SearchBlocks", today, today);
        assertEquals(1, liquidations.length());
        assertEquals("Thanh lý kho A", liquidations.getJSONObject(0).getString("BlockName"));
        // Searching inventory-check blocks for today finds nothing, so liquidations are kept apart
        // from them.
        assertEquals(0, BlocksTest.searchBlocks(created, "CopyStatistic_SearchBlocks", today, today).length());

        // Slows the service, so the add goes through the same flow under a delay.
        slowService(1200);
        start(LiquidateInsertUpdate.class, intent);
        BlocksTest.pickLocalBlockAndInventory(0);
        // Offers today's block 3 and an older block 2, and picks block 2.
        BlocksTest.addToExisting(new CharSequence[] {"3-Thanh lý kho A-" + today, "2-Thanh lý 2017-20/05/2017"}, 1);
        waitForToast("Đã thêm 1 bản sao vào gói 2");
    }
}
