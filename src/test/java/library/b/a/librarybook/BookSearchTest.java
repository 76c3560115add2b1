/*
 * Drives the book search in menu section 4 and the screens it opens. BookDetail shows one record,
 * and Listview shows either that record's inventories or its documents, taken from the intent that
 * starts it. Results arrive asynchronously, so each step polls adapter counts or view texts. The
 * private search() reproduces the keyboard search action. The cases cover paging, buttons hidden
 * when a record lacks data, a not-found toast, off-UI-thread loading and choosing document icons.
 */
package library.b.a.librarybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import library.b.a.librarybook.Object.Block;

import org.junit.Test;

/** Job 6: book search, a record's detail, and its inventories and documents. */
public class BookSearchTest extends AppTestBase {

    @Test
    public void searchesTwoPagesAndATappedRowShowsItsRecordInventoriesAndDocuments() throws Exception {
        loggedIn();
        Navigation2 screen = section(4);
        ListView list = screen.findViewById(R.id.lvBookSearch);

        search(screen, "giáo trình");
        // The first page holds 20 rows. The next button must append the second page's 2 rows to
        // the same adapter, giving 22, with the last at index 21.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        assertEquals("Giáo trình lập trình Java", rowText(list, 0, R.id.txtBookSearchTitle));
        screen.findViewById(R.id.btNextBookSearch).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 22);
        assertEquals("Giáo trình công nghệ phần mềm", rowText(list, 21, R.id.txtBookSearchTitle));

        // Tapping a row starts BookDetail; startedBy picks up that intent and start() runs it.
        shadowOf(list).performItemClick(0);
        BookDetail detail = start(BookDetail.class, startedBy(screen, BookDetail.class));
        waitForText(detail.findViewById(R.id.txtTitleBookDetail), "Giáo trình lập trình Java");
        assertTrue(text(detail, R.id.txtAuthorBookDetail).contains("Nguyễn Văn Hùng"));
        assertTrue(text(detail, R.id.txtDeweyCutter).contains("005.133 GI108T"));
        assertTrue(text(detail, R.id.txtCurriculumName).contains("Lập trình hướng đối tượng"));

        detail.findViewById(R.id.btInventoriesBookDetail).performClick();
        ListView inventories = start(Listview.class, startedBy(detail, Listview.class)).findViewById(R.id.lvSample);
        // Each inventory item is the inventory name followed by two counts in parentheses, here
        // 0/1 and 1/1.
        assertEquals(2, inventories.getAdapter().getCount());
        assertEquals("Kho Mượn A(còn0/1 tài liệu)", inventories.getAdapter().getItem(0));
        assertEquals("Kho Đọc B(còn1/1 tài liệu)", inventories.getAdapter().getItem(1));

        detail.findViewById(R.id.btRecordDocuments).performClick();
        ListView documents = start(Listview.class, startedBy(detail, Listview.class)).findViewById(R.id.lvSample);
        assertEquals(2, documents.getAdapter().getCount());
        // Each document row shows its file name after the "Tên file : " prefix.
        assertEquals("Tên file : laptrinhjava.pdf", rowText(documents, 0, R.id.txtBookSearchTitle));
        assertEquals("Tên file : baitap_java.docx", rowText(documents, 1, R.id.txtBookSearchTitle));
    }

    @Test
    public void aRecordWithoutDocumentsHidesItsButtonAndNothingFoundShowsTheMessage() throws Exception {
        loggedIn();
        Navigation2 screen = section(4);
        ListView list = screen.findViewById(R.id.lvBookSearch);

        search(screen, "số đỏ");
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        BookDetail detail = start(BookDetail.class, startedBy(screen, BookDetail.class));
        waitForText(detail.findViewById(R.id.txtTitleBookDetail), "Số đỏ");
        // For a record without documents, the documents button and the specialization text are
        // hidden while the inventories button stays visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btInventoriesBookDetail).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btRecordDocuments).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.txtSpecialization).getVisibility());

        // A search with no results must show the not-found toast.
        search(screen, "không có sách này");
        waitForToast("Không tìm thấy sách");
    }

    @Test
    public void aSlowDetailLeavesTheScreenFreeAndAnUnreadableOneIsReported() throws Exception {
        loggedIn();
        // BookDetail is opened directly with recordId 1. The one-element array lets the lambda
        // hand back the activity it starts.
        Intent intent = new Intent(app, BookDetail.class).putExtra("recordId", "1");
        BookDetail[] detail = new BookDetail[1];

        slowService(1500);
        // With replies delayed by 1500 ms, start() must still return in under 1000 ms, so loading
        // the detail cannot block the UI thread.
        assertTrue(millisTaken(() -> detail[0] = start(BookDetail.class, intent)) < 1000);
        waitForText(detail[0].findViewById(R.id.txtTitleBookDetail), "Giáo trình lập trình Java");

        // A reply whose BookDetails array is empty must be reported as unreadable.
        serviceAnswers("{\"responseCode\":\"OK\",\"errorMessage\":\"\",\"responseData\":{\"BookDetails\":[]}}");
        start(BookDetail.class, intent);
        waitForUnreadableReply();
    }

    @Test
    public void aDocumentsIconFollowsItsLastDotAndANameWithoutADotIsListed() throws Exception {
        loggedIn();
        // The second Block argument is the file name. The icon is chosen from the text after the
        // last dot, so "bai.tap.pdf" gets the pdf icon despite its inner dot. "README", which has
        // no dot, must still be listed by name.
        ArrayList<Block> files = new ArrayList<>(List.of(new Block("1", "bai.tap.pdf", "2500000", "0"),
                new Block("2", "README", "1000", "0")));
        ListView documents = start(Listview.class, new Intent(app, Listview.class)
                .putParcelableArrayListExtra("RecordDocuments", files)).findViewById(R.id.lvSample);

        ImageView icon = documents.getAdapter().getView(0, null, documents).findViewById(R.id.imgBookSearch);
        assertEquals(R.drawable.pdf, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Tên file : README", rowText(documents, 1, R.id.txtBookSearchTitle));
    }

    private static void search(Activity screen, String text) {
        // Unlike the barcode screen's helper, this one sets no focus before firing the search
        // action.
        EditText field = screen.findViewById(R.id.etBookSearch);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
