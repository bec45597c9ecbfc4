/*
 * Thin wrappers over Android APIs for display metrics, dp-to-pixel conversion, the external
 * storage root path, and launching the package installer for an APK file.
 */
package Fast.Helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * 手机辅助类
 *
 */
public class MobileHelper {

	/**
	 * 获取屏幕尺寸
	 */
	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * dp 转 px
	 */
	public static float dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel once the caller casts to int: 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, which becomes 5.
		return dpValue * scale + 0.5f;
	}

	/**
	 * SD卡根目录（不带结尾的"/"）
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 安装APK
	 */
	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK allows the installer to be started from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
