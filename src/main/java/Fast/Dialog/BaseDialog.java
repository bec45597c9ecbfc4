/*
 * Base for dialogs that show one layout resource, sized by a WindowType and given the app's custom
 * fonts. The constructors only store the context, layout id and window type, and the real work
 * happens in onCreate. It sets the content and sizes the window, then builds a BaseView over the
 * decor view and applies fonts to the content area. Last, it calls the subclass's _OnCreate, so
 * subclasses can rely on view and __ there.
 */
package Fast.Dialog;

import Fast.Activity.BaseFonts;
import Fast.Activity.BaseView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Fast.Dialog 框架
 *
 */
public abstract class BaseDialog extends Dialog
{
      
/**********************************************************************************
 * 属性开始
 *********************************************************************************/
	private Context context;
	/**
	 * Layout resource id that onCreate passes to setContentView.
	 */
	private int popupwindowID = 0;
	private Window window;
	private WindowManager.LayoutParams params;
	
	
	
	
	/**
	 * Both stay null until onCreate runs, so a subclass constructor must not use them.
	 */
	public View view;//当前Dialog布局
    public BaseView __;//当前视图管理器
   
    /*********************************************************************************
	 * 子类重写 *
	 ********************************************************************************/
    protected abstract void _OnCreate();
	
	/*********************************************************************************
	 * 属性结束 *
	 ********************************************************************************/
    
    
    
    
    public BaseDialog(Context context, int popupwindowID)
	{
		super(context);
		
		this.context = context;
		this.popupwindowID = popupwindowID;
	}
    
    
    
    /***
	 * 窗体位置
	 */
	public class Position
	{
		public final static int Bottom = Gravity.BOTTOM;// 底部
		public final static int Top = Gravity.TOP;// 相顶对齐
		public final static int Left = Gravity.LEFT;// 左则
		public final static int Right = Gravity.RIGHT;// 右边
		public final static int CENTER = Gravity.CENTER;// 居中
		
	}
	
	/**
	 * None is the default and is also the value the two-argument constructor leaves; it makes both
	 * width and height WRAP_CONTENT.
	 */
	private WindowType windowType = WindowType.None;
	/**
	 * 窗体类型
	 * 
	 */
	public enum WindowType
	{
		FullScreen, MaxWidth, MaxHeight, None
	}
	
	public BaseDialog(Context context, int popupwindowID,WindowType windowType)
	{
		super(context);
		
		this.context = context;
		this.popupwindowID = popupwindowID;
		this.windowType = windowType;
	}
    
    
    
    
	/*********************************************************************************
	 * 方法开始
	 *********************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, because Android rejects a
		// feature request once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(popupwindowID);
		
		// 按窗体类型设置宽高
		window = getWindow();
		params = window.getAttributes();

		// Each dimension starts as WRAP_CONTENT, and the type only widens it; for example,
		// MaxWidth gives FILL_PARENT width with a wrapped height.
		int wflag = WindowManager.LayoutParams.WRAP_CONTENT, hflag = WindowManager.LayoutParams.WRAP_CONTENT;
		switch (windowType)
		{
			case FullScreen:
			{
				wflag = WindowManager.LayoutParams.FILL_PARENT;
				hflag = WindowManager.LayoutParams.FILL_PARENT;
				break;
			}
			case MaxWidth:
			{
				wflag = WindowManager.LayoutParams.FILL_PARENT;
				break;
			}
			case MaxHeight:
			{
				hflag = WindowManager.LayoutParams.FILL_PARENT;
				break;
			}
			default:
				break;
		}

		params.height = hflag;
		params.width = wflag;

		view = window.getDecorView();
        __ = new BaseView(context,view);
        
        //初始化自定义字体
        ViewGroup vg = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
 	    BaseFonts baseFonts = new BaseFonts(context,vg);
 	    //初始化自定义字体==结束
        baseFonts.initSystemFont();
		// Runs last, after the layout, view manager and fonts are in place.
		_OnCreate();
	}

	/*********************************************************************************
	 * 方法结束
	 *********************************************************************************/
}
