package library.b.a.librarybook.data;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Static display helpers.
 */
public class Config {

    /**
     * A bold label followed by its value, for setText; "Tác giả", "An" shows as "<b>Tác giả:</b> An".
     */
    public static Spanned html(String label, String value) {
        // Both parts are escaped, so a '<' or '&' in a value shows as text instead of becoming
        // markup.
        return Html.fromHtml("<b>" + TextUtils.htmlEncode(label) + ":</b> " + TextUtils.htmlEncode(value));
    }

    /**
     * The screen width in pixels.
     */
    public static int GetWidthDevice(Activity activity) {
        // Raw pixels, not dp.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
