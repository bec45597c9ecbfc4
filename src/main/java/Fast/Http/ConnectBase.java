/*
 * Runs one HTTP GET or POST per instance on a worker thread and delivers the outcome to either of
 * two listener styles through an Android Handler. A public get or post call stores the method,
 * URL, parameters and listener in fields, derives a cache file name, and pushes the instance onto
 * ConnectionManager. run then dispatches to GET or POST and reports didComplete afterwards. Each
 * request path first tries an optional file cache, then does the network call, caches successful
 * bodies and posts a Bundle message that the Handler turns into callbacks. Each call overwrites
 * the shared fields, so an instance holds one request at a time.
 */
package Fast.Http;

import Fast.Config.AppConfig;
import Fast.Helper.DateTimeHelper;
import Fast.Helper.FileHelper;
import Fast.Helper.NetworkHelper;
import Fast.Helper.URLHelper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.UUID;

public class ConnectBase implements Runnable {

	/*访问API地址*/
	private String url;
	/*Http Method*/
	private int method;
	/*POST数据*/
	private HttpParams data;
	/*GET POST方法*/
	private static final int GET = 0;
	private static final int POST = 1;
	private static final int PUT = 2;
	private static final int DELETE = 3;
	private Context context;
	private static final String TAG = "ConnectBaseV1";
	private static String hollowMarker = " □ □ □ □ □ □ ";
	private static String solidMarker = " ■ ■ ■ ■ ■ ■ ";
	// Result
	private static final int CODE_GOOD = 0;
	private static final int CODE_ERROR = -1;
	/**
	 * httpCode values carried in each message Bundle: HTTP_ERROR for exceptions, HTTP_FAIL for
	 * statuses outside 200 to 399, HTTP_SUCCEED, and HTTP_PROGRESS for upload chunks.
	 */
	private static final int HTTP_ERROR = 1;
	private static final int HTTP_FAIL = 2;
	private static final int HTTP_SUCCEED = 3;
	private static final int HTTP_PROGRESS = 4;
	private static final int DID_START = 0;
	private static final int DID_ERROR = 1;
	private static final int DID_SUCCEED = 2;
	/**
	 * Holds either an HttpListener or an HttpBaseListener; the Handler picks the callback style
	 * with instanceof.
	 */
	private Object listener;
	private boolean httpCache = false;
	/**
	 * Set only by setHttpCacheFileName, and only when caching was already on at create time; stays
	 * null otherwise, which disables both cache reads and writes.
	 */
	private File httpCacheFile;
	
	/**
	 * For HttpBaseListener, _0_start comes only from post, zero or more _2_progress follow for
	 * multipart uploads, then _1_success or _4_fail, and _3_end after every non-progress message.
	 */
	public enum HttpRequestState 
	{
		_0_start,
		_1_success,
		_2_progress,
	    _3_end,
	    _4_fail
	}
	
	/**
	 * Each constructor fills only its own fields; result stays null and statusCode 0 for progress
	 * events, while the byte counts stay 0 for result events.
	 */
	public static class HttpRequest
	{
		public HttpRequestState state;
		public String result;
		public int statusCode;
		public int bytesWritten = 0;
		public int totalSize = 0;
		
		public HttpRequest(HttpRequestState _state, String _result, int _statusCode)
		{
			this.state = _state;
			this.result = _result;
			this.statusCode = _statusCode;
		}
		public HttpRequest(HttpRequestState _state, int _bytesWritten, int _totalSize)
		{
			this.state = _state;
			this.bytesWritten = _bytesWritten;
			this.totalSize = _totalSize;
		}
		public HttpRequest(HttpRequestState _state, String _result)
		{
			this.state = _state;
			this.result = _result;
		}
	}
	
	public interface HttpListener {
        void success(String result);
		void fail(int statusCode, String result);
        void progress(int bytesWritten, int totalSize);
        void finish();
    }
	
	public interface HttpBaseListener {
        void onRequest(HttpRequest request);
    }

