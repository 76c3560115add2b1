/*
 * Checks DatabaseHelper by itself, with no screens involved: blocks and their barcode rows,
 * liquidations and their barcode rows, and the upgrade of an older store file. Each test starts
 * from a fresh store, so the first block or liquidation created has id 1 and the next has id 2.
 * barcodes() from BlocksTest turns rows into their texts in stored order, which lets the checks
 * compare plain lists.
 */
package library.b.a.librarybook;

import static library.b.a.librarybook.BlocksTest.barcodes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

import library.b.a.librarybook.Object.Block_Info;
import library.b.a.librarybook.Object.Liquidate;
import library.b.a.librarybook.Object.LiquidateInfo;
import library.b.a.librarybook.Object.ScanBlock;

import org.junit.Test;

/** The rules of the device's block store that the block and liquidation screens rest on. */
public class DatabaseHelperTest extends AppTestBase {

    @Test
    public void deletingABlockDeletesItsBarcodesAndNoOtherBlocks() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.createBlockScan(new ScanBlock(0, "Kho A"));
        db.createBlockScan(new ScanBlock(0, "Kho B"));
        db.createBlockInfo(new Block_Info(1, "TV0011"));
        db.createBlockInfo(new Block_Info(2, "TV0021"));
        db.createBlockInfo(new Block_Info(2, "TV0022"));

        // The block id is passed as a string. Block 1's barcodes must go with it, while block 2
        // keeps both of its own.
        db.deleteBlockScan("1");

        assertEquals(1, db.getBlockScanCount());
        assertEquals("Kho B", db.getAllScanBlocks().get(0).getBlock_name());
        assertEquals(List.of(), barcodes(db.getBlockInfoOfID(1)));
        assertEquals(List.of("TV0021", "TV0022"), barcodes(db.getBlockInfoOfID(2)));
    }

    @Test
    public void aBarcodeIsFoundEditedAndDeletedByItsText() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.createBlockInfo(new Block_Info(1, "TV0011"));
        db.createBlockInfo(new Block_Info(2, "TV0021"));
        db.createBlockInfo(new Block_Info(2, "TV0022"));

        // A lookup by barcode text gives null when no row matches. The update returns the number
        // of rows changed, here 1, and keeps the row's position, so TV0023 still comes before
        // TV0022.
        assertNull(db.getBlockInfo("TV0031"));
        Block_Info found = db.getBlockInfo("TV0021");
        assertEquals(2, found.getId_block());
        assertEquals(1, db.updateBlockInfo(found, "TV0023"));
        assertEquals(List.of("TV0023", "TV0022"), barcodes(db.getBlockInfoOfID(2)));
        // A barcode row is deleted by its block id together with its text, so block 1's TV0011
        // stays.
        db.deleteBlockInfo(2, "TV0022");
        assertEquals(List.of("TV0023"), barcodes(db.getBlockInfoOfID(2)));
        assertEquals(List.of("TV0011"), barcodes(db.getBlockInfoOfID(1)));
    }

    @Test
    public void liquidationsAndTheirBarcodesAreKeptApartFromTheBlocks() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.createBlockScan(new ScanBlock(0, "Kho A"));
        db.createBlockInfo(new Block_Info(1, "TV0011"));
        db.createLiquidate(new Liquidate(0, "Thanh lý A"));
        db.createLiquidateInfo(new LiquidateInfo(1, "TV0241"));

        assertEquals(List.of("TV0011"), barcodes(db.getBlockInfoOfID(1)));
        assertEquals("TV0241", db.getLiquidateInfoByID(1).get(0).getLiquidateBarcode());
        // A block's barcode is not found among the liquidation barcodes. Deleting with the other
        // table's barcode removes nothing, so the liquidation count stays at 1 and block 1 keeps
        // TV0011.
        assertNull(db.getLiquidateInfo("TV0011"));
        db.deleteLiquidateInfo(1, "TV0011");
        db.deleteBlockInfo(1, "TV0241");
        assertEquals(1, db.getLiquidateInfoCount());

        // Deleting liquidation 1 must also remove its barcode rows while leaving the block tables
        // as they were.
        db.deleteLiquidate(1);
        assertEquals(0, db.getLiquidateCount());
        assertEquals(0, db.getLiquidateInfoCount());
        assertEquals(1, db.getBlockScanCount());
        assertEquals(List.of("TV0011"), barcodes(db.getBlockInfoOfID(1)));
    }

    @Test
    public void aVersion1StoreKeepsItsBlocksAndGainsTheLiquidationTables() {
        // Writes a store under the helper's file name that holds only the two block tables and is
        // marked as version 1. Opening it through DatabaseHelper must add the liquidation tables,
        // whose first inserts return id 1, and keep the old block row.
        File file = app.getDatabasePath("contactsManager");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE blockscan(id INTEGER PRIMARY KEY, block_name TEXT)");
        old.execSQL("CREATE TABLE blockinfo(id INTEGER PRIMARY KEY, blockID TEXT, barcode TEXT)");
        old.execSQL("INSERT INTO blockscan(block_name) VALUES ('Kho A')");
        old.setVersion(1);
        old.close();

        DatabaseHelper db = new DatabaseHelper(app);
        assertEquals(1, db.createLiquidate(new Liquidate(0, "Thanh lý A")));
        assertEquals(1, db.createLiquidateInfo(new LiquidateInfo(1, "TV0241")));
        assertEquals("Kho A", db.getScanBlock(1).getBlock_name());
    }
}
