/*
 * Stores scanned barcodes on the device in SQLite, in two parallel pairs of tables: named scan
 * blocks with the barcodes scanned into each, and named liquidations with their barcodes. Each
 * parent table holds only an integer id and a name. Each child row links back through a TEXT
 * column holding the parent's id, and the parent delete methods remove the matching child rows in
 * the same call. Every data method first fetches the helper's database with getWritableDatabase or
 * getReadableDatabase, so whichever runs first creates or upgrades the schema through onCreate or
 * onUpgrade. closeDB closes that shared connection.
 */
package library.b.a.librarybook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import library.b.a.librarybook.Object.Block_Info;
import library.b.a.librarybook.Object.Liquidate;
import library.b.a.librarybook.Object.LiquidateInfo;
import library.b.a.librarybook.Object.ScanBlock;

/**
 * SQLiteOpenHelper opens or creates the file named by DATABASE_NAME, calls onCreate for a new
 * file, and calls onUpgrade when the stored version is below DATABASE_VERSION.
 */
public class DatabaseHelper extends SQLiteOpenHelper  {

    // Logcat tag
    private static final String LOG = "DatabaseHelper";

    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "contactsManager";

    // Table Names
    private static final String TABLE_BLOCK_INFO = "blockinfo";
    /**
     * Parent table of scan blocks; its id values are what blockinfo rows store in blockID.
     */
    private static final String TABLE_BLOCK_SCAN = "blockscan";
    /**
     * Parent table of liquidations, laid out like blockscan; liquidateinfo rows refer to its id
     * through liquidateID.
     */
    private static final String TABLE_LIQUIDATE = "liquidate";
    private static final String TABLE_LIQUIDATE_INFO = "liquidateinfo";

    // Common column names
    private static final String KEY_ID = "id";

    // Can_blockinfo Table - column names
    private static final String KEY_BLOCK_ID = "blockID";
    /**
     * Barcodes are not unique in blockinfo: the same code may sit in several blocks or twice in
     * one, and the barcode-keyed update and delete act on every matching row within the given
     * block.
     */
    private static final String KEY_BARCODE= "barcode";
    //Block_scan
    private static final String KEY_BLOCK_NAME  = "block_name";

    // liquididate
    private static final String KEY_LIQUIDATE_NAME = "liquidatename";

    //liquidate_Info
    private static final String KEY_LIQUIDATE_ID = "liquidateID";
    private static final String KEY_LIQUIDATE_BARCODE = "liquidatebarcode";
    // Table Create Statements
    // Block scan table create statement
    private static final String CREATE_TABLE_SCAN_BLOCK = "CREATE TABLE "
            + TABLE_BLOCK_SCAN + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_BLOCK_NAME + " TEXT" + ")";
    // Block Info table create statement
    private static final String CREATE_TABLE_BLOCK_INFO = "CREATE TABLE "
            + TABLE_BLOCK_INFO + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_BLOCK_ID
            + " TEXT," + KEY_BARCODE + " TEXT" + ")";

    /**
     * Run from both onCreate and the version 2 branch of onUpgrade. Both paths expect the table
     * not to exist yet, because CREATE TABLE without IF NOT EXISTS fails when it does.
     */
    private static final String CREATE_TABLE_LIQUIDATE = "CREATE TABLE "
            + TABLE_LIQUIDATE + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_LIQUIDATE_NAME  + " TEXT" + ")";
    /**
     * The parent liquidation id is stored in liquidateID as TEXT, and the readers convert it back
     * with getInt.
     */
    private static final String CREATE_TABLE_LIQUIDATE_INFO = "CREATE TABLE "
            + TABLE_LIQUIDATE_INFO + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_LIQUIDATE_ID
            + " TEXT," + KEY_LIQUIDATE_BARCODE + " TEXT" + ")";


    public DatabaseHelper(Context context) {
        // A null CursorFactory selects the default cursors; the file itself is opened on the first
        // get*Database call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file is being created, and builds all four tables at the current
     * schema.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //Create db block_scan_info
        db.execSQL(CREATE_TABLE_SCAN_BLOCK);
        //Create db block Info
        db.execSQL(CREATE_TABLE_BLOCK_INFO);

        // Create db liquidate
        db.execSQL(CREATE_TABLE_LIQUIDATE);
        //Create db liquidate Info
        db.execSQL(CREATE_TABLE_LIQUIDATE_INFO);

    }