	public ConnectBase(Context _class) {
		this.context = _class;
		this.httpCache = false;
		this.httpCacheFile = null;
	}
	
	/**
	 * Must be called before get or post, because the cache file name is only computed inside
	 * create.
	 */
	public void setHttpCache(boolean HttpCache) {
		this.httpCache=HttpCache;
	}
	
	private boolean isNetworkConnected() {
        return NetworkHelper.isNetworkConnected(context);
    }

	/**
	 * Uses the text after the last slash, with ?, [, ], comma and double quote turned into
	 * underscores, as a file in the app's current URL directory; for example ".../list?page=1"
	 * becomes "list_page=1".
	 */
	private void setHttpCacheFileName(String _url) {
		if(isHttpCache()) {
			String fileName = _url.substring(_url.lastIndexOf("/")+1);
			String[] replace_keys={"?","[","]",",","\""};
			for (int k = 0; k < replace_keys.length; k++) {
				fileName = fileName.replace(replace_keys[k], "_");
			}
			File httpCache_dir = FileHelper.MkDirs(Fast.Config.AppConfig.get(context).getCurrUrlDir());
			httpCacheFile = new File( httpCache_dir, fileName);
		}
	}
	
	private boolean isHttpCache() {
		return httpCache;
	}

	/**
	 * @param _url
	 *            String
	 */
	private void create(int _method, String _url, HttpParams _data, Object _listener) {
		DateTimeHelper.CurrDateFormat("HHmmss");
        method = _method;
		this.new_url(_url);
		data = _data;
        listener = _listener;
        // POST bodies are folded into the name as a hash of the text and file lists, so the same
        // URL with different parameters gets a separate cache file; the hash can be negative,
        // giving a name such as "login_-12345".
        setHttpCacheFileName(_data == null ? _url : _url + "_" + (_data.toTexts().toString() + _data.toFiles()).hashCode());
		ConnectionManager.getInstance().push(this);
	}

    /**
     * @param _url
     *            String
     */
    private void new_url(String _url) {
        url = _url;
    }
    
    
	/*
	 * GET
	 */
	
	/**
	 * @param _url
	 *            String
	 */
	public void get(String _url, HttpListener _listener) {
		create(GET, _url, null, _listener);
	}
	
	/**
	 * @param _url
	 *            String
	 */
	public void get(String _url, HttpBaseListener _listener) {
		create(GET, _url, null, _listener);
	}

    
    /*
	 * POST
	 */
	/**
	 * @param _url
	 *            String
	 * @param _data
	 *            HttpParams
	 */
    public void post(String _url, HttpParams _data, HttpListener _listener) {
    	create(POST, _url, _data, _listener);
    }

