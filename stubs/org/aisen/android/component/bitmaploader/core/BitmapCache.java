// Stand-in for the Aisen framework (org.aisen.android, not served): the BitmapLoader's three
// in-memory caches (images, small images, chat images), keyed by url and image config, bounded
// by bitmap bytes.
package org.aisen.android.component.bitmaploader.core;

import android.graphics.Bitmap;

public class BitmapCache {

    private final g<String, h> imageCache = newCache();
    private final g<String, h> smallImageCache = newCache();
    private final g<String, h> chatImageCache = newCache();

    private static g<String, h> newCache() {
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 16);
        return new g<String, h>(maxBytes) {
            @Override
            protected int sizeOf(String key, h value) {
                Bitmap bitmap = value.a();
                return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount());
            }
        };
    }

    private static String key(String url, Object config) {
        return config == null ? url : url + "#" + config;
    }

    /** getBitmapFromMemCache */
    public h a(String url, Object config) {
        return imageCache.get(key(url, config));
    }

    /** addBitmapToMemCache */
    public void a(String url, Object config, h bitmap) {
        imageCache.put(key(url, config), bitmap);
    }

    /** getSmallBitmapFromMemCache */
    public h b(String url, Object config) {
        return smallImageCache.get(key(url, config));
    }

    /** addSmallBitmapToMemCache */
    public void b(String url, Object config, h bitmap) {
        smallImageCache.put(key(url, config), bitmap);
    }

    /** getChatBitmapFromMemCache */
    public h c(String url, Object config) {
        return chatImageCache.get(key(url, config));
    }

    /** addChatBitmapToMemCache */
    public void c(String url, Object config, h bitmap) {
        chatImageCache.put(key(url, config), bitmap);
    }
}
