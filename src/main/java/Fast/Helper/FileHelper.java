/*
 * Static file utilities: creating directories, summing and formatting directory sizes, recursive
 * deletion, random file names, turning a file or content Uri into a readable path, and reading or
 * writing whole UTF-8 text files. getUriFilePath uses getRndName and AppConfig's camera directory
 * to copy content it cannot locate by path into a new .jpg file. Most failures are swallowed and
 * reported as an empty string or a no-op.
 */
package Fast.Helper;

import Fast.Config.AppConfig;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.UUID;

/**
 * 文件辅助类
 *
 */
public class FileHelper {

	/**
	 * 创建目录（含上级目录）
	 */
	public static File MkDirs(String dir) {
		File file = new File(dir);
		// The File is returned whether or not the directory existed before the call.
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * 目录大小（字节）
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] fileList = file.listFiles();
		// listFiles returns null for a plain file or an unreadable path, so a plain file reports
		// its own length and anything else reports 0.
		if (fileList == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File f : fileList) {
			if (f.isDirectory()) {
				size = size + getFolderSize(f);
			} else {
				size = size + f.length();
			}
		}
		return size;
	}

	/**
	 * 格式化大小 B/KB/MB/GB
	 */
	public static String getFormatSize(long size) {
		// Each unit divides by 1024 and is rounded half-up to two places: 1536 bytes gives 1.50KB,
		// while anything under 1024 is printed as a raw byte count, such as 512B.
		double kiloByte = size / 1024.0;
		if (kiloByte < 1) {
			return size + "B";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Building the BigDecimal from Double.toString keeps it from carrying the full binary
			// expansion of the double into the rounding.
			return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}

	/**
	 * 删除目录下的文件
	 * @param deleteThisPath 是否删除目录本身
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Children are deleted together with themselves, so a directory is already
					// empty when its own delete runs with deleteThisPath true.
					deleteFolderFile(f.getAbsolutePath(), true);
				}
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	/**
	 * 随机文件名
	 */
	public static String getRndName() {
		// Millisecond time plus the first 8 hex digits of a random UUID, so names made in the same
		// millisecond still differ in their random part.
		return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
	}

	/**
	 * Uri 转文件路径，失败返回""
	 */
	public static String getUriFilePath(Context context, Uri uri) {
		String path = "";
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			path = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			try {
				// _data is the MediaStore column that holds a file path; a failing query is caught
				// and leaves path empty.
				Cursor cursor = context.getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst() && !cursor.isNull(0)) {
						path = cursor.getString(0);
					}
					cursor.close();
				}
			} catch (Exception e) {
			}
			// 没有_data列时复制到拍照目录
			if (path == null || path.isEmpty() || !new File(path).exists()) {
				// Whatever the content type, the stream is copied into a new .jpg in the camera
				// directory and that copy's path is returned. If the copy throws, path stays
				// empty.
				path = "";
				try {
					InputStream in = context.getContentResolver().openInputStream(uri);
					if (in != null) {
						File file = new File(AppConfig.get(context).getCurrCameraDir(), getRndName() + ".jpg");
						OutputStream out = new FileOutputStream(file);
						byte[] buffer = new byte[1024];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
						out.close();
						in.close();
						path = file.getPath();
					}
				} catch (Exception e) {
				}
			}
		}
		// uri.getPath() can be null, so the result is normalised to "".
		return path == null ? "" : path;
	}

	/**
	 * 读文本文件（UTF-8），失败返回""
	 */
	public static String readFile(File file) {
		try {
			InputStream in = new FileInputStream(file);
			// The buffer is sized from file.length() and filled until it is full or the stream
			// ends; off counts the bytes actually read, so only those bytes are decoded.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int len;
			while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
				off += len;
			}
			in.close();
			return new String(data, 0, off, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 写文本文件（UTF-8，覆盖）
	 */
	public static void writeFile(File file, String text) {
		try {
			OutputStream out = new FileOutputStream(file);
			// FileOutputStream truncates an existing file, so the text replaces any previous
			// content.
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
