// Stand-in for the Aisen framework (org.aisen.android, not served): MyBitmap, a bitmap kept in the
// memory caches with the url it was loaded from.
package org.aisen.android.component.bitmaploader.core;

import android.graphics.Bitmap;

public class h {

    private final Bitmap bitmap;
    private final String url;

    public h(Bitmap bitmap, String url) {
        this.bitmap = bitmap;
        this.url = url;
    }

    /** getBitmap() */
    public Bitmap a() {
        return bitmap;
    }
}
