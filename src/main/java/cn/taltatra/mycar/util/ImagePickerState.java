/*
 * Holds image-picker selection state in static fields shared app-wide. The three lists are null
 * until reset first runs, and reset replaces them with new empty lists.
 */
package cn.taltatra.mycar.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerState {
    public static int index = 0;
    public static boolean enabled = true;
    public static List<Bitmap> bitmaps;
    public static List<String> paths;
    public static List<String> urls;
    public static int maxCount = 9;

    public static void reset() {
        index = 0;
        enabled = true;
        bitmaps = new ArrayList<>();
        paths = new ArrayList<>();
        urls = new ArrayList<>();
        maxCount = 9;
    }
}
