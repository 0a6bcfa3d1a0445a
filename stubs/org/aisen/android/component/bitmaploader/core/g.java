// Stand-in for the Aisen framework (org.aisen.android, not served): LruMemoryCache, a bounded
// least-recently-used memory cache (android.util.LruCache; each entry counts 1 unless sizeOf is
// overridden).
package org.aisen.android.component.bitmaploader.core;

import android.util.LruCache;

public class g<K, V> extends LruCache<K, V> {

    public g(int maxSize) {
        super(maxSize);
    }
}
