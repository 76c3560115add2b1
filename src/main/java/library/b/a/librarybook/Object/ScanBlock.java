/*
 * Parcelable block with an integer id and a name, passed between components as a two-string array.
 */
package library.b.a.librarybook.Object;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanBlock implements Parcelable {
    private int id_block;
    private String block_name;

    public ScanBlock(int id_block, String block_name) {
        this.id_block = id_block;
        this.block_name = block_name;
    }

    public ScanBlock() {
    }

    public int getId_block() {
        return id_block;
    }

    public void setId_block(int id_block) {
        this.id_block = id_block;
    }

    public String getBlock_name() {
        return block_name;
    }

    public void setBlock_name(String block_name) {
        this.block_name = block_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id then name; the id becomes its decimal text, e.g. 3 gives "3".
        dest.writeStringArray(new String[]{String.valueOf(this.id_block),
                this.block_name});
    }

    /**
     * Creator that Android uses to rebuild ScanBlock instances and typed arrays from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ScanBlock createFromParcel(Parcel in) {
            return new ScanBlock(in);
        }

        public ScanBlock[] newArray(int size) {
            return new ScanBlock[size];
        }
    };

    /**
     * Reads back exactly two strings and parses the first as the id, so the layout must match
     * writeToParcel or parsing fails.
     */
    public ScanBlock(Parcel in) {
        String[] data = new String[2];

        in.readStringArray(data);
        this.id_block = Integer.parseInt(data[0]);
        this.block_name = data[1];

    }
}
