/*
 * Drives the copy-lookup screen that menu section 3 opens, using the AppTestBase helpers. Each
 * test logs in, types or scans a barcode, and then waits for the service reply to fill the title,
 * status, reader, due-date and cover views. search() reproduces the keyboard search action on the
 * barcode field. waitForImageLoads() reads ImageLoader's static thread pool, so the
 * placeholder-cover check runs only after every queued fetch has ended. The cases are a lent copy,
 * a free copy, an unknown barcode, a slow service and a well-formed reply with an empty data list.
 */
package library.b.a.librarybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ThreadPoolExecutor;

import library.b.a.librarybook.lazyload.ImageLoader;

import org.junit.Test;

/** Job 5: a book copy by its barcode, typed or scanned. */
public class BarcodeSearchTest extends AppTestBase {

    @Test
    public void aTypedLentCopyShowsItsLoanAndAScannedFreeCopyItsCover() throws Exception {
        loggedIn();
        Navigation2 screen = section(3);
        TextView title = screen.findViewById(R.id.txtTitle);
        TextView status = screen.findViewById(R.id.txtStatus);
        TextView reader = screen.findViewById(R.id.txtCirReader);
        TextView dueDate = screen.findViewById(R.id.txtCirEndDate);
        ImageView cover = screen.findViewById(R.id.imgBookInfo);

        search(screen, "TV0031");
        waitForText(title, "Giáo trình cơ sở dữ liệu");
        assertTrue(status.getText().toString().contains("Đang Mượn"));
        assertEquals(View.VISIBLE, reader.getVisibility());
        assertTrue(reader.getText().toString().contains("Trần Thị Bình"));
        assertEquals(View.VISIBLE, dueDate.getVisibility());
        // The expected due date is computed from the current day, so the fixture's lent copy must
        // fall due nine days from now, written in the same dd/MM/yyyy form the screen shows.
        String due = LocalDate.now().plusDays(9).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        assertTrue(dueDate.getText().toString().contains(due));
        // Without this wait, the placeholder check could run before a fetch has ended; when the
        // fetch ends, the lent copy's cover must still be the noimages resource.
        waitForImageLoads();
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(R.drawable.noimages, shadowOf(cover.getDrawable()).getCreatedFromResId());

        // Tapping the scan icon comes first; scanned() then supplies TV0012 to the screen, and the
        // check below shows it landed in the same field used for typing.
        screen.findViewById(R.id.imgCopyIDSearch).performClick();
        scanned(screen, "TV0012");
        waitForText(title, "Giáo trình lập trình Java");
        assertEquals("TV0012", ((EditText) screen.findViewById(R.id.etCopyIDSearch)).getText().toString());
        assertTrue(status.getText().toString().contains("Sẵn sàng"));
        assertTrue(((TextView) screen.findViewById(R.id.txtInvetoryNameSearch)).getText().toString().contains("Kho Đọc B"));
        // The free copy must hide the reader and due-date rows that the lent copy made visible, so
        // the screen has to reset them between lookups.
        assertEquals(View.GONE, reader.getVisibility());
        assertEquals(View.GONE, dueDate.getVisibility());
        // The cover changes from the placeholder to a fetched bitmap asynchronously, so this polls
        // for the change; the fetched bitmap must then be 32 pixels wide.
        waitUntil(() -> shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.noimages);
        assertEquals(32, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void anUnknownCopyShowsTheServiceMessage() throws Exception {
        loggedIn();
        Navigation2 screen = section(3);

        search(screen, "TV9999");

        // An unknown barcode must show the service's message as a toast and leave the title empty.
        waitForToast("Không có bản sao TV9999");
        assertEquals("", ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void aSlowLookupLeavesTheScreenFreeAndAnUnreadableReplyIsReported() throws Exception {
        loggedIn();
        Navigation2 screen = section(3);

        // The service is delayed by 1500 ms, yet the search call itself must return in under 1000
        // ms, so the lookup cannot block the UI thread; the title still arrives afterwards.
        slowService(1500);
        assertTrue(millisTaken(() -> search(screen, "TV0031")) < 1000);
        waitForText(screen.findViewById(R.id.txtTitle), "Giáo trình cơ sở dữ liệu");

        // A reply with responseCode OK but an empty Data array must be reported as unreadable
        // rather than shown as a copy.
        serviceAnswers("{\"responseCode\":\"OK\",\"errorMessage\":\"\",\"responseData\":{\"Data\":[]}}");
        search(screen, "TV0012");
        waitForUnreadableReply();
    }

    private static void search(Navigation2 screen, String copyId) {
        EditText field = screen.findViewById(R.id.etCopyIDSearch);
        // Focus is set on the view and also recorded as the activity's current focus before the
        // search action fires, so the screen sees the field as focused when it handles the action.
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field);
        field.setText(copyId);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Waits until every picture the ImageLoader was asked for has been fetched or given up. */
    private static void waitForImageLoads() throws Exception {
        // The pool is a private static field, so it is read through reflection. The wait ends when
        // the completed count equals the submitted count, for example 3 of 3. With nothing
        // submitted, both counts are 0 and the wait returns at once.
        Field field = ImageLoader.class.getDeclaredField("executorService");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        waitUntil(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
    }
}
