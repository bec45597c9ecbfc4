/*
 * Base for popup windows built from an inflated layout. A constructor inflates the layout and
 * wraps it in a focusable PopupWindow that closes on outside touches. It then builds a BaseView
 * over the layout, applies custom fonts and calls the subclass's _OnCreate; the show methods and
 * hide then place or dismiss that window. The three-argument constructor sizes the window by
 * WindowType, while the two-argument one always wraps content.
 */
package Fast.Dialog;

import Fast.Activity.BaseFonts;
import Fast.Activity.BaseView;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * popwindow统一封装
 *
 */
public abstract class BasePopupWindow
{
      
      public PopupWindow window = null;
      public View view;
      
      /**
       * Returns the PopupWindow's content view, which is the inflated layout held in view.
       */
      public View getContentView()
      {
    	  return window.getContentView();
      }
      
      /**
       * Searches only the inflated layout, not the activity's views.
       */
      public View findViewById(int id)
      {
    	  return view.findViewById(id);
      }
      
      
      
      public Context context;//上下文
      public BaseView __;//当前视图管理器
      /*********************************************************************************
 	 * 子类重写 *
 	 ********************************************************************************/
      
      protected abstract void _OnCreate();
      
      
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
     * Only the three-argument constructor uses it, to compute the size, so changing it later does
     * not resize the window.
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
      
      /*********************************************************************************
       * 方法集合
       *********************************************************************************/
      public BasePopupWindow(Context context,int layoutID)
      {
             // _OnCreate is called at the end of this constructor, before a subclass's field
             // initializers and constructor body run, so overrides must not depend on subclass
             // fields.
             this.context = context;
             
             //加载布局
             view = LayoutInflater.from(context).inflate(layoutID, null);
             
             // 创建一个PopuWidow对象
             window = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
             
          // 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
  		    window.setFocusable(true);
  		
  		    window.setOutsideTouchable(true);// 设置允许在外点击消失
  		
  		    window.update();
             
           // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
             window.setBackgroundDrawable(new BitmapDrawable());
             
             // The view manager and the font pass both work on the inflated view, so they cover
             // only the popup's layout.
             this.__ = new BaseView(context, view);
              
             //初始化自定义字体
             BaseFonts baseFonts = new BaseFonts(context,view);
             //初始化自定义字体==结束
             baseFonts.initSystemFont();
             
             _OnCreate();
      }
      
      
      
      public BasePopupWindow(Context context,int layoutID, WindowType windowType)
		{
			super();
			this.context = context;
             
             //加载布局
             view = LayoutInflater.from(context).inflate(layoutID, null);
             this.windowType = windowType;
             
           // 按窗体类型设置宽高
    		int wflag = LayoutParams.WRAP_CONTENT, hflag = LayoutParams.WRAP_CONTENT;
    		// FullScreen fills both dimensions, MaxWidth fills only the width, MaxHeight fills
    		// only the height, and None keeps both wrapped.
    		switch (windowType)
    		{
    			case FullScreen:
    			{
    				wflag = LayoutParams.FILL_PARENT;
    				hflag = LayoutParams.FILL_PARENT;
    				break;
    			}
    			case MaxWidth:
    			{
    				wflag = LayoutParams.FILL_PARENT;
    				break;
    			}
    			case MaxHeight:
    			{
    				hflag = LayoutParams.FILL_PARENT;
    				break;
    			}
    			default:
    				break;
    		}

             // 创建一个PopuWidow对象
             window = new PopupWindow(view,wflag,hflag);
             
          // 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
  		    window.setFocusable(true);
  		
  		    window.setOutsideTouchable(true);// 设置允许在外点击消失
  		
  		    window.update();
             
           // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
             window.setBackgroundDrawable(new BitmapDrawable());
             
             this.__ = new BaseView(context, view);
              
             //初始化自定义字体
             BaseFonts baseFonts = new BaseFonts(context,view);
             //初始化自定义字体==结束
             baseFonts.initSystemFont();
             
             // The same ordering rule as in the two-argument constructor applies: subclass fields
             // are not yet initialised here.
             _OnCreate();
		}

      /***
       * 显示在最下方
       */
      public void show()
      {
    	  // The context must be an Activity, since its decor view anchors the popup, which is
    	  // placed at bottom gravity with no offset.
    	  if(window != null)
    		  window.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
      }
      
      /***
       * 
       * @param v
       * @param position 对齐方式（Gravity 值，可组合，如 Gravity.TOP|Gravity.LEFT）
       * @param x 水平偏移
       * @param y 垂直偏移
       */
      public void show(View v,int position,int x,int y)
      {
    	  // The anchor v only identifies the window, position picks the gravity, and x and y shift
    	  // from that spot; does nothing when window is null.
    	  if(window != null)
    		  window.showAtLocation(v, position, x, y);
      }
      
      /***
       * 
       * @param v
       * @param position 对齐方式（Gravity 值，可组合，如 Gravity.TOP|Gravity.LEFT）
       */
      public void show(View v,int position)
      {
    	  // Same as the four-argument show with both offsets set to 0.
    	  if(window != null)
    		  window.showAtLocation(v, position, 0, 0);
      }
      
      
      /***
       * 紧接锚点下方显示
       * @param view
       */
      public void showAsDropDown(View view)
      {
    	  // Places the popup just below the anchor view, using PopupWindow's default offsets.
    	  if(window != null)
    	  window.showAsDropDown(view);
      }
      
      public void hide()
      {
    	  // Dismisses the popup, or does nothing when window is null.
    	  if(window != null)
    	  this.window.dismiss();
      }
}
