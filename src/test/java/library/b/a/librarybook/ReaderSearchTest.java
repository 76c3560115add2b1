/*
 * Covers the reader search section. A search runs from the keyboard's search action on section 5's
 * field. Results come in pages of 20, with a next button for the rest. Tapping a row or scanning a
 * card starts ReaderInfoSearch with that reader, and its fields are checked; fields for empty
 * values are hidden. Also covered: a new search clears the old results at once, an unknown search
 * or card gives a toast, and a reply with an error message but no rows is reported as unreadable.
 */
package library.b.a.librarybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

/** Job 7: reader search and a reader's detail, by a tapped row or a scanned card. */
public class ReaderSearchTest extends AppTestBase {

    @Test
    public void searchesTwoPagesAndATappedRowShowsThatReader() throws Exception {
        loggedIn();
        Navigation2 screen = section(5);
        ListView list = search(screen, "sv");
        // The first page holds 20 readers.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        screen.findViewById(R.id.btNextReader).performClick();
        // The second page adds the last 2, for a total of 22.
        waitUntil(() -> list.getAdapter().getCount() == 22);
        assertEquals("Sinh viên 22", rowText(list, 21, R.id.txtReaderName));
        assertTrue(rowText(list, 21, R.id.txtCardNumber).contains("SV0022"));

        shadowOf(list).performItemClick(21);
        // Row 21, the 22nd reader, has reader id "122".
        Intent intent = startedBy(screen, ReaderInfoSearch.class);
        assertEquals("122", intent.getStringExtra("readerId"));
        ReaderInfoSearch info = start(ReaderInfoSearch.class, intent);
        waitForText(info.findViewById(R.id.txtReaderName), "Sinh viên 22");
        assertTrue(text(info, R.id.txtcardNumber).contains("SV0022"));
        assertTrue(text(info, R.id.txtGenderName).contains("Nữ"));
        assertTrue(text(info, R.id.txtDateOfBirth).contains("23/01/2003"));
        assertTrue(text(info, R.id.txtGroupName).contains("K65"));
        // This reader has no email or department, and those fields are hidden.
        assertEquals(View.GONE, info.findViewById(R.id.txtEmail).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.txtDepartmentName).getVisibility());
    }

    @Test
    public void aNewSearchEmptiesTheListAtOnceAndAnUnreadableReplyIsReported() throws Exception {
        loggedIn();
        Navigation2 screen = section(5);
        ListView list = search(screen, "sv");
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);

        search(screen, "không có ai");
        // Checked before any reply arrives, so the old rows are cleared when the search starts.
        assertEquals(0, list.getCount());
        waitForToast("Không tìm thấy đọc giả");

        // An OK reply that carries an error message and no rows.
        serviceAnswers("{\"responseCode\":\"OK\",\"errorMessage\":\"nhiều\",\"responseData\":{\"SearchResult\":[]}}");
        search(screen, "sv");
        waitForUnreadableReply();
    }

    /** Types the text into the search field and searches; gives the result list. */
    private static ListView search(Navigation2 screen, String text) {
        EditText field = screen.findViewById(R.id.etReaderSearch);
        field.setText(text);
        // Sends the keyboard's search action, as pressing the search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return screen.findViewById(R.id.lvReader);
    }

    @Test
    public void aScannedCardShowsItsReaderAndAnUnknownCardTheMessage() throws Exception {
        loggedIn();
        Navigation2 screen = section(5);
        View scan = screen.findViewById(R.id.imgReaderSearch);

        scan.performClick();
        scanned(screen, "DG0001");
        ReaderInfoSearch info = start(ReaderInfoSearch.class, startedBy(screen, ReaderInfoSearch.class));
        waitForText(info.findViewById(R.id.txtReaderName), "Nguyễn Văn An");
        assertTrue(text(info, R.id.txtcardNumber).contains("DG0001"));
        // DG0001 has an email and a department, so both fields are shown.
        assertEquals(View.VISIBLE, info.findViewById(R.id.txtEmail).getVisibility());
        assertTrue(text(info, R.id.txtEmail).contains("an.nv@sv.example"));
        assertTrue(text(info, R.id.txtOlogy).contains("Khoa học máy tính"));
        assertEquals("Nhóm: K62 CNTT", text(info, R.id.txtGroupName));
        assertEquals("Bộ phận: Khoa Công nghệ thông tin", text(info, R.id.txtDepartmentName));

        scan.performClick();
        scanned(screen, "SV9999");
        // An unknown card still opens the detail screen, which shows the toast and leaves the name
        // empty.
        ReaderInfoSearch unknown = start(ReaderInfoSearch.class, startedBy(screen, ReaderInfoSearch.class));
        waitForToast("Không tìm thấy độc giả");
        assertEquals("", text(unknown, R.id.txtReaderName));
    }
}
