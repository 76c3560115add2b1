package library.b.a.librarybook.lazyload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures from the web off the UI thread. Each picture is kept in memory and in a file in
 * the cache dir; the placeholder shows until it arrives, and stays when the load fails.
 */
public class ImageLoader {
    // an eighth of the heap, counted in bytes
    LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        // Sizes must be in bytes to match the limit above. A 100×100 ARGB_8888 bitmap counts
        // 40,000.
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    // the url each view wants now; a recycled row asks for another one
    Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    // one pool for every loader; daemon threads do not keep the process alive
    static ExecutorService executorService = Executors.newFixedThreadPool(5, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Views may be touched only on the main thread, so results are posted through this.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    File cacheDir;
    int placeholder;

    public ImageLoader(Context context, int placeholderDrawable) {
        cacheDir = context.getCacheDir();
        placeholder = placeholderDrawable;
    }

    public void DisplayImage(String url, ImageView imageView) {
        // Recorded first, so an older load still running for this view sees that it is no longer
        // wanted.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(placeholder);
            // The placeholder shows until the loader posts the picture; on failure it stays.
            executorService.submit(new PhotoLoader(url, imageView));
        }
    }

    /**
     * The file in the cache dir, else the web (saved to that file first); null when neither gives
     * a picture.
     */
    private Bitmap getBitmap(String url) {
        // The cache file is named after url.hashCode().
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            // A file that does not decode falls through to a fresh download.
            if (bitmap != null) {
                return bitmap;
            }
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Each limit is 30 s, one for connecting and one for reading.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            os.close();
            is.close();
            conn.disconnect();
            // Bytes that are not a picture give null here, and the file stays for the next try to
            // download again.
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            // The partial file is removed so a later call does not find it.
            file.delete();
            return null;
        }
    }

    private boolean imageViewReused(String url, ImageView imageView) {
        return !url.equals(imageViews.get(imageView));
    }

    class PhotoLoader implements Runnable {
        String url;
        ImageView imageView;

        PhotoLoader(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            // Skips the download when the view has already asked for another url.
            if (imageViewReused(url, imageView)) {
                return;
            }
            final Bitmap bitmap = getBitmap(url);
            if (bitmap == null) {
                return;
            }
            // Cached even if the view has moved on, so the next request for this url hits memory.
            memoryCache.put(url, bitmap);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the main thread, because the row may have been rebound
                    // while downloading.
                    if (!imageViewReused(url, imageView)) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