    /**
     * Switches on newVersion alone. Any upgrade that ends at version 2 adds the two liquidation
     * tables and leaves blockscan, blockinfo and their rows untouched. Any other target version
     * changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Thay đổi lại cấu trúc database
        switch (newVersion)
        {
            case 2:
                db.execSQL(CREATE_TABLE_LIQUIDATE);
                db.execSQL(CREATE_TABLE_LIQUIDATE_INFO);
                break;
        }
    }
    /**
     *             BLOCK DATABASE
     * */
    /*
    *
      * Creating a block scan
     */
    public long createBlockScan(ScanBlock scanBlock) {
        // Only the name is written. id is an INTEGER PRIMARY KEY, so SQLite assigns it, and insert
        // returns that new id, or -1 if the row could not be added. The ScanBlock's own id is not
        // used.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_BLOCK_NAME, scanBlock.getBlock_name());
        return db.insert(TABLE_BLOCK_SCAN, null, values);
    }

    /**
     * get single block scan
     */
    public ScanBlock getScanBlock(long id) {
        // The long id is appended into the SQL text. A primary key matches at most one row, so
        // only the first cursor row is read.
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_BLOCK_SCAN + " WHERE "
                + KEY_ID + " = " + id;

        // Logs each query at error level under the DatabaseHelper tag; the other read methods do
        // the same.
        Log.e(LOG, selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);

        // null when no row matches
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }

        ScanBlock td = new ScanBlock();
        td.setId_block(c.getInt(c.getColumnIndex(KEY_ID)));
        td.setBlock_name((c.getString(c.getColumnIndex(KEY_BLOCK_NAME))));

