/*
 * Builds a signed Alipay order string from the configured merchant settings and the order fields
 * set beforehand, runs PayTask.pay on a worker thread, and hands the raw result back through
 * mHandler for toasts and the success callback. Call the setters first, then pay. If the order
 * number is still null, pay only logs. check and getSDKVersion use the same Activity-backed
 * PayTask for an account check and a version toast.
 */
package Fast.API.Payment.Alipay;

import Fast.Config.AppConfig;
import Fast.Const.Alipay;
import Fast.Helper.UtilHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Pay {
	public static String TAG = "AliPay";
	
	/**
	 * Values of Message.what, so mHandler can tell a payment result from an account-check result.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	private double total_fee=0;
	private String subject = "",body = "";
	private String order_no = null;	
	private Context context;
	private Alipay alipay;
	private AliPayEvent _AliPayEvent = null;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that constructs Pay, so
	 * Pay must be created on a Looper thread, normally the main thread, for the toasts below to
	 * run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unused")
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					UtilHelper.MessageShow(context, "支付成功");
					// Only status "9000" reaches the callback. "8000" (still being confirmed) and
					// all other codes only show a toast.
					if(_AliPayEvent!=null){
						// order_no is read when the result arrives, not when pay was called, so
						// calling setOrderNo in between changes the value passed here.
						_AliPayEvent.success(order_no);
					}
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						UtilHelper.MessageShow(context, "支付结果确认中");
					} else {
						// 其他值判断为支付失败
						UtilHelper.MessageShow(context, "支付失败");
					}
				}
				Log.d(TAG,"PayResult->"+resultStatus);
				break;
			}
			case SDK_CHECK_FLAG: {
				UtilHelper.MessageShow(context, "检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};
	
	public Pay(Context _context){
		context = _context;
		alipay = AppConfig.get(context).Alipay;
	}
	public void setOrderNo(String order_no){
		this.order_no=order_no;
	}
	public void setSubject(String subject){
		this.subject=subject;
	}
	public void setBody(String body){
		this.body=body;
	}
	public void setTotal_fee(double total_fee){
		this.total_fee=total_fee;
	}
	public void pay(AliPayEvent _aliPayEvent){
		_AliPayEvent = _aliPayEvent;
		// A null order number aborts before anything is signed or started. Empty subject or body
		// are sent as empty quoted values.
		if(order_no==null){
			Log.d(TAG,"OrderNo is null");		
		}else{
			String orderInfo = getOrderInfo(subject, body, total_fee);
			// Signs the exact unsigned string built above. The signature is then URL-encoded and
			// appended together with the sign type, giving
			// orderInfo&sign="<encoded>"&sign_type="RSA".
			String sign = sign(orderInfo);
			try {
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// On an encoding failure the stack trace is printed and the unencoded signature is
				// used.
				e.printStackTrace();
			}
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// The context given to the constructor must be an Activity, otherwise this
					// cast throws on the worker thread.
					PayTask alipay = new PayTask((Activity) context);
					// PayTask.pay blocks until the payment UI finishes, which is why it runs off
					// the main thread.
					String result = alipay.pay(payInfo);
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}
	/**
	 * The view argument is not read. The boolean result travels as msg.obj and is turned into text
	 * by string concatenation in the handler.
	 */
	public void check(View v) {
		Runnable checkRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new PayTask((Activity) context);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();
				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};
		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();
	}
	public void getSDKVersion() {
		// Runs on the caller's thread and needs an Activity context like pay.
		PayTask payTask = new PayTask((Activity) context);
		String version = payTask.getVersion();
		UtilHelper.MessageShow(context, version);
	}
	// 创建订单信息
	public String getOrderInfo(String subject, String body, double price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + alipay.getPartner() + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + alipay.getSeller() + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + order_no + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + alipay.getNotifyUrl() + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=" + "\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";
		// total_fee is written with Java's double-to-string, so 12.5 becomes "12.5" and 10 becomes
		// "10.0". The whole unsigned string is logged.
		Log.d(TAG,"getOrderInfo->"+orderInfo);
		return orderInfo;
	}
	// 获取外部订单号
	public String getOutTradeNo() {
		// Joins a 10-digit MMddHHmmss stamp to Random.nextInt(), which may carry a minus sign, and
		// keeps the first 15 characters.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);
		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}
	// RSA 签名
	public String sign(String content) {
		// Delegates to SignUtils with the configured RSA private key.
		return SignUtils.sign(content, alipay.getRSA_Private());
	}
	// 获取签名方式
	public String getSignType() {
		// Appended as the last parameter of the pay string, after the signature.
		return "sign_type=\"RSA\"";
	}
	
	public interface AliPayEvent{
		public void success(String orderNo);
	}
}
