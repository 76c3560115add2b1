/*
 * Plain value object for one reader record: row number, reader and card identifiers, name, role,
 * group and website URL, all stored as strings with no checks.
 */
package library.b.a.librarybook.Object;

public class Reader {

    /**
     * RowNumber is a string like the rest, so any ordering or arithmetic on it needs parsing by
     * the caller.
     */
    private String RowNumber;
    private String ReaderID;
    private String CardNumber;
    private String ReaderName;
    private String RoleName;
    private String GroupName;
    private String WebsiteURL;

    /**
     * Leaves every field null, to be filled through the setters one by one.
     */
    public Reader() {
    }

    public String getRowNumber() {
        return RowNumber;
    }

    public void setRowNumber(String rowNumber) {
        RowNumber = rowNumber;
    }

    public String getReaderID() {
        return ReaderID;
    }

    public void setReaderID(String readerID) {
        ReaderID = readerID;
    }

    public String getCardNumber() {
        return CardNumber;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public String getReaderName() {
        return ReaderName;
    }

    public void setReaderName(String readerName) {
        ReaderName = readerName;
    }

    public String getRoleName() {
        return RoleName;
    }

    public void setRoleName(String roleName) {
        RoleName = roleName;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getWebsiteURL() {
        return WebsiteURL;
    }

    public void setWebsiteURL(String websiteURL) {
        WebsiteURL = websiteURL;
    }

    /**
     * Assigns the fields directly instead of through the setters, so logic placed in a setter
     * would not run for objects built here.
     */
    public Reader(String rowNumber, String readerID, String cardNumber, String readerName, String roleName, String groupName, String websiteURL) {
        RowNumber = rowNumber;
        ReaderID = readerID;
        CardNumber = cardNumber;
        ReaderName = readerName;
        RoleName = roleName;
        GroupName = groupName;
        WebsiteURL = websiteURL;
    }
}
