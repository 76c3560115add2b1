/*
 * Plain holder pairing an integer block id with a barcode string; the full constructor sets both
 * through the setters, and the empty one leaves the id 0 and the barcode null.
 */
package library.b.a.librarybook.Object;

public class Block_Info {
    private int id_block;
    private String barcode;

    public Block_Info(int id_block, String barcode) {
        setId_block(id_block);
        setBarcode(barcode);
    }

    public Block_Info() {
    }

    public int getId_block() {
        return id_block;
    }

    public void setId_block(int id_block) {
        this.id_block = id_block;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
