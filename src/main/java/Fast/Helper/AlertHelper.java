/*
 * Builds and shows AlertDialogs from settings collected beforehand: a confirm box with OK and
 * cancel buttons, or a pick list built from text/value pairs added with addItem. The context is
 * the constructor argument, or the one last passed to the static register when that argument is
 * null. Title, message and items must be set before the matching show call, and each listener runs
 * after its dialog is dismissed.
 */
package Fast.Helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话框辅助类（确认框、选择列表）
 *
 */
public class AlertHelper {
	/* 当前登记的Activity */
	private static Context currContext = null;

	private Context context;
	private String title = "";
	private String message = "";
	/**
	 * texts and values are parallel lists that addItem keeps the same length, so the index the
	 * list dialog reports selects both the shown text and its value.
	 */
	private List<String> texts = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();

	public static void register(Context context) {
		AlertHelper.currContext = context;
	}

	public AlertHelper(Context context) {
		// A null argument falls back to the context last given to register.
		this.context = context == null ? currContext : context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * 添加选择项
	 */
	public void addItem(String text, String value) {
		texts.add(text);
		values.add(value);
	}

	/**
	 * 确认框：确定 / 取消
	 */
	public void show(final OnClickListener listener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The listener runs only after dismissal; with a null listener the
						// positive button just closes the dialog.
						if (listener != null) {
							listener.onClick();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * 选择列表
	 */
	public void show(final OnItemSelectedListener listener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setItems(texts.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onItemSelected(texts.get(which), values.get(which));
						}
					}
				})
				.show();
	}

	public static interface OnClickListener {
		void onClick();
	}

	public static interface OnItemSelectedListener {
		void onItemSelected(String text, String value);
	}
}
