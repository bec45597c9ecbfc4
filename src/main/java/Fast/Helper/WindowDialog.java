/*
 * Dialog that inflates a layout id in onCreate and sizes its window from a WindowType or an
 * explicit setSize. Settings made before the dialog is first shown are applied when onCreate runs.
 * After onCreate, the decor view is exposed as view and wrapped in __ for callers. The Pos
 * constants map to Gravity values for setPot.
 */
package Fast.Helper;

import Fast.Activity.BaseView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WindowDialog extends Dialog
{

	private int popupwindowID = 0;
	private Context context;

	/** 窗口管理对像 */
	private Window dialogWindow;

	private WindowManager.LayoutParams  lp;

	private float alpha = 1.0f;
	private int[] size = null;
	private WindowType windowType = WindowType.None;
	private DisplayMetrics display;
	public BaseView __;

	public View view;

	public WindowDialog(Context context, int popupwindowID)
	{
		super(context);
		this.context = context;
		this.popupwindowID = popupwindowID;
		display = MobileHelper.getDisplayMetrics(context); 
	}

	public WindowDialog(Context context, int popupwindowID,WindowType windowType)
	{
		super(context);
		this.context = context;
		this.popupwindowID = popupwindowID;
		this.windowType = windowType;
		display = MobileHelper.getDisplayMetrics(context); 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(popupwindowID);

		dialogWindow = getWindow();

		lp = dialogWindow.getAttributes();

		int width = WindowManager.LayoutParams.WRAP_CONTENT;
		int height = WindowManager.LayoutParams.WRAP_CONTENT;

		switch (windowType)
		{
			case FullScreen:
				width = WindowManager.LayoutParams.MATCH_PARENT;
				height = WindowManager.LayoutParams.MATCH_PARENT;
				break;
			case MaxWidth:
				width = WindowManager.LayoutParams.MATCH_PARENT;
				break;
			case MaxHeight:
				height = WindowManager.LayoutParams.MATCH_PARENT;
				break;
			default:
				break;
		}
		// An explicit size from setSize overrides whatever the window type chose.
		if (size != null)
		{
			width = size[0];
			height = size[1];
		}

		lp.height = height;
		lp.width = width;
		lp.alpha = alpha;
		view = dialogWindow.getDecorView();
		// view and __ stay null until onCreate runs, so callers must show the dialog before using
		// them.
		__ = new BaseView(context, view);
	}

	public void setPot(int pos)
	{
		 getWindow().setGravity(pos);
	}
	
	public void setSize(int witdh, int height)
	{
		// Before onCreate only the stored size is kept; afterwards the existing layout params are
		// edited as well.
		size = new int[] { witdh, height };
		if (lp != null)
		{
			lp.height = height;
			lp.width = witdh;
		}
	}

	public void setAlpha(float f)
	{
		// Read only in onCreate, so it affects the window only when set before the dialog is first
		// created.
		alpha = f;
	}

	/**
	 * 窗体弹出位置
	 * @see android.view.Gravity
	 */
	public class Pos 
	{
		/** 顶部 */
		public static final int Top = android.view.Gravity.TOP;
		/** 底部 */
		public static final int Bottom = android.view.Gravity.BOTTOM;
		/** 居中 */
		public static final int Center = android.view.Gravity.CENTER;
		/** 居左 */
		public static final int Left = android.view.Gravity.LEFT;
		/** 居右 */
		public static final int Right = android.view.Gravity.RIGHT;

	}

	public static enum WindowType
	{
		/** 满屏 */
		FullScreen,
		/** 宽度优先 */
		MaxWidth,
		/** 高度优先 */
		MaxHeight,
		/** 内容大小 */
		None,
	}
}
