/*
 * Static helpers for toasts, a modal progress dialog, Activity navigation, lenient string
 * conversions, an e-mail pattern check, view-id generation and decimal rounding. register stores a
 * default context that the context-less overloads use, so it must be called before them. One toast
 * and one progress dialog are kept in static fields and reused across calls.
 */
package Fast.Helper;

import Fast.Dialog.SFProgrssDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

public class UtilHelper {
	private static SFProgrssDialog m_customProgrssDialog;//进度DIALOG
	private static Toast toast = null;
	private static Context context = null;
	private static Dialog m_Dialog = null;
	 
	public static void register(Context context){
		// Stored statically, so the context-less overloads use whatever was registered last.
		UtilHelper.context = context;
	}

	public static void MessageShow(String Message) {
		MessageShow(context, Message);
	}

	public static void MessageShow(Context context, String Message) {
		// Reusing one Toast replaces the text of a visible message instead of queuing several; it
		// is shown 180 px above the bottom.
		if (toast == null) {
			toast = Toast.makeText(context, Message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(Message);
		}
		toast.setGravity(Gravity.BOTTOM, 0, 180);
		toast.show();
	} 

	public static void MessageShowPro(String Message) {
		MessageShowPro(  context, Message);
	} 

	public static void MessageShowPro(Context context, String Message) {
		// A dialog created for another context is replaced, so calls from a new Activity get a
		// dialog attached to it. The dialog's context is assumed to be a ContextWrapper.
		if (m_customProgrssDialog == null || ((ContextWrapper) m_customProgrssDialog.getContext()).getBaseContext() != context) {
			m_customProgrssDialog = SFProgrssDialog
					.createProgrssDialog(context);
		}
		if (m_customProgrssDialog != null) {
			m_customProgrssDialog.setMessage(Message);
			if (!m_customProgrssDialog.isShowing()) {
				m_customProgrssDialog.show();
			}
			// Not cancelable, so only MessageShowProHide closes it. The cancel listener keeps the
			// static field cleared if a cancel happens anyway.
			m_customProgrssDialog.setCancelable(false);
			m_customProgrssDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					MessageShowProHide();
				}
			});
		}
	}

	public static void MessageShowProHide() {
		if (m_customProgrssDialog != null) {
			m_customProgrssDialog.dismiss();
			// Clearing the field makes the next MessageShowPro build a fresh dialog.
			m_customProgrssDialog = null;
		}
	}

	public static void setNavigate(Context ct, Class<?> cls) {
		Intent it = new Intent();
		it.setClass(ct, cls);
		ct.startActivity(it);
	}

	public static void setNavigate(Context ct, Class<?> cls, Bundle map) {
		Intent it = new Intent();
		it.putExtras(map);
		it.setClass(ct, cls);
		ct.startActivity(it);
	}

	public static void setNavigateSerializable(Context ct, Class<?> cls,
			String key, Serializable obj) {
		Intent it = new Intent();
		it.putExtra(key, obj);
		it.setClass(ct, cls);
		ct.startActivity(it);
	}

	public static Object getNavigateSerializable(Context ct, String key) {
		// ct must be an Activity; returns null when the key is absent.
		Activity act = (Activity) ct;
		return act.getIntent().getSerializableExtra(key);
	}

	public static int StrToInt(String val, int defVal) {
		int result = defVal;
		try {
			// Any parse failure, including null or text like "12a", leaves defVal. For example,
			// StrToInt("12a", 0) returns 0.
			result = Integer.parseInt(val);
		} catch (Exception e) {
		}
		return result;
	}

	public static float StrToFloat(String val, int defVal) {
		// Null throws NullPointerException and bad text throws NumberFormatException; both are
		// caught, so defVal is returned.
		float result = defVal;
		try {
			result = Float.parseFloat(val);
		} catch (Exception e) {
		}
		return result;
	}

	public static String IntToStr(String val) {
		return String.valueOf(val);
	}

	public static String DateToStr(String val) {
		return String.valueOf(val);
	}

	public static Boolean StrToBool(String val) {
		return Boolean.parseBoolean(val);
	}

	public static String BoolToStr(Boolean val) {
		return String.valueOf(val);
	}

	public static boolean IsMail(String strMail) { 
		return strMail
				.matches("^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$");  
	}
	
	 private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

	    public static int generateViewId() {
	    	int result = 1;
	        // Below API 17 this compare-and-set loop hands out ids; from API 17 it defers to the
	        // platform generator.
	        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
	            for (;;) {
	                result = sNextGeneratedId.get();
	                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
	                int newValue = result + 1;
	                if (newValue > 0x00FFFFFF) {
	                    newValue = 1; // Roll over to 1, not 0.
	                }
	                if (sNextGeneratedId.compareAndSet(result, newValue)) {
	                    return result;
	                }
	            }
	        } else {
	            return View.generateViewId();
	        }
	    }
	    

	    /**
		  * 提供精确的小数位四舍五入处理。
		  * 
		  * @param v 需要四舍五入的数字
		  * @param scale 小数点后保留几位
		  * 
		  * @return 四舍五入后的结果
		  */
		 public static double Round(Double v, int scale) {
		  if (scale < 0) {
		   throw new IllegalArgumentException("The scale must be a positive integer or zero");
		  }
		  BigDecimal b;
		  // A null value rounds as 0.0 instead of throwing.
		  if(null==v){
			  b = new BigDecimal("0.0");  
		  }
		  else{
			  b = new BigDecimal(Double.toString(v));
		  }
		  // Building from Double.toString keeps the decimal text, so Round(2.345, 2) gives 2.35.
		  // Dividing by ONE applies the scale with half-up rounding.
		  return b.divide(BigDecimal.ONE, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
		
		 }
	    
}
