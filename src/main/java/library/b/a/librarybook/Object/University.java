/*
 * Parcelable record for one library: ID, alias, name, reader-service URL, website URL and a login
 * flag, all strings. writeToParcel flattens the six fields into one string array and the Parcel
 * constructor reads them back by position, so both must keep the same count and order; adding a
 * field means changing the array size and both index lists together.
 */
package library.b.a.librarybook.Object;

import android.os.Parcel;
import android.os.Parcelable;

public class University implements Parcelable {
    private String LibraryID;
    private String LibraryAlias;
    private String LibraryName;
    private String ReaderServiceUrl;
    private String WebsiteUrl;
    /**
     * AllowLogin is kept as text, not a boolean, so callers compare or parse it themselves.
     */
    private String AllowLogin;

    public University(String libraryID, String libraryAlias, String libraryName, String readerServiceUrl, String websiteUrl, String allowLogin) {
        setLibraryID(libraryID);
        setLibraryAlias(libraryAlias);
        setLibraryName(libraryName);
        setReaderServiceUrl(readerServiceUrl);
        setWebsiteUrl(websiteUrl);
        setAllowLogin(allowLogin);
    }

    /**
     * Empty instance with all six fields null.
     */
    public University() {
    }

    public String getLibraryID() {
        return LibraryID;
    }

    public void setLibraryID(String libraryID) {
        LibraryID = libraryID;
    }

    public String getLibraryAlias() {
        return LibraryAlias;
    }

    public void setLibraryAlias(String libraryAlias) {
        LibraryAlias = libraryAlias;
    }

    public String getLibraryName() {
        return LibraryName;
    }

    public void setLibraryName(String libraryName) {
        LibraryName = libraryName;
    }

    public String getReaderServiceUrl() {
        return ReaderServiceUrl;
    }

    public void setReaderServiceUrl(String readerServiceUrl) {
        ReaderServiceUrl = readerServiceUrl;
    }

    public String getWebsiteUrl() {
        return WebsiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        WebsiteUrl = websiteUrl;
    }

    public String getAllowLogin() {
        return AllowLogin;
    }

    public void setAllowLogin(String allowLogin) {
        AllowLogin = allowLogin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Index order here is the contract: 0 ID, 1 alias, 2 name, 3 reader-service URL, 4 website
        // URL, 5 login flag; null fields are written as null entries.
        dest.writeStringArray(new String[]{
                this.LibraryID,
                this.LibraryAlias,
                this.LibraryName,
                this.ReaderServiceUrl,
                this.WebsiteUrl,
                this.AllowLogin
        });
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public University createFromParcel(Parcel in) {
            return new University(in);
        }

        public University[] newArray(int size) {
            return new University[size];
        }
    };

    public University(Parcel in) {
        // Size 6 must equal the written array length, and the values are assigned by the same
        // indexes writeToParcel used.
        String[] data = new String[6];

        in.readStringArray(data);
        this.LibraryID = data[0];
        this.LibraryAlias = data[1];
        this.LibraryName  = data[2];
        this.ReaderServiceUrl = data[3];
        this.WebsiteUrl = data[4];
        this.AllowLogin = data[5];

    }
}
