/*
 * Same toast and progress-dialog helpers as UtilHelper, plus debug and error log wrappers, but
 * with separate static state. A toast or dialog shown here is not replaced or hidden by UtilHelper
 * calls, and the reverse also holds. register must run before the context-less overloads.
 */
package Fast.Helper;

import Fast.Dialog.SFProgrssDialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class UtilHelper2 {
	private static SFProgrssDialog m_customProgrssDialog;
	private static Toast toast = null;
	private static Context context = null;

	public static void register(Context context) {
		UtilHelper2.context = context;
	}

	public static void showToast(String Message) {
		showToast(context, Message);
	}

	public static void showToast(Context context, String Message) {
		if (toast == null) {
			toast = Toast.makeText(context, Message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(Message);
		}
		toast.setGravity(Gravity.BOTTOM, 0, 180);
		toast.show();
	}

	public static void showProgrssDialog(String Message) {
		showProgrssDialog(context, Message);
	}

	public static void showProgrssDialog(Context context, String msg) {
		// The dialog is rebuilt when the caller's context differs from the base context the
		// current dialog was created with.
		if (m_customProgrssDialog == null || ((ContextWrapper) m_customProgrssDialog.getContext()).getBaseContext() != context) {
			m_customProgrssDialog = SFProgrssDialog.createProgrssDialog(context);
		}

		if (m_customProgrssDialog != null) {
			m_customProgrssDialog.setMessage(msg);
			if (!m_customProgrssDialog.isShowing()) {
				m_customProgrssDialog.show();
			}
			// Back press cannot cancel it, so hideProgressDialog is the normal way to close and
			// clear it.
			m_customProgrssDialog.setCancelable(false);
			m_customProgrssDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					hideProgressDialog();
				}
			});
		}
	}

	public static void hideProgressDialog() {
		if (m_customProgrssDialog != null) {
			m_customProgrssDialog.dismiss();
			m_customProgrssDialog = null;
		}
	}

	public static void showLogDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void showLogError(String tag, String msg) {
		Log.e(tag, msg);
	}
}
