// Stand-in for the Aisen framework (org.aisen.android, not served): BitmapUtil.
package org.aisen.android.common.a;

import android.graphics.Bitmap;

public class b {

    /** zoomBitmap: scales the bitmap to the given width, keeping its aspect ratio. */
    public static Bitmap a(Bitmap bitmap, int width) {
        if (bitmap == null || bitmap.getWidth() == 0 || width <= 0) {
            return bitmap;
        }
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
