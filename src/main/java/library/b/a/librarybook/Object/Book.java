/*
 * Plain holder of one loan record: nine strings set once through the constructor and read back
 * through getters, with no setters, parsing or checks, so nulls and any text pass through
 * unchanged.
 */
package library.b.a.librarybook.Object;

/**
 * One loan row of a reader's history; every field is held as the text the service sent.
 */
public class Book {
    private String CopyID;
    private String Title;
    /**
     * Price and PunishAmount are text; any sum needs parsing by the caller.
     */
    private String Price;
    private String StartDate;
    private String EndDate;
    private String ReturnDate;
    private String Note;
    private String PunishAmount;
    private String NoteColor;

    /**
     * All nine parameters are Strings, so a call that swaps two of them still compiles; keep
     * callers in this exact order.
     */
    public Book(String copyID, String title, String price, String startDate, String endDate, String returnDate, String note, String punishAmount, String noteColor) {
        CopyID = copyID;
        Title = title;
        Price = price;
        StartDate = startDate;
        EndDate = endDate;
        ReturnDate = returnDate;
        Note = note;
        PunishAmount = punishAmount;
        NoteColor = noteColor;
    }

    public String getCopyID() {
        return CopyID;
    }

    public String getTitle() {
        return Title;
    }

    public String getPrice() {
        return Price;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getReturnDate() {
        return ReturnDate;
    }

    public String getNote() {
        return Note;
    }

    public String getPunishAmount() {
        return PunishAmount;
    }

    public String getNoteColor() {
        return NoteColor;
    }
}
