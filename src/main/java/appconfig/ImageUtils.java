package appconfig;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads a photo file scaled down for upload.
 */
public class ImageUtils {
    private static final int MAX_SIZE = 1024;
    private static ImageUtils instance;

    public static ImageUtils getInstant() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /**
     * Decodes the file with a power-of-two sample size so that neither side exceeds 1024 pixels,
     * e.g. 4000x3000 is read as 1000x750. Null when there is no path or no image.
     */
    public Bitmap getCompressedBitmap(String imagePath) {
        if (imagePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int sample = 1;
        while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(imagePath, options);
    }
}
