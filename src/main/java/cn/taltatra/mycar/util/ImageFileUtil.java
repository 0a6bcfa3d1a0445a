/*
 * Creates uniquely named JPEG files under a fixed image folder on external storage and copies
 * files with NIO channels. Both methods catch IOException, print it and carry on, so failures show
 * up only as a null Uri or a missing or partial copy.
 */
package cn.taltatra.mycar.util;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片文件工具类
 */

public class ImageFileUtil {
    /**
     * Resolved once when the class loads; the trailing slash lets it serve as a directory path.
     */
    private static String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mycar/image/";
    /**
     * 创建一个用于保存图片的文件
     * @return 文件的Uri地址
     */
    public static Uri createImageUri() {
        Uri fileUri = null;
        // Names are "JPEG_" plus the local date and time to the second and a trailing underscore.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(imageDir);
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = null;
        try {
            // createTempFile inserts generated characters between prefix and suffix, so two calls
            // in the same second still get distinct files; the file is created empty.
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (image != null) {
            fileUri = Uri.fromFile(image);
        }
        // Null when createTempFile threw, for example because the directory could not be used.
        return fileUri;
    }

    /**
     * 复制文件
     * @param sourceFile 源文件
     * @param targetFile 目标文件
     */
    public static void copyFile(File sourceFile, File targetFile) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(sourceFile).getChannel();
            outChannel = new FileOutputStream(targetFile).getChannel();
            // Copies the whole source size from position 0 into the target, which FileOutputStream
            // has already truncated.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
