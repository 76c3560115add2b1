package library.b.a.librarybook.Object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in staff member, passed between screens under the extras key "user" as a
 * three-string array.
 */
public class User implements Parcelable {
    private String UserEmail;
    private String UserID;
    private String UserName;

    public User(String userEmail, String userID, String userName) {
        UserEmail = userEmail;
        UserID = userID;
        UserName = userName;
    }

    /**
     * Only the id has a getter. Email and name travel only through the parcel.
     */
    public String getUserID() {
        return UserID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, email, id, name, must match the reading constructor.
        dest.writeStringArray(new String[]{this.UserEmail, this.UserID, this.UserName});
    }

    /**
     * Parcelable requires a static field named CREATOR to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public User(Parcel in) {
        // Three entries, the count writeToParcel writes.
        String[] data = new String[3];

        in.readStringArray(data);
        this.UserEmail = data[0];
        this.UserID = data[1];
        this.UserName = data[2];
    }
}
