/*
 * Value object for one search hit: record ID, title, author, publish year, copy and file totals
 * and a website URL, all kept as strings exactly as passed in, with no parsing or checks.
 */
package library.b.a.librarybook.Object;

public class BookSearch {
    /**
     * Numeric-looking fields such as PublishYear and TotalCopies stay strings, so callers that
     * need numbers must parse them and handle bad or empty text.
     */
    private String RecordID;
    private String Title;
    private String Author;
    private String PublishYear;
    private String TotalCopies;
    private String TotalFiles;
    private String WebsiteURL;

    /**
     * Arguments go through the setters in declaration order; with no no-arg constructor, every
     * instance gets all seven values at creation.
     */
    public BookSearch(String recordID, String title, String author, String publishYear, String totalCopies, String totalFiles, String websiteURL) {
        setRecordID(recordID);
        setTitle(title);
        setAuthor(author);
        setPublishYear(publishYear);
        setTotalCopies(totalCopies);
        setTotalFiles(totalFiles);
        setWebsiteURL(websiteURL);
    }

    public String getRecordID() {
        return RecordID;
    }

    public void setRecordID(String recordID) {
        RecordID = recordID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getPublishYear() {
        return PublishYear;
    }

    public void setPublishYear(String publishYear) {
        PublishYear = publishYear;
    }

    public String getTotalCopies() {
        return TotalCopies;
    }

    public void setTotalCopies(String totalCopies) {
        TotalCopies = totalCopies;
    }

    public String getTotalFiles() {
        return TotalFiles;
    }

    public void setTotalFiles(String totalFiles) {
        TotalFiles = totalFiles;
    }

    public String getWebsiteURL() {
        return WebsiteURL;
    }

    public void setWebsiteURL(String websiteURL) {
        WebsiteURL = websiteURL;
    }
}
