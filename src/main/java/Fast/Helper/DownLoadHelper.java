/*
 * Downloads one URL into a subfolder of the app's download directory on a background thread, with
 * a horizontal ProgressDialog showing kilobytes received. The saved path, or a failure, is
 * reported to DownLoadEvent on the main thread. Title, folder name, URL and event come from
 * setters on the shared instance, so they must be set before downLoadFile. retryDownLoad repeats
 * the call with whatever is set at that moment. Without a network connection it reports fail at
 * once and opens no dialog.
 */
package Fast.Helper;

import Fast.Config.AppConfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载辅助类（回调在主线程）
 *
 */
public class DownLoadHelper {
	private static DownLoadHelper instance = null;
	private Context context;
	private String title = "";
	private String dirName = "";
	private String downLoadFileUrl = "";
	private DownLoadEvent downLoadEvent;
	private ProgressDialog progressDialog;
	/**
	 * Bound to the main looper, so every callback and dialog update runs on the UI thread
	 * whichever thread posts it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private DownLoadHelper(Context context) {
		this.context = context;
	}

	public static DownLoadHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DownLoadHelper(context);
		}
		instance.context = context;
		return instance;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public void setDownLoadFileUrl(String url) {
		this.downLoadFileUrl = url;
	}

	public void setDownLoadEvent(DownLoadEvent downLoadEvent) {
		this.downLoadEvent = downLoadEvent;
	}

	/**
	 * 重新下载上一次的地址
	 */
	public void retryDownLoad() {
		downLoadFile();
	}

	/**
	 * 开始下载
	 */
	public void downLoadFile() {
		// URL and event are captured first, so later setter calls do not affect a download that is
		// already running.
		final String url = downLoadFileUrl;
		final DownLoadEvent event = downLoadEvent;
		if (!NetworkHelper.isNetworkConnected(context)) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					event.fail();
				}
			});
			return;
		}
		final File dir = FileHelper.MkDirs(AppConfig.get(context).getCurrDownLoadDir() + "/" + dirName);

		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(title);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// A local copy keeps this thread tied to its own dialog, even if a later call replaces
		// progressDialog.
		final ProgressDialog dialog = progressDialog;

		new Thread() {
			@Override
			public void run() {
				File file = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(URLHelper.Encode(url, "utf-8")).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(20000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// Only HTTP 200 creates a file; any other status leaves file null, so the
						// final callback reports fail.
						file = new File(dir, getFileName(url));
						final int total = conn.getContentLength();
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Max and progress are in kilobytes; an unknown length (-1) gives
								// a max of 0.
								dialog.setMax(total > 0 ? total / 1024 : 0);
							}
						});
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file);
						byte[] buffer = new byte[8192];
						int len;
						int count = 0;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							count += len;
							// Example: after three full 8192-byte reads count is 24576, so
							// progress is 24. One dialog update is posted per buffer.
							final int progress = count / 1024;
							handler.post(new Runnable() {
								@Override
								public void run() {
									dialog.setProgress(progress);
								}
							});
						}
						out.close();
						in.close();
					}
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
					// On any exception a partly written file is deleted and file becomes null,
					// which reports fail.
					if (file != null) {
						file.delete();
					}
					file = null;
				}

				final String filePath = file == null ? null : file.getPath();
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (filePath != null) {
							event.success(filePath);
						} else {
							event.fail();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 从地址取文件名
	 */
	private String getFileName(String url) {
		// Drops everything from the first '?' (when it is not the first char) and keeps the text
		// after the last '/'. Example: "a/b.apk?v=2" gives "b.apk". A URL ending in '/' gives an
		// empty name, which is replaced by FileHelper.getRndName().
		String name = url;
		if (name.indexOf("?") > 0) {
			name = name.substring(0, name.indexOf("?"));
		}
		name = name.substring(name.lastIndexOf("/") + 1);
		if (name.isEmpty()) {
			name = FileHelper.getRndName();
		}
		return name;
	}

	public static interface DownLoadEvent {
		void success(String filePath);

		void fail();
	}
}
