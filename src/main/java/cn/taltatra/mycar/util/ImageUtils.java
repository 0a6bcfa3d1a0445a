/*
 * Shrinks a photo file before use. Files under 2 MiB are returned unchanged. Larger ones are
 * decoded at a reduced sample size, rotated upright from their EXIF orientation, and re-encoded as
 * a quality-65 JPEG in a new file from ImageFileUtil. If decoding fails or no target URI can be
 * created, the original file is returned.
 */
package cn.taltatra.mycar.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩旋转工具类
 */
public class ImageUtils {

    private static boolean enabled = true;
    //图片压缩
    public static File compressImage(Uri uri) {
        String path = uri.getPath();
        File file = new File(path);
        long size = file.length();
        // The threshold is 2 * 1024 * 1024 = 2,097,152 bytes.
        if (size < 2 * 1024 * 1024) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sourceWidth = 0, sourceHeight = 0;
        sourceHeight = options.outHeight;
        sourceWidth = options.outWidth;
        // Pixel count grows with the square of the side, so the side is divided by the square root
        // of the size ratio. An 8 MiB file gives a ratio of 2 and scale (int)(2.5) = 2, so it
        // decodes at half width and height. A 3 MiB file gives 1.22 and scale 1, so it decodes at
        // full size.
        double ratio = Math.sqrt(size / (2f * 1024 * 1024));
        options.outHeight = (int) (sourceHeight / ratio);
        options.outWidth = (int) (sourceWidth / ratio);
        int scale = (int) (ratio + 0.5);
        // BitmapFactory rounds inSampleSize down to a power of two, so a scale of 3 decodes like
        // 2.
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return file;
        }
        // Read from the source path because the decoded bitmap carries no EXIF data.
        int rotation = getExifRotation(path);
        //新文件
        Uri target = ImageFileUtil.createImageUri();
        if (target == null) {
            return file;
        }
        File file1 = new File(target.getPath());
        try {
            //图片旋转
            if (rotation != 0) {
                bitmap = rotateBitmap(bitmap, rotation);
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file1);
            //此处进行压缩
            bitmap.compress(Bitmap.CompressFormat.JPEG, 65, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // On the normal path the bitmap is still live, so its pixels are freed and the newly
        // written JPEG is returned.
        if (!bitmap.isRecycled()) {
            //回收
            bitmap.recycle();
            return file1;
        } else {
            //复制到新文件
            file = new File(ImageFileUtil.createImageUri().getPath());
            ImageFileUtil.copyFile(file1, file);
        }
        return file;
    }

    /**
     * 获得 Exif Rotation
     * @param imagePath
     * @return
     */
    public static int getExifRotation(String imagePath) {
        // Only the three pure-rotation orientations map to degrees. Normal, mirrored or flipped
        // orientations, a missing tag or an unreadable file all give 0.
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // 读取图片中相机方向信息
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int rotate = 0;
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
            return rotate;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     *图片旋转
     * @param bitmap
     * @param orientationDegree
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientationDegree) {
        // Null passes through unchanged. For 90 or 270 degrees the new bitmap's width and height
        // are swapped, and filtering is on to smooth the resampled pixels.
        if (null != bitmap) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientationDegree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
}
