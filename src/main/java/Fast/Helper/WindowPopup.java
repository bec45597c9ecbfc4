/*
 * Wraps an Android PopupWindow around a view inflated from a layout resource, and exposes that
 * view both directly and through a BaseView built on it. Either constructor inflates the layout,
 * sizes the window and makes it focusable and dismissible by outside touches. The show methods
 * then place it by gravity and offset or as a drop-down below an anchor, and hide() dismisses it.
 * Each instance creates its window and view once and reuses them on every show.
 */
package Fast.Helper;

import Fast.Activity.BaseView;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class WindowPopup
{
	private Context context;
	public BaseView __;
	public PopupWindow window = null;
	private WindowType windowType = WindowType.None;
	public View view;

	/**
	 * Chooses which dimensions the second constructor stretches to fill the parent; None, like the
	 * first constructor, leaves both at wrap content.
	 */
	public enum WindowType
	{
		FullScreen, MaxWidth, MaxHeight, None
	}

	public WindowPopup(Context _context, int _popupwindowID)
	{
		this.context = _context;
		// 设置用xml文件创建
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflating with a null parent means the root's layout_width and layout_height are not
		// applied, so the PopupWindow's own width and height decide the size.
		view = layoutInflater.inflate(_popupwindowID, null);
		__ = new BaseView(_context, view);

		// 1.0 PopupWindow 自适应窗口
		window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 2.0 可以获得焦点
		window.setFocusable(true);
		// Focusable together with outside-touchable lets the popup take key input and be closed by
		// a touch outside its bounds.
		window.setOutsideTouchable(true);
		window.update();
		// 3 背景图
		window.setBackgroundDrawable(new BitmapDrawable());
	}

	public WindowPopup(Context _context, int _popupwindowID, WindowType _windowType)
	{
		this.context = _context;
		// 设置用xml文件创建
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		view = layoutInflater.inflate(_popupwindowID, null);
		__ = new BaseView(_context, view);

		windowType = _windowType;
		int LayoutParams_width = ViewGroup.LayoutParams.WRAP_CONTENT;
		int LayoutParams_height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Example: MaxWidth gives FILL_PARENT by WRAP_CONTENT, so the popup spans the parent's
		// width and keeps the height of its content.
		switch (windowType)
		{
		case FullScreen:
			LayoutParams_width = ViewGroup.LayoutParams.FILL_PARENT;
			LayoutParams_height = ViewGroup.LayoutParams.FILL_PARENT;
			break;
		case MaxWidth:
			LayoutParams_width = ViewGroup.LayoutParams.FILL_PARENT;
			break;
		case MaxHeight:
			LayoutParams_height = ViewGroup.LayoutParams.FILL_PARENT;
			break;
		default:
			break;
		}
		// PopupWindow 自适应窗口
		window = new PopupWindow(view, LayoutParams_width, LayoutParams_height);
		// 可以获得焦点
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.update();
		// 背景图
		window.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 获取View的内容
	 */
	public View getContentView()
	{
		return window.getContentView();
	}

	/**
	 * 获取View的子元素
	 */
	public View findViewById(int viewID)
	{
		// Searches the inflated view, which is the same view getContentView() returns unless the
		// public window field is given another content view.
		return view.findViewById(viewID);
	}

	/**
	 * Pos is a Gravity value such as Pos.CENTER; the popup is placed in the window that holds
	 * _view, with no offset.
	 */
	public void show(View _view, int Pos)
	{
		window.showAtLocation(_view, Pos, 0, 0);
	}

	public void showAsDropDown(View _view)
	{
		window.showAsDropDown(_view);
	}

	public void hide()
	{
		window.dismiss();
	}

	/**
	 * Gravity shortcuts for the show methods; they can be combined with bitwise OR, for example
	 * Pos.Bottom | Pos.Left for the bottom-left corner.
	 */
	public class Pos
	{
		public static final int CENTER = Gravity.CENTER;
		public static final int Bottom = Gravity.BOTTOM;
		public static final int Left = Gravity.LEFT;
		public static final int Right = Gravity.RIGHT;
		public static final int Top = Gravity.TOP;
	}

	/**
	 * x and y are pixel offsets applied from the position the gravity picks.
	 */
	public void show(View _view, int Pos, int x, int y)
	{
		window.showAtLocation(_view, Pos, x, y);
	}
}
