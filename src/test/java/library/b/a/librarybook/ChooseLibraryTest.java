package library.b.a.librarybook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import library.b.a.librarybook.Object.University;
import library.b.a.librarybook.data.Constant;

import org.junit.Test;

/** Job 1: choose a library. */
public class ChooseLibraryTest extends AppTestBase {

    @Test
    public void listsTheLibrariesAndATapSavesOneAndOpensTheLogin() {
        ChooseUni screen = start(ChooseUni.class, new Intent(app, ChooseUni.class));
        ListView list = screen.findViewById(R.id.lvChooseUni);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Thư viện Đại học Sư phạm", ((University) list.getAdapter().getItem(1)).getLibraryName());

        shadowOf(list).performItemClick(0);

        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(SERVICE_URL, ((University) login.getParcelableExtra("University")).getReaderServiceUrl());
        assertEquals(LIBRARY_NAME, new Constant().GetUniName(app));
        assertEquals(SERVICE_URL, new Constant().GetWebserviceLink(app));
    }
}
