// Stand-in for the Aisen framework (org.aisen.android, not served): BitmapLoader, here only the
// holder of the image cache directory and the in-memory bitmap caches.
package org.aisen.android.component.bitmaploader;

import android.content.Context;

import org.aisen.android.component.bitmaploader.core.BitmapCache;

public class a_2 {

    private static a_2 instance;

    private final String imageCachePath;
    private final BitmapCache imageCache = new BitmapCache();

    private a_2(String imageCachePath) {
        this.imageCachePath = imageCachePath;
    }

    /** newInstance(Context, imageCachePath) */
    public static a_2 a(Context context, String imageCachePath) {
        instance = new a_2(imageCachePath);
        return instance;
    }

    /** getInstance(): null before a(Context, String). */
    public static a_2 a() {
        return instance;
    }

    /** getImageCache() */
    public BitmapCache c() {
        return imageCache;
    }
}
