/*
 * Starts LibraryService on a local port and points the JVM's HTTP proxy at it, builds ChooseUni
 * through Robolectric, pumps the main looper until its list fills, then measures, lays out and
 * draws the window's decor view into a bitmap saved as PNG. The service stops in a finally block,
 * so a failure still releases its port.
 */
package library.b.a.librarybook;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import library.b.a.librarybook.Object.University;
import library.b.a.librarybook.service.LibraryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on the stand-in library service: opens the launcher screen (ChooseUni), waits for the
 * library list, prints it and saves a picture of the screen to target/start.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        int port = LibraryService.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        try {
            ChooseUni activity = Robolectric.buildActivity(ChooseUni.class).setup().get();
            ListView list = (ListView) activity.findViewById(R.id.lvChooseUni);
            // Up to 1000 rounds of idling plus a 10 ms sleep, about 10 s; idling runs work that
            // background tasks posted to the main thread.
            for (int i = 0; i < 1000 && (list.getAdapter() == null || list.getAdapter().isEmpty()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.println("Library: " + ((University) adapter.getItem(i)).getLibraryName());
            }

            View decor = activity.getWindow().getDecorView();
            DisplayMetrics screen = activity.getResources().getDisplayMetrics();
            // Drawing needs a measured and laid-out tree; EXACTLY specs force the decor to the
            // full screen size so it fills the bitmap.
            decor.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, screen.widthPixels, screen.heightPixels);
            Bitmap picture = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(picture));
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            LibraryService.stop();
        }
    }
}
