/*
 * Holds one inventory with two int fields and moves it across a Parcel: writeToParcel turns the
 * ints into text and writes all four values as one string array, and the Parcel constructor,
 * reached through CREATOR, reads that array back and parses the ints again.
 */
package library.b.a.librarybook.Object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An inventory the user lends from, passed under the extras key "inventoriesItem" as a
 * four-string array, the numbers converted to text.
 */
public class Inventories implements Parcelable {
    private int InventoryID;
    private String InventoryName;
    private String Campus;
    private int LoanDays;

    public Inventories(int inventoryID, String inventoryName, String campus, int loanDays) {
        InventoryID = inventoryID;
        InventoryName = inventoryName;
        Campus = campus;
        LoanDays = loanDays;
    }

    public int getInventoryID() {
        return InventoryID;
    }

    public String getInventoryName() {
        return InventoryName;
    }

    public String getCampus() {
        return Campus;
    }

    public int getLoanDays() {
        return LoanDays;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reading constructor.
        dest.writeStringArray(new String[]{String.valueOf(this.InventoryID),
                this.InventoryName,
                this.Campus,
                String.valueOf(this.LoanDays)});
    }

    public static final Parcelable.Creator<Inventories> CREATOR = new Parcelable.Creator<Inventories>() {
        public Inventories createFromParcel(Parcel in) {
            return new Inventories(in);
        }

        public Inventories[] newArray(int size) {
            return new Inventories[size];
        }
    };

    public Inventories(Parcel in) {
        // The array must have the four slots written, in the same order.
        String[] data = new String[4];

        in.readStringArray(data);
        // Round trip example: ID 7 and loan days 14 are written as "7" and "14" and parsed back to
        // 7 and 14; text that is not a number would throw NumberFormatException here.
        this.InventoryID = Integer.parseInt(data[0]);
        this.InventoryName = data[1];
        this.Campus = data[2];
        this.LoanDays = Integer.parseInt(data[3]);
    }
}
