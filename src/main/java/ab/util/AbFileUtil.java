/*
 * Returns download and image directory paths, placed under a fixed folder on external storage when
 * it is mounted and under the app's private files directory otherwise; each directory is created
 * if it is missing.
 */
package ab.util;

import java.io.File;

import android.content.Context;
import android.os.Environment;

/**
 * 文件目录工具类
 */
public class AbFileUtil {

	/** SD 卡上的应用目录 */
	private static final String SD_DIR = "brirenia/china_storage";

	/**
	 * SD 卡是否已挂载可用
	 */
	public static boolean isCanUseSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 下载文件(apk)的目录, 不存在则创建
	 */
	public static String getFileDownloadDir(Context context) {
		return getDir(context, "download");
	}

	/**
	 * 图片(拍照)的目录, 不存在则创建
	 */
	public static String getImageDownloadDir(Context context) {
		return getDir(context, "images");
	}

	/**
	 * SD 卡可用时放在 SD 卡的应用目录下, 否则放在应用的 files 目录下
	 */
	private static String getDir(Context context, String name) {
		File dir;
		if (isCanUseSD()) {
			// Gives the public storage root, then SD_DIR, then the name, for example
			// .../brirenia/china_storage/download.
			dir = new File(new File(Environment.getExternalStorageDirectory(), SD_DIR), name);
		} else {
			dir = new File(context.getFilesDir(), name);
		}
		// The path is returned even if mkdirs fails, so callers may get a directory that does not
		// exist.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
