/*
 * Downloads each image URL through Glide on an RxJava IO thread, writes it as a JPEG into the
 * public DCIM/Camera folder and toasts the outcome on the main thread. The helper does the
 * blocking download, decode, write and media-scanner broadcast for one URL and returns whether
 * compression succeeded; any exception it throws ends the stream in the error consumer.
 */
package cn.taltatra.mycar.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.SparseArray;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * 保存到相册
 */
public class AlbumSaver {
    public static void saveImagesToAlbum(SparseArray<String> imageUrlArray, final Context context) {
        io.reactivex.Observable.just(imageUrlArray)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new io.reactivex.functions.Function<SparseArray<String>, Boolean>() {
                    @Override
                    public Boolean apply(SparseArray<String> stringSparseArray) throws Exception {
                        Boolean saved = false;
                        // get(i) looks up by key, not position, so images are read under keys 0 to
                        // size-1; saved keeps only the last image's result.
                        int size = stringSparseArray.size();
                        for (int i = 0; i < size; i++) {
                            String imageUrl = stringSparseArray.get(i);
                            saved = AlbumSaver.saveImageToAlbum(imageUrl, context);
                        }
                        return saved;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean saved) throws Exception {
                        if (saved) {
                            ToastUtil.showToast("已成功保存至相册");
                        } else {
                            ToastUtil.showToast("保存失败");
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any exception while saving, such as a failed download, lands here and
                        // stops the remaining images.
                        ToastUtil.showToast("保存失败");
                    }
                });
    }

    private static Boolean saveImageToAlbum(String imageUrl, Context context) throws InterruptedException, ExecutionException {
        // get() blocks until the file is cached, so this must run off the main thread;
        // Integer.MIN_VALUE for both sizes requests the original size.
        File file = Glide.with(context)
                .load(imageUrl)
                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .get();
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        String dirName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator + "Camera";
        File appDir = new File(dirName);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Naming by the current milliseconds gives each save a new file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File out = new File(appDir, fileName);
        try {
            FileOutputStream outputStream = new FileOutputStream(out);
            boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
            outputStream.flush();
            outputStream.close();
            // 最后通知图库更新
            context.sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(out)));
            return compress;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only a write IOException reaches here; download exceptions propagate to the caller.
        return false;
    }
}
