package library.b.a.librarybook.Object;

import android.graphics.Bitmap;

/**
 * One tile of a menu grid: its picture and caption.
 */
public class Image_gridview {
    private Bitmap image;
    private String title;

    /**
     * The bitmap is held, not copied. adapter_gridView sets this same object on its ImageView.
     */
    public Image_gridview(Bitmap image, String title) {
        this.image = image;
        this.title = title;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
