/*
 * Reads the picture's size first, without loading pixels. It then decodes with the smallest
 * power-of-two sample size that fits both bounds, in the requested config.
 */
package gmin.app.reservations.hourly.free;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes picture files, scaled down by a power of two when larger than asked for.
 */
public class BitmapDecoder {

    public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;
    // the size a picture is fitted in when the caller gives none (-1)
    static final int MAX_SIZE = 2048;

    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A bound of zero or less falls back to MAX_SIZE on that axis only.
        int w = maxWidth > 0 ? maxWidth : MAX_SIZE;
        int h = maxHeight > 0 ? maxHeight : MAX_SIZE;
        options.inSampleSize = 1;
        // Example: a 5000×3000 picture against the 2048 default is still 2500 wide at a sample of
        // 2, but 1250×750 fits at 4, so inSampleSize ends at 4.
        while (options.outWidth / options.inSampleSize > w || options.outHeight / options.inSampleSize > h)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        return BitmapFactory.decodeFile(path, options);
    }
}
