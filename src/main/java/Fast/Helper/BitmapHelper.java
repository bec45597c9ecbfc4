/*
 * Static helpers that load bitmaps from files or resources, optionally downsampled by a power of
 * two while staying at least the target size, and save a bitmap as PNG or JPEG chosen by file
 * extension.
 */
package Fast.Helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片辅助类
 *
 */
public class BitmapHelper {

	/**
	 * 读取图片文件，失败返回null
	 */
	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 读取图片文件，按宽高采样
	 */
	public static Bitmap getBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass decodes only the bounds into outWidth/outHeight; the second pass decodes
		// the pixels at the chosen sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = getSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap getBitmap(File file) {
		return getBitmap(file.getPath());
	}

	public static Bitmap getBitmap(File file, int width, int height) {
		return getBitmap(file.getPath(), width, height);
	}

	/**
	 * 读取资源图片，按宽高采样
	 */
	public static Bitmap getBitmap(Resources res, int resId, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = getSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * 保存图片，按扩展名选择格式（png或jpg）
	 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		// Any extension other than ".png" (case-insensitive) is written as JPEG. Quality is 100
		// and errors are only logged.
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		if (path.toLowerCase().endsWith(".png")) {
			format = Bitmap.CompressFormat.PNG;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(format, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int getSampleSize(BitmapFactory.Options options, int width, int height) {
		int sampleSize = 1;
		// A zero or negative target keeps the full size (sample size 1).
		if (width > 0 && height > 0) {
			// Doubles while the next halving still leaves both sides at least the target. Example:
			// 4000x3000 toward 1000x700 goes to 2 (2000x1500 fits), then 4 (1000x750 fits), then
			// stops because 8 would give 500 < 1000, so the result is 4.
			while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
		}
		return sampleSize;
	}
}
