/*
 * Centered loading dialog with a frame animation and a message. The private constructor means it
 * is built only through createProgrssDialog, which applies the style and layout.
 */
package Fast.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltadex.R;

/**
 * 加载中对话框（帧动画 + 文字）
 *
 */
public class SFProgrssDialog extends Dialog {

	private SFProgrssDialog(Context context, int theme) {
		super(context, theme);
	}

	public static SFProgrssDialog createProgrssDialog(Context context) {
		SFProgrssDialog dialog = new SFProgrssDialog(context, R.style.SF_pressDialogCustom);
		dialog.setContentView(R.layout.fast_dialog_sfprogrssdialog);
		// Gravity is written into the window attributes before the dialog is shown.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// 启动加载动画
		ImageView loadingImageView = (ImageView) findViewById(R.id.sf_iv_progress_dialog_loading);
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
		// Runs on every focus change, whether gained or lost, and calls start each time; the image
		// view's background must be an AnimationDrawable or the cast fails.
		animationDrawable.start();
	}

	public SFProgrssDialog setMessage(String strMessage) {
		// Works straight after createProgrssDialog because setContentView has already inflated the
		// layout.
		TextView tvMsg = (TextView) findViewById(R.id.sf_tv_progress_dialog_loading);
		tvMsg.setText(strMessage);
		return this;
	}
}
