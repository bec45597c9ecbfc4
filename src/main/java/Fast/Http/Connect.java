/*
 * Runs one GET or POST request per Connect, with an optional file cache, and delivers the outcome
 * to a listener on the thread that created the object. A get/post call records the method, URL,
 * parameters and listener, derives a cache file name, and pushes this Runnable to
 * ConnectionManager. run() either serves a recent cached body or performs the request, then posts
 * a Message to the httpRequet Handler. The handler unpacks the Bundle and calls either the
 * four-method HttpListener or the single-callback HttpBaseListener. Each instance holds the state
 * of one request, and setHttpCache must be called before get/post for the cache name to be set.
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

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Connect implements Runnable
{
	
	/**
	 * 
	 * @Params Connect Code
	 */
	private static final String TAG = "Connect";
	/**
	 * Request lines are logged with the hollow prefix and response lines with the filled one, so
	 * the two can be told apart in the log.
	 */
	private static String requestLogPrefix = " □ □ □ □ □ □ ";
	private static String responseLogPrefix = " ■ ■ ■ ■ ■ ■ ";
	private static final int GET = 0;
	private static final int POST = 1;
	private static final int PUT = 2;
	private static final int DELETE = 3;
	/**
	 * Only DID_SUCCEED is ever sent as the message "what"; the kind of outcome travels separately
	 * in the Bundle as one of the HTTP_* codes.
	 */
	private static final int DID_START = 0;
	private static final int DID_ERROR = 1;
	private static final int DID_SUCCEED = 2;
	private static final int HTTP_ERROR = 1;
	private static final int HTTP_FAIL = 2;
	private static final int HTTP_SUCCEED = 3;
	private static final int HTTP_PROGRESS = 4;

	/**
	 * 
	 * @Params Request
	 */
	private Context context;
	private String url;
	private int method;
	private HttpParams data;
	private Object listener;
	/**
	 * When false, both the cache read and the cache write are skipped, and httpCacheFile is left
	 * null.
	 */
	private boolean httpCache = false;
	private File httpCacheFile;
	
	public Connect(Context _context)
	{
		context = _context;
		httpCache = false;
		httpCacheFile = null;
	}

	public void setHttpCache(boolean _httpCache)
	{
		httpCache = _httpCache;
	}

	private boolean isNetworkConnected()
	{
		return NetworkHelper.isNetworkConnected(context);
	}

	/**
	 * Keeps the text after the last "/" and replaces ? [ ] , and a double quote with "_". Example:
	 * ".../api/list?id=3" becomes "list_id=3", stored in the directory from
	 * AppConfig.getCurrUrlDir().
	 */
	private void setHttpCacheFileName(String _url)
	{
		if (isHttpCache())
		{
			String cacheFileName = _url.substring(_url.lastIndexOf("/") + 1);
			String[] words = new String[] { "?", "[", "]", ",", "\"" };
			for (int i = 0; i < words.length; i++)
			{
				cacheFileName = cacheFileName.replace(words[i], "_");
			}
			File httpCache_dir = FileHelper.MkDirs(AppConfig.get(context).getCurrUrlDir());
			httpCacheFile = new File(httpCache_dir, cacheFileName);
		}
	}

	private boolean isHttpCache()
	{
		return httpCache;
	}

	private void create(int _method, String _url, HttpParams _data, Object _listener)
	{
		DateTimeHelper.CurrDateFormat("HHmmss");

		method = _method;
		new_url(_url);
		data = _data;
		listener = _listener;

		// 设置缓存文件名（POST 按参数区分）
		setHttpCacheFileName(_data == null ? _url : _url + "_" + (_data.toTexts().toString() + _data.toFiles()).hashCode());

		// Fields must be set before the push, because run() reads method, url, data and listener.
		ConnectionManager.getInstance().push(this);
	}

	private void new_url(String _url)
	{
		url = _url;
	}

	public void get(String url, HttpListener _listener)
	{
		create(GET, url, null, _listener);
	}

	public void get(String url, HttpBaseListener _listener)
	{
		create(GET, url, null, _listener);
	}

	public void post(String url, HttpParams data, HttpListener _listener)
	{
		create(POST, url, data, _listener);
	}

	public void post(String url, HttpParams data, HttpBaseListener _listener)
	{
		// This overload sends _0_start at once, on the caller's thread, before queuing; the GET
		// overload with HttpBaseListener does not.
		HttpRequest Request = new HttpRequest(HttpRequestState._0_start, "");
		_listener.onRequest(Request);
		create(POST, url, data, _listener);
	}



	@Override
	public void run()
	{
		// Any exception from the request, including a timeout, is reported as HTTP_ERROR with
		// status code -1 and the exception text as the result.
		try
		{
			switch (method)
			{
			case GET:
				GET_Entity();
				break;
			case POST:
				POST_Entity();
				break;
			case PUT:
			case DELETE:
			}
		} catch (Exception ex)
		{
			Log.d(TAG, ex.toString());
			httpRequetMessage(HTTP_ERROR, -1, "SOS", ex.toString());
		}

		// 后续处理
		ConnectionManager.getInstance().didComplete(this);
	}

	public DefaultHttpClient newHttpClient()
	{
		BasicHttpParams httpParams = new BasicHttpParams();
		// Both limits are 20 seconds: one for opening the connection, one for each wait for data
		// on the socket.
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000); // timeout : establishing the connection
		HttpConnectionParams.setSoTimeout(httpParams, 20000); // timeout : waiting for data
		return new DefaultHttpClient(httpParams);
	}

	private void GET_Entity() throws ClientProtocolException, IOException
	{
		String Result = readHttpCache();
		// A non-empty cached body is delivered as a success with status code 0 and no network
		// call.
		if (!Result.isEmpty())
		{
			String method = "GET-URLCache";
			Log.i(TAG, new StringBuilder(requestLogPrefix).append(method).append(" = [").append(url).append("]").toString());
			httpRequetMessage(HTTP_SUCCEED, 0, "GET-URLCache", Result);
		}
		else
		{
			String method = "GET-URL";
			Log.i(TAG, new StringBuilder(requestLogPrefix).append(method).append(" = [").append(url).append("]").toString());

			HttpGet httpGet = new HttpGet(URLHelper.Encode(url, "utf-8"));
			DefaultHttpClient httpClient = newHttpClient();

			HttpResponse httpResponse = httpClient.execute(httpGet); // perform http GET request

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Result = EntityUtils.toString(httpResponse.getEntity());
			if (statusCode == HttpStatus.SC_OK)
			{
				// Only a 200 response refreshes the cache, so an error body is never served later
				// as cached data.
				writeHttpCache(Result);
				httpRequetMessage(HTTP_SUCCEED, statusCode, "GET-URL", Result);
			}
			else
			{
				// For a non-200 response the body is still read and passed to the listener's
				// failure path together with the status code.
				httpRequetMessage(HTTP_FAIL, statusCode, "GET-URL", Result);
			}
		}
	}

	private void POST_Entity() throws ClientProtocolException, IOException
	{
		String Result = readHttpCache();
		if (!Result.isEmpty())
		{
			String method = "POST-URLCache";
			Log.i(TAG, new StringBuilder(requestLogPrefix).append(method).append(" = [").append(url).append("]").toString());
			httpRequetMessage(HTTP_SUCCEED, 0, method, Result);
		}
		else
		{
			String method = "POST-URL-From";
			// Any file parameter switches the body from URL-encoded form to multipart; the method
			// label only changes what is logged and reported.
			if (data.toFiles().size() == 0)
			{
				method = "POST-URL-From";
			}
			else
			{
				method = "POST-URL-From-Data";
			}

			Log.i(TAG, new StringBuilder(requestLogPrefix).append(method).append(" = [").append(url).append("]").toString());
			HttpPost httpPost = new HttpPost(url);

			// 参数
			if (data.toFiles().size() == 0)
			{
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				for (HttpParams.HttpParam entry : data.toTexts())
				{
					parameters.add(new BasicNameValuePair(entry.Key, entry.Value.toString()));
				}
				httpPost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
			}
			else
			{
				MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
				for (HttpParams.HttpParam entry : data.toTexts())
				{
					StringBody par = new StringBody(entry.Value.toString(), Charset.forName("UTF-8"));
					mpEntity.addPart(entry.Key, par);
				}
				for (HttpParams.HttpParam entry : data.toFiles())
				{
					// Values in toFiles() are cast to File, so each must be a File or the cast
					// throws and run() reports HTTP_ERROR.
					FileBody file = new FileBody((File) entry.Value);
					mpEntity.addPart(entry.Key, file);
				}
				httpPost.setEntity(mpEntity);
			}

			DefaultHttpClient httpClient = newHttpClient();
			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			Result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (statusCode == HttpStatus.SC_OK)
			{
				writeHttpCache(Result);
				httpRequetMessage(HTTP_SUCCEED, statusCode, method, Result);
			}
			else
			{
				httpRequetMessage(HTTP_FAIL, statusCode, method, Result);
			}
		}
	}

	private void httpRequetMessage(int _HTTP_CALLBACK, int _statusCode, String _method, String _Result)
	{
		// The listener rides as msg.obj so the handler can tell the two listener types apart with
		// instanceof.
		Message ms = Message.obtain(httpRequet, Connect.DID_SUCCEED, listener);
		Bundle bundle = new Bundle();
		bundle.putInt("httpCode", _HTTP_CALLBACK);
		bundle.putInt("statusCode", _statusCode);
		bundle.putString("result", _Result);
		bundle.putString("method", _method);
		ms.setData(bundle);
		httpRequet.sendMessage(ms);
	}

	/**
	 * A Handler built with no Looper binds to the thread that constructs Connect, so that thread
	 * must have a Looper, and every listener callback runs on it.
	 */
	private final Handler httpRequet = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case DID_START:
				break;
			case DID_ERROR:
				break;
			case DID_SUCCEED:

				// An object that implements both listener interfaces goes through both blocks
				// below.
				if (msg.obj instanceof HttpListener)
				{
					HttpListener listner = (HttpListener) msg.obj;
					// 读取信息
					Bundle bundle = msg.getData();
					if (listner != null)
					{
						if (bundle != null)
						{
							int httpCode = bundle.getInt("httpCode");
							int statusCode = bundle.getInt("statusCode");
							String result = bundle.getString("result");
							String method = bundle.getString("method");
							switch (httpCode)
							{
							case HTTP_ERROR:
							case HTTP_FAIL:
							case HTTP_SUCCEED:
								// Logs every outcome except progress, using the url field as it is
								// when the message is handled.
								Log.i(TAG, new StringBuilder(responseLogPrefix).append(method).append(" = [").append(url).append("] statusCode = ").append(statusCode).append(" Result = ").append(result).toString());
								break;
							}

							switch (httpCode)
							{
							case HTTP_ERROR:
							case HTTP_FAIL:
								listner.fail(statusCode, result);
								break;
							case HTTP_SUCCEED:
								listner.success(result);
								break;
							case HTTP_PROGRESS:
								// Progress results have the form "done#total"; for example
								// "12#100" yields progress(12, 100). A result without "#" throws
								// on progresses[1].
								String[] progresses = result.split("#");
								int overReadFileSize = Integer.parseInt(progresses[0]);
								int currFileSize = Integer.parseInt(progresses[1]);
								listner.progress(overReadFileSize, currFileSize);
								break;
							}
						}
						// Called after every message, whatever its outcome, so finish() follows
						// each success, failure or progress call.
						listner.finish();
					}
				}

				if (msg.obj instanceof HttpBaseListener)
				{
					HttpBaseListener listner = (HttpBaseListener) msg.obj;
					// 读取信息
					Bundle bundle = msg.getData();
					if (listner != null)
					{
						if (bundle != null)
						{
							int httpCode = bundle.getInt("httpCode");
							int statusCode = bundle.getInt("statusCode");
							String result = bundle.getString("result");
							String method = bundle.getString("method");
							switch (httpCode)
							{
							case HTTP_ERROR:
							case HTTP_FAIL:
							case HTTP_SUCCEED:
								Log.i(TAG, new StringBuilder(responseLogPrefix).append(method).append(" = [").append(url).append("] statusCode = ").append(statusCode).append(" Result = ").append(result).toString());
								break;
							}

							switch (httpCode)
							{
							case HTTP_ERROR:
							case HTTP_FAIL:
								listner.onRequest(new HttpRequest(HttpRequestState._4_fail, result, statusCode));
								break;
							case HTTP_SUCCEED:
								listner.onRequest(new HttpRequest(HttpRequestState._1_success, result));
								break;
							case HTTP_PROGRESS:
								String[] progresses = result.split("#");
								int overReadFileSize = Integer.parseInt(progresses[0]);
								int currFileSize = Integer.parseInt(progresses[1]);
								listner.onRequest(new HttpRequest(HttpRequestState._2_progress, overReadFileSize, currFileSize));
								break;
							}
						}
						// _3_end follows every delivered state, just as finish() does for
						// HttpListener.
						listner.onRequest(new HttpRequest(HttpRequestState._3_end, ""));
					}
				}

				break;
			}
		}
	};

	private String readHttpCache()
	{
		String Result = "";
		if (isHttpCache())
		{
			if (httpCacheFile != null)
			{
				if (httpCacheFile.exists())
				{
					long millisec = httpCacheFile.lastModified();

					Date nowTime = new Date();
					Date oldTime = new Date(millisec);

					// Whole minutes between now and the file's last change; the absolute value
					// covers a file time ahead of the clock. Example: 119 s gives 1 and the cache
					// is used, 120 s gives 2 and the network is tried.
					long min = (Math.abs(nowTime.getTime() - oldTime.getTime())) / (1000 * 60);
					// Offline, a cached body of any age is returned.
					if (min <= 1 || !isNetworkConnected())
					{
						Result = FileHelper.readFile(httpCacheFile);
					}
				}
			}
		}
		return Result;
	}

	private void writeHttpCache(String _Result)
	{
		if (isHttpCache())
		{
			if (httpCacheFile != null)
			{
				FileHelper.writeFile(httpCacheFile, _Result);
			}
		}
	}

	/**
	 * Carries one callback state; fields that the chosen constructor does not set keep 0 or null.
	 */
	public static class HttpRequest
	{
		public HttpRequestState state;
		public String result;
		public int statusCode;
		public int bytesWritten = 0;
		public int totalSize = 0;

		/**
		 * Used for _2_progress, where the result text stays null.
		 */
		public HttpRequest(HttpRequestState _state, int _bytesWritten, int _totalSize)
		{
			state = _state;
			bytesWritten = _bytesWritten;
			totalSize = _totalSize;
		}

		public HttpRequest(HttpRequestState _state, String _result)
		{
			state = _state;
			result = _result;
		}

		public HttpRequest(HttpRequestState _state, String _result, int _statusCode)
		{
			state = _state;
			result = _result;
			statusCode = _statusCode;
		}
	}

	public interface HttpBaseListener
	{
		/**
		 * 请求多状态
		 */
		public void onRequest(Connect.HttpRequest request);
	}

	public interface HttpListener
	{
		/**
		 * 请求成功
		 */
		public void success(String Result);

		/**
		 * 请求失败OR错误
		 */
		public void fail(int statusCode, String Result);

		/**
		 * 请求进度
		 */
		public void progress(int bytesWritten, int totalSize);

		/**
		 * 请求结束
		 */
		public void finish();
	}

	public enum HttpRequestState
	{
		/**
		 * @Params 请求开始 回调
		 */
		_0_start,

		/**
		 * @Params 请求成功 回调
		 */
		_1_success,

		/**
		 * @Params 请求进度 回调
		 */
		_2_progress,

		/**
		 * @Params 请求结束 回调
		 */
		_3_end,

		/**
		 * @Params 请求失败 回调
		 */
		_4_fail
	}
}
