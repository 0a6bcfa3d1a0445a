/*
 * Reads a QR code from an image file off the main thread. doInBackground decodes the file at
 * reduced size, copies its pixels into an int array for ZXing, and runs a QR-only, try-harder
 * decode. onPostExecute hands the Result to the callback on the main thread, or null when the file
 * cannot be read or holds no code. The file path is the first argument to execute().
 */
package cn.taltatra.mycar.zxing.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 从相册图片里解二维码；解不出时回调 null。
 */
public class ImageDecodeTask extends AsyncTask<String, Void, Result> {

    /** 图片长边超过它时先缩小再解 */
    private static final int MAX_SIZE = 1024;

    private DecodeCallback callback;

    public void setCallback(DecodeCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Result doInBackground(String... params) {
        // Only the first path is used.
        Bitmap bitmap = decodeBitmap(params[0]);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied, so the bitmap's memory is freed before the slow decode.
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limits the reader to QR codes while letting it search the image more thoroughly.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Tells the reader which character set to use when turning the payload bytes into text.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (callback != null) {
            callback.onDecodeComplete(result);
        }
    }

    private static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the long side fits; e.g. 3000×2000: 3000/2 = 1500 is too
        // big and 3000/4 = 750 fits, so sampleSize 4 gives about 750×500.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // A null here makes doInBackground report no result.
        return BitmapFactory.decodeFile(path, options);
    }

    public interface DecodeCallback {
        void onDecodeComplete(Result rawResult);
    }
}
