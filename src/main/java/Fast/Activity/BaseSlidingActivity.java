/*
 * Base for screens that sit on a sliding side menu: onCreate hides the title bar, wraps the
 * window's decor view and context in binding, image, HTTP and view helpers, registers the activity
 * with the shared helpers and only then calls the subclass hook _OnInit. Every onResume repeats
 * that registration, refreshing the stored screen size, before calling _OnResume. Setting a layout
 * by id applies fonts and event wiring to the new content, and an optional double-back rule can
 * close the whole app.
 */
package Fast.Activity;

import Fast.Emoji.EmojiConversionUtil;
import Fast.Helper.AlertHelper;
import Fast.Helper.AppHelper;
import Fast.Helper.ImageHelper;
import Fast.Helper.MobileHelper;
import Fast.Helper.UtilHelper;
import Fast.Helper.UtilHelper2;
import Fast.Http.Connect;
import Fast.View.ModelBinding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.beltadex.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 滑动窗口基础页面
 * 
 */
public abstract class BaseSlidingActivity extends SlidingFragmentActivity
{
	/* 当前上下文 */
	public Context CurrContext;

	/* 当前视图 */
	public View CurrView;

	public ModelBinding viewBinding;

	public ImageHelper imageHelper;

	public Connect httpHelper;

	public BaseView __;  
	
	SlidingMenu sm;

	/**
	 * Time of the last back press that showed the hint; starting at 0 makes the first press always
	 * show it.
	 */
	private long exitTime = 0;

	private boolean DbclickExit = false;
 
	public int _screenWitdh = 0;
	public int _screenHeight = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before any content exists, hence before
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		CurrView = this.getWindow().getDecorView(); 
		CurrContext = this;
		viewBinding = new ModelBinding(CurrContext);
		imageHelper = new ImageHelper(CurrContext);
		httpHelper = new Connect(CurrContext);
		__ = new BaseView(CurrContext, CurrView);
		register();
		_OnInit();
	}
	
	public void setSlidingMenu(Fragment Menu)
	{
		/* 设置左边(菜单) */
		setBehindContentView(R.layout.fast_activity_baseslidingactivity_frame_menu);  
		// The menu fragment goes into the frame_menu container of the layout just set as the
		// behind view, so that layout must be set first.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();  
		transaction.replace(R.id.frame_menu, Menu);  
		transaction.commit();  
		
	    /* 先得到侧滑菜单实例 */
		sm = getSlidingMenu(); 
		sm.setBehindWidth(400); 
		sm.setShadowWidth(0);
		sm.setShadowDrawable(R.drawable.fast_activity_baseslidingactivity_shadow);
		sm.setBehindOffset(100);
		sm.setFadeDegree(0.3f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); 
		setSlidingActionBarEnabled(false); 
	} 
	
	@Override
	public void setContentView(int layoutResID)
	{
		// Only this layout-id overload applies fonts and InViewEvent; content set through other
		// setContentView overloads is not processed.
		super.setContentView(layoutResID);

		/* 设置字体 */
		ViewGroup contentView = (ViewGroup) this.getWindow().getDecorView()
				.findViewById(android.R.id.content);
		contentView.getChildCount();
		new BaseFonts(CurrContext, contentView).initSystemFont();
		
		new InViewEvent(this).register(this);
	}
	
	protected abstract void _OnInit();
	
	protected abstract void _OnResume();
	 
	protected abstract void _OnActivityResult(int requestCode, int resultCode, Intent data);
	
	public void setDbclickExitApp(boolean b) {
		DbclickExit = b;
	}
	
	/**
	 * 再按一次退出事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (DbclickExit && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Two presses within 2000 ms exit: a first press at 10,000 ms shows the hint and
			// stores 10,000; a second at 11,500 (gap 1,500) exits, while one at 12,500 (gap 2,500)
			// only shows the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				UtilHelper.MessageShow("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			}
			else
			{
				/* 退出应用程序 */ 
				AppHelper.exitActivity(this);
			}
			// Consuming the key keeps the default back handling from closing just this activity.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		_OnActivityResult(requestCode, resultCode, data);
	}

	 @Override
	protected void onResume()
	{
		super.onResume();
		
		// On first launch register runs twice, once from onCreate and once here.
		register();
		
		_OnResume();
	}
	 
	private void register()
	{
		EmojiConversionUtil.getInstace().getFileText(CurrContext);
		AppHelper.registerActivity(CurrContext);
		AlertHelper.register(CurrContext);
		UtilHelper.register(CurrContext);
		UtilHelper2.register(CurrContext);
		DisplayMetrics displayMetrics = MobileHelper.getDisplayMetrics(CurrContext);
		_screenWitdh = displayMetrics.widthPixels;
		_screenHeight = displayMetrics.heightPixels;
		
	} 
	 
	/**
	 * 显示吐丝
	 */
	protected void showToast(String text) {
		// These wrappers delegate to UtilHelper2, which was handed this activity in register().
		UtilHelper2.showToast(text);
	}
	
	/**
	 * 显示进度条
	 */
	protected void showProgrssDialog(String msg) {
		UtilHelper2.showProgrssDialog(msg);
	}
	
	/**
	 * 隐藏进度条
	 */
	protected void hideProgressDialog() {
		UtilHelper2.hideProgressDialog();
	}
	
	/**
	 * 显示调试日志
	 */
	protected void showLogDebug(String tag, String msg) {
		UtilHelper2.showLogDebug(tag, msg);
	}

	/**
	 * 显示错误日志
	 */
	protected void showLogError(String tag, String msg) {
		UtilHelper2.showLogError(tag, msg);
	}
	
}
