/*
 * Reuses the barcode library's scanning activity unchanged, under this app's own class name.
 */
package library.b.a.librarybook;

import com.journeyapps.barcodescanner.CaptureActivity;

public class Capture extends CaptureActivity {
}
