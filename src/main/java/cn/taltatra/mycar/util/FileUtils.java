/*
 * Picks a storage root once, when the class loads. It prefers a "mycar" folder on external storage
 * when that is mounted and falls back to the app's internal files directory otherwise. The
 * directory constants are relative suffixes to append to such a root, and saveBitmap combines
 * deleteFile and createFile to write a fresh JPEG. Loading the class calls
 * MyCarApplication.getInstance(), so the application must exist first.
 */
package cn.taltatra.mycar.util;

import android.graphics.Bitmap;
import android.os.Environment;

import cn.taltatra.mycar.MyCarApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

	public static final String  LINE_SEPARATOR = System.getProperty("line.separator");
	/**
	 * Has a separator at each end, so storageDir + IMAGE_DIR gives a path like
	 * ".../mycar/UMMoka/images/".
	 */
	public static final String IMAGE_DIR = File.separator + "UMMoka" + File.separator + "images" + File.separator;
	public static final String VOICE_DIR = File.separator + "UMMoka" + File.separator + "voice" + File.separator;
	public static final String MATERIAL_DIR = File.separator + "UMMoka" + File.separator + "material" + File.separator;
	public static final String LOG_DIR = File.separator + "UMMoka" + File.separator + "Log" + File.separator;

	// app dir 
	public static String externalDir;
	public static String internalDir;
	public static String storageDir = "";

	static {
		initDirs();
	}

	/**
	 * Public so it can be run again; it recomputes both roots and switches storageDir to match the
	 * current mount state.
	 */
	public static void initDirs() {
		externalDir = Environment.getExternalStorageDirectory().getPath()+ File.separator + "mycar";
		internalDir = MyCarApplication.getInstance().getFilesDir().getAbsolutePath();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			storageDir = externalDir;
		} else {
			storageDir = internalDir;
		}
	}

	/**
	 * 保存图片
	 * @param bitmap
	 * @param filePath 完整路径
	 * @param quality
	 */
	public static void saveBitmap(Bitmap bitmap, String filePath, int quality) {
		// Deleting first and then creating means the JPEG is written into a new empty file, not
		// over old bytes. Quality is passed straight to compress, which takes 0 to 100.
		try {
			// 1、如果图片存在先删除
			FileUtils.deleteFile(filePath);
			// 2、如果文件不存在，创建文件
			if (FileUtils.createFile(filePath)) {
				// 3、以文件流的形式保存图片
				FileOutputStream fos = new FileOutputStream(filePath);
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) { // 参数一：保存图片格式，参数二：保存质量（1-100），参数三：文件输出流
					fos.flush(); // 刷新缓冲区待写字节到底层输出流
					fos.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 指定路径创建文件
	 * @param dirFilePath
	 * @return true-创建完成文件 false-创建文件失败
	 */
	public static boolean createFile(String dirFilePath) {
		// Creates any missing parent directories before the file. If the file already exists,
		// nothing is touched and the method returns true.
		try {
			File file = new File(dirFilePath);
			if (!file.exists()) {
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				return file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * 指定路径删除文件
	 * @param dirFilePath
	 * @return true-删除完成文件 false-删除文件失败
	 */
	public static boolean deleteFile(String dirFilePath) {
		try {
			File file = new File(dirFilePath);
			// A missing file returns false, the same as a failed delete, so callers cannot tell
			// the two apart.
			if (file.exists()) {
				return file.delete();
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return false;
	}
}
