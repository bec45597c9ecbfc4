/*
 * Plain class, not an Android Fragment, that inflates a given layout and builds view, image and
 * HTTP helpers around it when onCreateView is called; every field stays null until then.
 */
package Fast.Activity;

import Fast.Helper.ImageHelper;
import Fast.Http.ConnectBase;
import Fast.View.ModelBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 底部菜单页面
 * 
 */
public abstract class BaseTabFragment
{
	/* 当前视图 */
	public View CurrView;

	/* 当前上下文 */
	public Context CurrContext;

	public ModelBinding viewBinding;

	public ConnectBase httpHelper;

	public ImageHelper imageHelper;

	public BaseView __;
	 
	/* 布局文件ID */
	private int layout_id; 
	
	public abstract void onInit(View view);

	public void onCreateView(Context ct)
	{ 
		CurrContext = ct;
		// Inflating with a null parent ignores the layout_ attributes on the layout's root view.
		CurrView = LayoutInflater.from(CurrContext).inflate(layout_id, null);
		viewBinding = new ModelBinding(CurrContext);
		imageHelper = new ImageHelper(CurrContext);
		httpHelper = new ConnectBase(CurrContext);
		__ = new BaseView(CurrContext, CurrView);
    	onInit(CurrView);
    	// Fonts run after onInit, so views added there are styled too.
    	new BaseFonts(CurrContext, CurrView).initSystemFont();
	}
	
	public BaseTabFragment(int layout_id) {
		this.layout_id = layout_id;
    }
}
