package library.b.a.librarybook.Object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Four strings carried through a Parcel. Besides an inventory-check block (id, name, created
 * date, created by) it also holds an inventory (id, name, total copies, available copies) and a
 * document (id, file name, file size, price).
 */
public class Block implements Parcelable {
    private String BlockID;
    private String BlockName;
    private String CreatedDate;
    private String CreatedBy;

    /**
     * Arguments follow the field order of the first meaning named above.
     */
    public Block(String blockID, String blockName, String createdDate, String createdBy) {
        BlockID = blockID;
        BlockName = blockName;
        CreatedDate = createdDate;
        CreatedBy = createdBy;
    }

    public String getBlockID() {
        return BlockID;
    }

    public String getBlockName() {
        return BlockName;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reading constructor.
        dest.writeStringArray(new String[]{this.BlockID, this.BlockName, this.CreatedDate, this.CreatedBy});
    }

    /**
     * Parcelable requires a static field named CREATOR to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<Block> CREATOR = new Parcelable.Creator<Block>() {
        public Block createFromParcel(Parcel in) {
            return new Block(in);
        }

        public Block[] newArray(int size) {
            return new Block[size];
        }
    };

    public Block(Parcel in) {
        // The length must equal the number of strings writeToParcel writes, which is 4. A null
        // field comes back as null.
        String[] data = new String[4];

        in.readStringArray(data);
        this.BlockID = data[0];
        this.BlockName = data[1];
        this.CreatedDate = data[2];
        this.CreatedBy = data[3];
    }
}
