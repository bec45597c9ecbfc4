/*
 * Tracks registered contexts in a weakly held set so that each is passed to
 * AppConfig.registerActivity only once. Both exit paths call AppConfig.logoutActivity and then
 * clear the set, so contexts can register again afterwards. getVersion also reads the installed
 * versionName.
 */
package Fast.Helper;

import Fast.Config.AppConfig;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 应用辅助类
 *
 */
public class AppHelper {

	/* 已登记的Activity（onCreate和onResume都会登记，只登记一次） */
	private static Set<Context> activits = Collections.newSetFromMap(new WeakHashMap<Context, Boolean>());

	/**
	 * 登记Activity
	 */
	public static void registerActivity(Context context) {
		// The set is backed by a WeakHashMap, so contexts that are garbage-collected drop out on
		// their own.
		if (activits.add(context)) {
			AppConfig.get(context).registerActivity(context);
		}
	}

	/**
	 * 退出应用：关闭所有登记的Activity（不结束进程）
	 */
	public static void exitActivity(Context context) {
		AppConfig.get(context).logoutActivity();
		// Clearing after logout lets the same contexts register again on their next onCreate or
		// onResume.
		activits.clear();
	}

	/**
	 * 退出当前帐号重新登录
	 */
	public static void logoutActivity(Context context) {
		AppConfig.get(context).logoutActivity();
		activits.clear();
	}

	/**
	 * 版本号（versionName）
	 */
	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
