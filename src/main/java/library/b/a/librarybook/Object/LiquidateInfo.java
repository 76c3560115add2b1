/*
 * Plain holder of an integer info ID and a barcode string; the two-argument constructor sets both
 * through the setters, while the empty one leaves the ID 0 and the barcode null for setting
 * afterwards.
 */
package library.b.a.librarybook.Object;

public class LiquidateInfo {
    private int liquidateInfoID;
    private String liquidateBarcode;

    public LiquidateInfo(int liquidateInfoID, String liquidateBarcode) {
        setLiquidateInfoID(liquidateInfoID);
        setLiquidateBarcode(liquidateBarcode);
    }

    public LiquidateInfo() {
    }

    public int getLiquidateInfoID() {
        return liquidateInfoID;
    }

    public void setLiquidateInfoID(int liquidateInfoID) {
        this.liquidateInfoID = liquidateInfoID;
    }

    public String getLiquidateBarcode() {
        return liquidateBarcode;
    }

    public void setLiquidateBarcode(String liquidateBarcode) {
        this.liquidateBarcode = liquidateBarcode;
    }
}
