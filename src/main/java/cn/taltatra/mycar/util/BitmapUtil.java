/*
 * Two bitmap helpers. One encodes a bitmap to PNG bytes. The other decodes a file downscaled: a
 * bounds-only first pass reads its size, and a power-of-two sample size is chosen from that size
 * before the real decode.
 */
package cn.taltatra.mycar.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * Encodes the bitmap as PNG (e.g. a WeChat share thumbnail); recycles it afterwards when
     * recycle is true.
     */
    public static byte[] toByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling is only done after compress, because by then the bytes are already in output.
        if (recycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    /**
     * Decodes the file at path, halved (power-of-two inSampleSize) while both sides stay at least
     * reqWidth x reqHeight. Returns null when the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // Example: a 4000x3000 file with reqWidth and reqHeight of 1000 gives halves of 2000 and
        // 1500. At 1 both stay at or above 1000, so the size becomes 2. At 2, 750 is below 1000,
        // so decoding uses 2 and yields 2000x1500.
        while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