        c.close();
        return td;
    }

    //get All scan blocks from ScanBlockTable

    public ArrayList<ScanBlock> getAllScanBlocks() {
        // There is no ORDER BY, so rows come in the order SQLite yields them. An empty table gives
        // an empty list, not null, because moveToFirst fails and the loop is skipped.
        ArrayList<ScanBlock> scanBlocks = new ArrayList<ScanBlock>();
        String selectQuery = "SELECT  * FROM " + TABLE_BLOCK_SCAN;
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        //looping through all rows adn adding to list
        if (c.moveToFirst()) {
            do {
                ScanBlock td = new ScanBlock();
                td.setId_block(c.getInt(c.getColumnIndex(KEY_ID)));
                td.setBlock_name(c.getString(c.getColumnIndex(KEY_BLOCK_NAME)));

                //adding to list
                scanBlocks.add(td);
            } while (c.moveToNext());
        }
        c.close();
        return scanBlocks;
    }

    //get ToDo COUNT
    public int getToDoCount() {
        // Counts blockscan rows by loading every row and taking the cursor's size, which gives the
        // same number as getBlockScanCount.
        String countQuery = "SELECT  * FROM " + TABLE_BLOCK_SCAN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    // update scan block (update its name in table_block_scan)
    public int updateBlockScan(ScanBlock scanBlock)
    {
        // Changes only the name of the row whose id equals the ScanBlock's id. Returns the number
        // of rows changed, which is 0 when that id does not exist.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_BLOCK_NAME, scanBlock.getBlock_name());

        // updating row
        return db.update(TABLE_BLOCK_SCAN, values, KEY_ID + " = ?",
                new String[]{String.valueOf(scanBlock.getId_block())});
    }

    // delete scan block (FROM table_block_scan AND table_block_info)
    public void deleteBlockScan(String id) {
        // The String id serves both as the blockscan primary key and as the blockID value. For
        // example, "7" deletes blockscan row 7 and every blockinfo row whose blockID is 7.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_BLOCK_SCAN, KEY_ID + " = ?",
                new String[] { String.valueOf(id) });
        db.delete(TABLE_BLOCK_INFO, KEY_BLOCK_ID + " = ?",
                new String[] { String.valueOf(id) });
    }
    /*
      * Creating a block info
     */
    public long createBlockInfo(Block_Info block_info) {
        // Writes the parent block id from getId_block and the barcode. Nothing checks that the
        // block exists or that the barcode is new, so repeated calls add duplicate rows. Returns
        // the new row id or -1.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_BLOCK_ID, block_info.getId_block());
        values.put(KEY_BARCODE, block_info.getBarcode());
        return db.insert(TABLE_BLOCK_INFO, null, values);
    }

    /**
     * get single block info from block_Info table
     */
    public Block_Info getBlockInfo(String barcode) {
        // Searches by barcode across all blocks, with the value bound as an argument. If several
        // rows hold the barcode, the first row the cursor returns wins. String.valueOf turns a
        // null barcode into the text "null".
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_BLOCK_INFO + " WHERE "
                + KEY_BARCODE + " = ?";

        Log.e(LOG, selectQuery);

        Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(barcode) });

        // null when no row matches
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }

        // The result carries the parent block id and the barcode, not the blockinfo row's own id.
        Block_Info td = new Block_Info();
        td.setId_block(c.getInt(c.getColumnIndex(KEY_BLOCK_ID)));
        td.setBarcode((c.getString(c.getColumnIndex(KEY_BARCODE))));

        c.close();
        return td;
    }

    //getting block infos for 1 block scan

    public ArrayList<Block_Info> getBlockInfoOfID(long block_id) {
        ArrayList<Block_Info> blockInfos = new ArrayList<Block_Info>();
        // Selects every barcode row of one block. An unknown id, or a block with no barcodes,
        // yields an empty list.
        String selectQuery = "SELECT  * FROM " + TABLE_BLOCK_INFO + " WHERE "
                + KEY_BLOCK_ID + " = " + block_id;
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        //looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Block_Info td = new Block_Info();
                td.setId_block(c.getInt(c.getColumnIndex(KEY_BLOCK_ID)));
                td.setBarcode((c.getString(c.getColumnIndex(KEY_BARCODE))));
                //adding to list

                blockInfos.add(td);
            } while (c.moveToNext());
        }
        c.close();
        return blockInfos;
    }

    //get ScanBlock COUNT
    public int getBlockScanCount() {
        // Number of scan blocks, found by loading all blockscan rows and taking the cursor's size.
        String countQuery = "SELECT  * FROM " + TABLE_BLOCK_SCAN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    //update block info (replace the barcode)
    public int updateBlockInfo(Block_Info blockInfo,String text) {
        // Renames a barcode within one block. The WHERE clause matches the old barcode held in
        // blockInfo together with its block id, and text becomes the new barcode. For example,
        // blockInfo (block 3, "A1") with text "B2" turns every "A1" row of block 3 into "B2" and
        // returns that row count; "A1" rows in other blocks stay as they are.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_BLOCK_ID, blockInfo.getId_block());
        values.put(KEY_BARCODE, text);

        // updating row
        return db.update(TABLE_BLOCK_INFO, values, KEY_BARCODE + " = ? AND " + KEY_BLOCK_ID + " = ?",
                new String[] { String.valueOf(blockInfo.getBarcode()), String.valueOf(blockInfo.getId_block()) });
    }

    //Delete block Info (the row of this barcode in this block only)
    public void deleteBlockInfo(long block_id, String barcode) {
        // Removes every row of this barcode inside block_id, duplicates included, and keeps the
        // same barcode in other blocks.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_BLOCK_INFO, KEY_BARCODE + " = ? AND " + KEY_BLOCK_ID + " = ?",
                new String[] { String.valueOf(barcode), String.valueOf(block_id) });
    }

    // closing database
    public void closeDB() {
        // getReadableDatabase hands back the helper's connection, opening it if needed, and this
        // closes it. A later get*Database call opens it again.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    /**
     *   LIQUIDATE DATABASE
     * */
     /*
      * Creating a liquidate
     */
     public long createLiquidate(Liquidate liquidate)
     {
         // Works like createBlockScan: only the name is stored, SQLite assigns the id, and the new
         // row id or -1 is returned.
         SQLiteDatabase db = this.getWritableDatabase();

         ContentValues values = new ContentValues();
         values.put(KEY_LIQUIDATE_NAME, liquidate.getLiquidate_Name());
         return db.insert(TABLE_LIQUIDATE, null, values);
     }

    /**
     * get single liquidate from table_liquidate
     */
    public Liquidate getLiquidate(long liquidateID)

    {
        // Looks up one liquidation by primary key, so at most one row is read.
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_LIQUIDATE + " WHERE "
                + KEY_ID + " = " + liquidateID;

        Log.e(LOG, selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);

        // null when no row matches
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }

        Liquidate td = new Liquidate();
        td.setLiquidateID(c.getInt(c.getColumnIndex(KEY_ID)));
        td.setLiquidate_Name(c.getString(c.getColumnIndex(KEY_LIQUIDATE_NAME)));

        c.close();
        return td;
    }

    //get All liquidates from table_liquidate

    public ArrayList<Liquidate> getAllLiquidates() {
        // Gives an empty list when there are no liquidations; the order is SQLite's, since there
        // is no ORDER BY.
        ArrayList<Liquidate> liquidates = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_LIQUIDATE;
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        //looping through all rows adn adding to list
        if (c.moveToFirst()) {
            do {
                Liquidate td = new Liquidate();
                td.setLiquidateID(c.getInt(c.getColumnIndex(KEY_ID)));
                td.setLiquidate_Name(c.getString(c.getColumnIndex(KEY_LIQUIDATE_NAME)));

                //adding to list
                liquidates.add(td);
            } while (c.moveToNext());
        }
        c.close();
        return liquidates;
    }

    //get LiQuidate COUNT
    public int getLiquidateCount() {
        String countQuery = "SELECT  * FROM " + TABLE_LIQUIDATE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    // update liquidate name in table_liquidate
    public int updateLiquidate(Liquidate liquidate)
    {
        // Updates only the name of the row matched on getLiquidateID. Returns the number of rows
        // changed, which is 0 if the id is gone.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_LIQUIDATE_NAME, liquidate.getLiquidate_Name());

        // updating row
        return db.update(TABLE_LIQUIDATE, values, KEY_ID + " = ?",
                new String[]{String.valueOf(liquidate.getLiquidateID())});
    }

    // delete liquidate (FROM table_liquidate AND table_liquidate_info)
    public void deleteLiquidate(long liquidate_id) {
        // Deletes the liquidation row and then all liquidateinfo rows stored under the same id.
        // For example, 4 removes liquidate row 4 and every barcode filed under 4.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_LIQUIDATE, KEY_ID + " = ?",
                new String[] { String.valueOf(liquidate_id) });
        db.delete(TABLE_LIQUIDATE_INFO, KEY_LIQUIDATE_ID + " = ?",
                new String[] { String.valueOf(liquidate_id) });
    }

    /*
      * Creating a liquidate info
     */
    public long createLiquidateInfo(LiquidateInfo liquidateInfo) {
        // getLiquidateInfoID holds the parent liquidation's id, not a row id of its own. It is
        // stored in liquidateID, and the getters below read it back from that column.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_LIQUIDATE_ID, liquidateInfo.getLiquidateInfoID());
        values.put(KEY_LIQUIDATE_BARCODE, liquidateInfo.getLiquidateBarcode());
        return db.insert(TABLE_LIQUIDATE_INFO, null, values);
    }


    /**
     * get single liquidate info by barcode
     */
    public LiquidateInfo getLiquidateInfo(String barcode) {
        // Returns the first liquidateinfo row with this barcode across every liquidation. A null
        // barcode is searched as the text "null".
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT  * FROM " + TABLE_LIQUIDATE_INFO + " WHERE "
                + KEY_LIQUIDATE_BARCODE + " = ?";

        Log.e(LOG, selectQuery);

        Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(barcode) });

        // null when no row matches
        if (!c.moveToFirst()) {
            c.close();
            return null;
        }

        LiquidateInfo td = new LiquidateInfo();
        td.setLiquidateInfoID(c.getInt(c.getColumnIndex(KEY_LIQUIDATE_ID)));
        td.setLiquidateBarcode((c.getString(c.getColumnIndex(KEY_LIQUIDATE_BARCODE))));

        c.close();
        return td;
    }

    //getting liquidate infos for 1 liquidate

    public ArrayList<LiquidateInfo> getLiquidateInfoByID(long liquidateInfoID) {
        ArrayList<LiquidateInfo> liquidateInfos = new ArrayList<>();
        // Returns all barcode rows stored under one liquidation id, or an empty list when there
        // are none.
        String selectQuery = "SELECT  * FROM " + TABLE_LIQUIDATE_INFO + " WHERE "
                + KEY_LIQUIDATE_ID + " = " + liquidateInfoID;
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        //looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                LiquidateInfo td = new LiquidateInfo();
                td.setLiquidateInfoID(c.getInt(c.getColumnIndex(KEY_LIQUIDATE_ID)));
                td.setLiquidateBarcode((c.getString(c.getColumnIndex(KEY_LIQUIDATE_BARCODE))));
                //adding to list

                liquidateInfos.add(td);
            } while (c.moveToNext());
        }
        c.close();
        return liquidateInfos;
    }

    //get LiquidateINFO COUNT

    public int getLiquidateInfoCount() {
        // Counts barcode rows across all liquidations, not per liquidation.
        String countQuery = "SELECT  * FROM " + TABLE_LIQUIDATE_INFO;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    // update liquidate info (replace the barcode)
    public int updateLiquidateInfo(LiquidateInfo liquidateInfo,String text) {
        // Renames a barcode in the same way as updateBlockInfo. Rows of this liquidation carrying
        // the old barcode from liquidateInfo get text as their barcode, and the return value is
        // how many rows changed.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_LIQUIDATE_ID, liquidateInfo.getLiquidateInfoID());
        values.put(KEY_LIQUIDATE_BARCODE, text);

        // updating row
        return db.update(TABLE_LIQUIDATE_INFO, values, KEY_LIQUIDATE_BARCODE + " = ? AND " + KEY_LIQUIDATE_ID + " = ?",
                new String[] { String.valueOf(liquidateInfo.getLiquidateBarcode()), String.valueOf(liquidateInfo.getLiquidateInfoID()) });
    }

    //Delete Liquidate Info (the row of this barcode in this liquidate only)
    public void deleteLiquidateInfo(long liquidate_id, String barcode) {
        // Removes this barcode, duplicates included, from one liquidation only.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_LIQUIDATE_INFO, KEY_LIQUIDATE_BARCODE + " = ? AND " + KEY_LIQUIDATE_ID + " = ?",
                new String[] { String.valueOf(barcode), String.valueOf(liquidate_id) });
    }



}
