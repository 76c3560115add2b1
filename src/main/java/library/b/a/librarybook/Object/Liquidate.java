/*
 * Parcelable pair of an integer liquidate ID and a name, so it can pass between Android
 * components; writeToParcel and the Parcel constructor must agree on the layout.
 */
package library.b.a.librarybook.Object;

import android.os.Parcel;
import android.os.Parcelable;

public class Liquidate implements Parcelable{
    private int liquidateID;

    public Liquidate(int liquidateID, String liquidate_Name) {
        setLiquidateID(liquidateID);
        setLiquidate_Name(liquidate_Name);
    }

    public Liquidate() {
    }

    public int getLiquidateID() {
        return liquidateID;
    }

    public void setLiquidateID(int liquidateID) {
        this.liquidateID = liquidateID;
    }

    public String getLiquidate_Name() {
        return liquidate_Name;
    }

    public void setLiquidate_Name(String liquidate_Name) {
        this.liquidate_Name = liquidate_Name;
    }

    private String liquidate_Name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a two-string array with the ID first as decimal text, e.g. ID 7 and name N
        // become {"7", N}.
        dest.writeStringArray(new String[]{String.valueOf(this.liquidateID),
                this.liquidate_Name});
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Liquidate createFromParcel(Parcel in) {
            return new Liquidate(in);
        }

        public Liquidate[] newArray(int size) {
            return new Liquidate[size];
        }
    };

    public Liquidate(Parcel in) {
        // The array length must match the two written entries, and the ID is parsed back from
        // text, so a parcel holding other content throws NumberFormatException.
        String[] data = new String[2];

        in.readStringArray(data);
        this.liquidateID = Integer.parseInt(data[0]);
        this.liquidate_Name = data[1];

    }
}