	/**
	 * @param _url
	 *            String
	 * @param _data
	 *            HttpParams
	 */
    public void post(String _url, HttpParams _data, HttpBaseListener _listener) {
        // Start is reported synchronously on the caller's thread, before the request is queued;
        // the get overloads send no start event.
        _listener.onRequest(new HttpRequest(HttpRequestState._0_start, ""));
    	create(POST, _url, _data, _listener);
    }
    
    
   	/*Http 结果处理*/
   	private final Handler httpRequet = new Handler() {
   		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
   			// Every outcome is posted with what DID_SUCCEED; the real outcome is the httpCode
   			// inside the Bundle.
   			switch (msg.what) {
				case DID_SUCCEED:
					Object mObject = msg.obj;
					if( mObject instanceof HttpListener) {
						HttpListener mListener = (HttpListener) mObject;
						Bundle data = msg.getData();	
						if (mListener != null) {
							if (data != null) {
								int httpCode = data.getInt("httpCode");
								int statusCode = data.getInt("statusCode");
								String _result = data.getString("result");	
								String method = data.getString("method");
								//Http Log
								switch (httpCode) {
								case HTTP_ERROR:
								case HTTP_FAIL:
								case HTTP_SUCCEED:
									Log.i(TAG, solidMarker+"HttpRequest = ["+url+"] statusCode = "+statusCode+" Result = "+_result);
									break;
								}
								switch (httpCode) {
								case HTTP_ERROR:
								case HTTP_FAIL:
									mListener.fail(statusCode, _result);
									break;
								case HTTP_SUCCEED:
									mListener.success(_result);
									break;
								case HTTP_PROGRESS:
									// Progress text has the form "written#total", as built in
									// POST; "2048#2500" yields progress(2048, 2500).
									String[] _progress = _result.split("#");
									int bytesWritten = Integer.parseInt(_progress[0]);
									int totalSize = Integer.parseInt(_progress[1]);
									mListener.progress(bytesWritten, totalSize);
									break;
								}
							}
							// finish runs once for each success, fail or error message but not
							// after progress chunks.
							if (data == null || data.getInt("httpCode") != HTTP_PROGRESS) mListener.finish();
						}
					}
					if( mObject instanceof HttpBaseListener) {
						HttpBaseListener mListener = (HttpBaseListener) mObject;
						Bundle data = msg.getData();	
						if (mListener != null) {
							if (data != null) {
								int httpCode = data.getInt("httpCode");
								int statusCode = data.getInt("statusCode");
								String _result = data.getString("result");	
								String method = data.getString("method");
								//Http Log
								switch (httpCode) {
								case HTTP_ERROR:
								case HTTP_FAIL:
								case HTTP_SUCCEED:
									Log.i(TAG, solidMarker+method+" = ["+url+"] statusCode = "+statusCode+" Result = "+_result);
									break;
								}
								switch (httpCode) {
								case HTTP_ERROR:
								case HTTP_FAIL:
									mListener.onRequest(new HttpRequest(HttpRequestState._4_fail, _result, statusCode));
									break;
								case HTTP_SUCCEED:
									mListener.onRequest(new HttpRequest(HttpRequestState._1_success, _result));
									break;
								case HTTP_PROGRESS:
									String[] _progress = _result.split("#");
									int bytesWritten = Integer.parseInt(_progress[0]);
									int totalSize = Integer.parseInt(_progress[1]);
									mListener.onRequest(new HttpRequest(HttpRequestState._2_progress, bytesWritten, totalSize));
									break;
								}
							}
							// Same rule as above: the end state follows each non-progress message.
							if (data == null || data.getInt("httpCode") != HTTP_PROGRESS) mListener.onRequest(new HttpRequest(HttpRequestState._3_end, ""));
						}
					}
					break;
   			}
   		};
   	};
   	
	@Override
	public void run() {
		try {
			switch (method) {
			case GET:
				GET();
				break;
			case POST:
				POST();
				break;
            default:
                break;
			}
		} catch (Exception e) {
			// Any exception escaping GET or POST, including one before the inner handlers, is
			// reported as HTTP_ERROR with method label "SOS".
			Log.d(TAG,e.toString());
			httpRequetMessage(HTTP_ERROR, CODE_ERROR, "SOS", e.toString());
		}
		// Reached on every path, including unhandled methods, so ConnectionManager is notified
		// exactly once per run.
		ConnectionManager.getInstance().didComplete(this);
	}
	
    /*
     * Method GET
     */
   	private void GET() {
		String _result = readHttpCache();
		// An empty string is treated as a cache miss, so an empty cached body also falls through
		// to the network.
		if (!_result.isEmpty()) {
			String method = "GET-URLCache";
			Log.i(TAG, hollowMarker+method+" = ["+url+"]");
			httpRequetMessage(HTTP_SUCCEED, CODE_GOOD, method, _result);
		} else {
			String method = "GET-URL";
			Log.i(TAG, hollowMarker+method+" = ["+url+"]");
			try {
				final String CHARSET = "utf-8";
				String tmp_url = URLHelper.Encode(url, CHARSET);
				URL uri = new URL(tmp_url);
				HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
				// GET waits at most 6 seconds to connect and 8 seconds per read, shorter than
				// POST's 30 seconds.
				conn.setReadTimeout(8000);
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("GET");
				int statusCode = conn.getResponseCode();
				// 读取数据
				StringBuffer buffer = new StringBuffer();
				// Read failures are ignored and leave the buffer empty, so a failed status can be
				// delivered with an empty result.
				try {
					InputStream inStream = conn.getInputStream();

					BufferedReader in = new BufferedReader(new InputStreamReader(inStream, CHARSET));
					String line = null;
					while ((line = in.readLine()) != null) {
						// readLine drops line terminators, so a multi-line body arrives as one
						// joined string.
						buffer.append(line);
					}
					in.close();
				} catch (Exception e) {
				}
				conn.disconnect();
				// Result
				if (statusCode > 199 && statusCode < 400) {
					writeHttpCache(buffer.toString());
					httpRequetMessage(HTTP_SUCCEED, statusCode, method, buffer.toString());
				} else {
					httpRequetMessage(HTTP_FAIL, statusCode, method, buffer.toString());
				}
			} catch (Exception e) {
				httpRequetMessage(HTTP_ERROR, CODE_ERROR, method, e.toString());
			}
		}
	}
   	
   	
    /*
     * Method POST
     */
   	private void POST() {
		String _result = readHttpCache();
		if (!_result.isEmpty()) {
			String method = "POST-URLCache";
			Log.i(TAG, hollowMarker+method+" = ["+url+"]");
			httpRequetMessage(HTTP_SUCCEED, CODE_GOOD, method, _result);
		} else {
			String method;
			// No files means a URL-encoded form; one or more files switches to a multipart body.
			if (data.toFiles().size() == 0) {
				method = "POST-URL-From";
			} else {
				method = "POST-URL-From-Data";
			}
			Log.i(TAG, hollowMarker+method+" = ["+url+"]");

			try {
				final String CHARSET = "utf-8";
				String tmp_url = URLHelper.Encode(url, CHARSET);
				// 定义即将连接的地址
				URL uri = new URL(tmp_url);
				// 定义数据连接
				HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
				// 设置时间
				conn.setReadTimeout(30000);
				conn.setConnectTimeout(30000);

				// 运行输入,输出
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);

				conn.setRequestMethod("POST");
				conn.setRequestProperty("Charsert", CHARSET);
				conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
				// 表单Text连接
				if (data.toFiles().size() == 0) {
					// 设置连接属性
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					// 拼装连接数据
					StringBuilder sb = new StringBuilder();
					// index counts parameters so "&" goes between entries but not after the last;
					// keys a and b give "a=...&b=...", with only the values encoded.
					int index = 1;
					for (HttpParams.HttpParam fm : data.toTexts()) {
						sb.append(fm.Key).append("=").append(URLHelper.Encode(fm.Value.toString(),CHARSET));
						if (index < data.toTexts().size()) {
							sb.append("&");
						}
						index++;
					}
					// 连接
					DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
					outStream.write(sb.toString().getBytes());
					outStream.flush();
					outStream.close();
				} // 混合表单连接
				else {
					// 定义随机分隔符
					final String BOUNDARY = UUID.randomUUID().toString();
					final String PREFIX = "--";
					final String LINEND = "\r\n";
					// 设置连接属性
					conn.setRequestProperty("connection", "keep-alive");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
					StringBuilder sb = new StringBuilder();
					// 文字数据连接
					for (HttpParams.HttpParam fm : data.toTexts()) {
						sb.append(PREFIX);
						sb.append(BOUNDARY);
						sb.append(LINEND);
						sb.append("Content-Disposition: form-data; name=\"" + fm.Key + "\"" + LINEND);
						sb.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
						sb.append("Content-Transfer-Encoding: 8bit" + LINEND);
						sb.append(LINEND);
						// Text values are written through toString of the builder, so non-String
						// values are sent as their string form.
						sb.append(fm.Value);
						sb.append(LINEND);
					}
					// 数据相加
					DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
					outStream.write(sb.toString().getBytes());
					// 数据文件连接
					for (HttpParams.HttpParam fm : data.toFiles()) {
						File uploadFile = (File) fm.Value;
						// A file deleted after being added is skipped without a part or progress
						// message.
						if (uploadFile.exists()) {
							sb = new StringBuilder();
							sb.append(PREFIX);
							sb.append(BOUNDARY);
							sb.append(LINEND);
							sb.append("Content-Disposition: form-data; name=\"" + fm.Key + "\"; filename=\"" + uploadFile.getName() + "\"" + LINEND);
							sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINEND);
							sb.append(LINEND);
							outStream.write(sb.toString().getBytes());
							// 读取数据
							InputStream is = new FileInputStream(uploadFile);
							byte[] buffer = new byte[1024];
							int len = 0, written = 0;
							while ((len = is.read(buffer)) != -1) {
								// written accumulates chunk sizes, and progress is posted before
								// each chunk is written; a 2500-byte file with a 1024-byte buffer
								// reports 1024#2500, 2048#2500 and 2500#2500.
								String bytesWritten = new StringBuilder().append(written += len).toString();
								String totalSize = new StringBuilder().append(uploadFile.length()).toString();
								String _progress = new StringBuilder().append(bytesWritten).append("#").append(totalSize).toString();
								httpRequetMessage(HTTP_PROGRESS, CODE_GOOD, "POST", _progress);
								// 写入数据
								outStream.write(buffer, 0, len);
							}
							is.close();
							outStream.write(LINEND.getBytes());
						}
					}

					// Closing delimiter is the boundary with a trailing "--", marking the end of
					// the multipart body.
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
					// 写入结束数据
					outStream.write(end_data);
					outStream.flush();
					// 关闭连接
					outStream.close();
				}

				// 接收数据
				int statusCode = conn.getResponseCode();

				// 读取数据
				StringBuffer buffer = new StringBuffer();
				try {
					InputStream inStream = conn.getInputStream();

					BufferedReader in = new BufferedReader(new InputStreamReader(inStream, CHARSET));
					String line = null;
					while ((line = in.readLine()) != null) {
						buffer.append(line);
					}
					in.close();
				} catch (Exception e) {
				}
				conn.disconnect();
				// Result
				if (statusCode > 199 && statusCode < 400) {
					writeHttpCache(buffer.toString());
					httpRequetMessage(HTTP_SUCCEED, statusCode, method, buffer.toString());
				} else {
					httpRequetMessage(HTTP_FAIL, statusCode, method, buffer.toString());
				}
			} catch (Exception e) {
				httpRequetMessage(HTTP_ERROR, CODE_ERROR, method, e.toString());
			}
		}
	}
   	
   	private void httpRequetMessage(int httpCode, int statusCode, String method, String result) {
		// Message.obtain reuses pooled messages; the listener rides in obj so the Handler can cast
		// it.
		Message msg = Message.obtain(httpRequet, DID_SUCCEED, listener);
		Bundle b = new Bundle();
		b.putInt("httpCode", httpCode);
		b.putInt("statusCode", statusCode);
		b.putString("result", result);
		b.putString("method", method);
		msg.setData(b);
		httpRequet.sendMessage(msg);
	}
   	
   	private String readHttpCache() {
		String text = "";
		if (isHttpCache() && httpCacheFile != null && httpCacheFile.exists()) {
			long millisec = httpCacheFile.lastModified();
			Date d1 = new Date();
			Date d2 = new Date(millisec);
			// Integer division truncates, so an age under 120 seconds gives 0 or 1 minutes; 90
			// seconds counts as fresh, 125 seconds does not.
			long diffMinute = Math.abs(d1.getTime() - d2.getTime()) / (1000 * 60);
			// A stale file is still used when the network is down, so offline requests get the
			// last cached body.
			if (diffMinute <= 1 || !isNetworkConnected()) {
				text = FileHelper.readFile(httpCacheFile);
			}
		}
		return text;
	}

	private void writeHttpCache(String text) {
		if (isHttpCache() && httpCacheFile != null) {
			FileHelper.writeFile(httpCacheFile, text);
		}
	}
}
