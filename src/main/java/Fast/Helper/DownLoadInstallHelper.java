/*
 * Checks a server XML feed for a new version and, if the versions differ, offers to download and
 * install the APK. CheckVersion shows a progress message, reads the local version and runs
 * CheckVersionTask on a new thread. That task parses the feed into the shared info field and posts
 * a code to handler. handler hides the progress message and shows a toast or a dialog. The update
 * dialog hands info.url to the shared DownLoadHelper; its success callback installs the file, and
 * its fail callback posts DOWN_ERROR, which leads to a retry dialog.
 */
package Fast.Helper;

import Fast.Model.UpdataInfo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

	public class  DownLoadInstallHelper {
		private final String TAG = "DownLoadInstallHelper";

		/* 保存解析的XML信息 */
		private UpdataInfo info;
		/* 更新版本要用到的一些信息 */
		private final int UPDATA_NONEED = 0;
		/**
		 * Message codes posted by the check task or the download fail callback and dispatched in
		 * handler; they only need to be distinct from each other.
		 */
		private final int UPDATA_CLIENT = 1;
		private final int GET_UNDATAINFO_ERROR = 2;
		private final int DOWN_ERROR = 4;
		private String localVersion;
		private String url_server;

		private Context context;
		private DownLoadHelper downLoadHelper;

		public DownLoadInstallHelper(Context context) {
			this.context = context;
			// The DownLoadHelper instance comes from getInstance, and its title, folder and event
			// are set here, so building a second helper replaces these settings on that same
			// object.
			this.downLoadHelper = DownLoadHelper.getInstance(context);
			this.downLoadHelper.setTitle("【正在更新安装】");
			this.downLoadHelper.setDirName("APK");
			this.downLoadHelper.setDownLoadEvent(new DownLoadHelper.DownLoadEvent() {

				@Override
				public void success(String filePath) {
					File file = new File(filePath);
					if (file.exists()) {
						UtilHelper2.showToast(context, "安装中");
						// Installs only if the reported path exists on disk; otherwise success
						// ends silently.
						MobileHelper.installApk(context, file);
					}
				}

				@Override
				public void fail() {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					// Posts to handler, since the retry dialog must be built on the handler's
					// thread.
					handler.sendMessage(msg);
				}
			});

		}

		/**
		 * Created with no Looper, this Handler runs on the thread that builds the helper, so
		 * message handling and dialogs stay on that thread even though the check runs elsewhere.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Every result code first dismisses the progress message that CheckVersion opened.
				UtilHelper.MessageShowProHide();
				switch (msg.what) {
				case UPDATA_NONEED:
					UtilHelper2.showToast(context, "已是最新版本");
					break;
				case UPDATA_CLIENT:
					// 对话框通知用户升级程序
					showUpdataDialog();
					break;
				case GET_UNDATAINFO_ERROR:
					// 服务器超时
					UtilHelper2.showToast(context, "获取服务器更新信息失败");
					break;
				case DOWN_ERROR:
					// 下载apk失败
					showRetryDialog();
					break;
				}
			}
		};

		public void CheckVersion(String url_server) {
			this.url_server = url_server;
			try {
				UtilHelper.MessageShowPro(context, "正在检查更新");
				// localVersion is read before the thread starts, so CheckVersionTask can compare
				// against it.
				localVersion = AppHelper.getVersion(context);

				CheckVersionTask cv = new CheckVersionTask();
				new Thread(cv).start();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/*
		 * 下载失败对话框通知用户重新下载程序
		 */
		private void showRetryDialog() {
			AlertHelper bulid = new AlertHelper(context);
			bulid.setTitle("下载失败");
			bulid.setMessage("请检查网络是否已经打开，然后再继续访问！");
			bulid.show(new AlertHelper.OnClickListener() {
				@Override
				public void onClick() {
					// Repeats the last download with the URL already set on downLoadHelper.
					downLoadHelper.retryDownLoad();
				}
			});
		}

		/*
		 * 弹出对话框通知用户更新程序
		 */
		private void showUpdataDialog() {
			AlertHelper bulid = new AlertHelper(context);
			bulid.setTitle("版本升级");
			// Reads info filled by CheckVersionTask; this dialog is only reached after that task
			// posted UPDATA_CLIENT.
			bulid.setMessage(info.description);
			bulid.show(new AlertHelper.OnClickListener() {
				@Override
				public void onClick() {
					downLoadHelper.setDownLoadFileUrl(info.url);
					downLoadHelper.downLoadFile();
				}
			});
		}

		private class CheckVersionTask implements Runnable {
			InputStream is;

			public void run() {
				try {
					URL url = new URL(url_server);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					// If the response is not 200, is keeps whatever it held before, and the parse
					// below runs on that.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						is = conn.getInputStream();
					}

					info = UpdataInfoParser.getUpdataInfo(is);
					Log.d(TAG, info.version + "," + localVersion);
					// Only string equality is tested, so server "1.0" against local "1.1" also
					// takes the upgrade branch, and "1.1" against "1.10" counts as different.
					if (info.version.equals(localVersion)) {
						Log.i(TAG, "版本号相同");
						Message msg = new Message();
						msg.what = UPDATA_NONEED;
						handler.sendMessage(msg);
					} else {
						Log.i(TAG, "版本号不相同 ");
						Message msg = new Message();
						msg.what = UPDATA_CLIENT;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any failure in this task becomes GET_UNDATAINFO_ERROR, including a bad URL,
					// a timeout, a parse error, or a feed with no version element (a
					// NullPointerException on info.version).
					Message msg = new Message();
					msg.what = GET_UNDATAINFO_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}

		}

		/**
		 * 用于从服务器上xml更新UpdateInfo，并保存UpdateInfo
		 * 
		 * 文件格式
		 * 
		 * <info> <version>1.1</version> <url>http://updates.example/app.apk</url>
		 * </info>
		 * 
		 * 【解析xml步骤】 1.获取到xml的解析器(pull解析器) 2.设置xml解析器要解析的xml文件
		 * parser.setInput(inStream,"UTF-8"); 3.获取到当前的事件类型 4.while(循环) 如果事件类型，不是文档的结束 如果
		 * 当前的事件是开始标签 获取到当前的节点的名称，获得开始标签的nextText() 如果当前的事件是结束标签
		 * 5.获取下一个事件类型 parser.next()
		 * 
		 * 
		 */
		public static class UpdataInfoParser {
			public static UpdataInfo getUpdataInfo(InputStream is)
					throws Exception {
				// 获取到xml的解析器
				XmlPullParser parser = Xml.newPullParser();
				// 设置xml解析器要解析的xml文件
				parser.setInput(is, "utf-8");
				// 获取到当前的事件类型
				int type = parser.getEventType();
				UpdataInfo info = new UpdataInfo();

				// 如果事件类型，不是文档的结束
				while (type != XmlPullParser.END_DOCUMENT) {
					// Only start tags named version, url or description are read, and other
					// elements are skipped. If a tag repeats, the last value wins, and a missing
					// tag leaves that field as the new UpdataInfo set it.
					switch (type) {
					case XmlPullParser.START_TAG:
						// 如果当前的事件是开始标签
						if ("version".equals(parser.getName())) {
							// 获取到当前的节点的名称，获得开始标签的nextText()
							info.version = parser.nextText();
						} else if ("url".equals(parser.getName())) {
							info.url = parser.nextText();
						} else if ("description".equals(parser.getName())) {
							info.description = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						// 如果当前的事件是结束标签
						break;
					}
					// 获取下一个事件类型
					type = parser.next();

				}
				return info;
			}

		}

	}
