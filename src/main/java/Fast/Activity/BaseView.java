/*
 * Looks up child views of one root view, by resource id or by tag, and reads or writes text and
 * images on them without throwing when a view is missing. Each operation has an overload on the
 * stored CurrView and one on a view passed in, so the same helper also serves other view trees.
 * Setters do nothing, and getters return an empty string or null, when the view is absent or of
 * the wrong kind.
 */
package Fast.Activity;

import Fast.jQuery.$;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View处理辅助类
 * 
 */
public class BaseView {

	/**
	 * Root searched by the lookups without a view argument; it is public, so replacing it
	 * redirects all later calls.
	 */
	public View CurrView;

	private Context CurrContext;

	public int ScreenWitdh = 0;

	public int ScreenHeight = 0;
	 
	public BaseView(Context _CurrContext, View _CurrView)
	{
		CurrView = _CurrView;
		CurrContext = _CurrContext;
	}

	/**
	 * Each call builds a new $ from the given view; no instance is reused.
	 */
	public $ jQuery(View view)
	{
		return new $(view);
	}

	// ///////////////////////////////////////////////////////

	@SuppressWarnings("unchecked")
	public <T extends View> T get(int resId)
	{
		// The unchecked cast is erased, so a wrong T fails with ClassCastException at the caller's
		// assignment, not here; an id that is not found returns null.
		return (T) (CurrView.findViewById(resId));
	} 
	
	@SuppressWarnings("unchecked")
	public <T extends View> T get(View view, int resId)
	{
		return (T) (view.findViewById(resId));
	}

	// ///////////////////////////////////////////////////////

	@SuppressWarnings("unchecked")
	public <T extends View> T get(String key)
	{
		// findViewWithTag compares tags with equals, so only views whose tag equals this String
		// are found.
		return (T) (CurrView.findViewWithTag(key));
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T get(View view, String key)
	{
		return (T) (view.findViewWithTag(key));
	}
	
	// ///////////////////////////////////////////////////////

	public void setText(int resId, String txt)
	{
		View v = get(resId);
		// Any TextView subclass, such as Button or EditText, qualifies; other views are skipped
		// silently.
		if (v != null && v instanceof TextView)
			((TextView) v).setText(txt);
	}

	public void setText(String key, String txt)
	{
		View v = get(key);
		if (v != null && v instanceof TextView)
			((TextView) v).setText(txt);
	} 

	public String getText(int resId)
	{
		// A missing view and an empty text both give "", so callers cannot tell them apart.
		String txt = "";
		View v = get(resId);
		if (v != null && v instanceof TextView)
			txt = ((TextView) v).getText().toString();
		return txt;
	}
	
	public String getText(String key)
	{
		String txt = "";
		View v = get(key);
		if (v != null && v instanceof TextView)
			txt = ((TextView) v).getText().toString();
		return txt;
	}
	
	// ///////////////////////////////////////////////////////

	public void setText(View view, int resId, String txt)
	{
		View v = get(view, resId);
		if (v != null && v instanceof TextView)
			((TextView) v).setText(txt);
	}
	
	public void setText(View view, String key, String txt)
	{
		View v = get(view, key);
		if (v != null && v instanceof TextView)
			((TextView) v).setText(txt);
	}

	public String getText(View view, int resId)
	{
		String txt = "";
		View v = get(view, resId);
		if (v != null && v instanceof TextView)
			txt = ((TextView) v).getText().toString();
		return txt;
	}
	
	public String getText(View view, String key)
	{
		String txt = "";
		View v = get(view, key);
		if (v != null && v instanceof TextView)
			txt = ((TextView) v).getText().toString();
		return txt;
	}

	// ///////////////////////////////////////////////////////

	public void setImageResource(int resId, int imgId)
	{
		View v = get(resId);
		// Any ImageView subclass qualifies; other views are ignored.
		if (v != null && v instanceof ImageView)
			((ImageView) v).setImageResource(imgId);
	}
	
	public void setImageDrawable(int resId, Drawable drawable)
	{
		View v = get(resId);
		if (v != null && v instanceof ImageView)
			((ImageView) v).setImageDrawable(drawable);
	}
	
	public void setImageResource(String key, int imgId)
	{
		View v = get(key);
		if (v != null && v instanceof ImageView)
			((ImageView) v).setImageResource(imgId);
	}
	
	public void setImageDrawable(String key, Drawable drawable)
	{
		View v = get(key);
		if (v != null && v instanceof ImageView)
			((ImageView) v).setImageDrawable(drawable);
	}

	// ///////////////////////////////////////////////////////

	public void setImageResource(View view, int resId, int imgId)
	{
		View v = get(view, resId);
		if (v != null && v instanceof ImageView)
			((ImageView) v).setImageResource(imgId);
	}
	
	public void setImageDrawable(View view, int resId, Drawable drawable)
	{
		View v = get(view, resId);
		if (v != null && v instanceof ImageView)
			((ImageView) v).setImageDrawable(drawable);
	}
	
	public void setImageResource(View view, String key, int imgId)
	{
		View v = get(view, key);
		if (v != null && v instanceof ImageView)
			((ImageView) v).setImageResource(imgId);
	}
	
	public void setImageDrawable(View view, String key, Drawable drawable)
	{
		View v = get(view, key);
		if (v != null && v instanceof ImageView)
			((ImageView) v).setImageDrawable(drawable);
	}

	// ///////////////////////////////////////////////////////

	public ImageView getImage(int resId)
	{
		ImageView img = null;
		View v = get(resId);
		// Null is returned both when nothing matches and when the match is not an ImageView.
		if (v == null)
			img = null;
		else if (v instanceof ImageView)
			img = (ImageView) v;
		else
			img = null;
		return img;
	}
	
	public ImageView getImage(String key)
	{
		ImageView img = null;
		View v = get(key);
		if (v == null)
			img = null;
		else if (v instanceof ImageView)
			img = (ImageView) v;
		else
			img = null;
		return img;
	}
	
	// ///////////////////////////////////////////////////////

	public ImageView getImage(View view, int resId)
	{
		ImageView img = null;
		View v = get(view, resId);
		if (v == null)
			img = null;
		else if (v instanceof ImageView)
			img = (ImageView) v;
		else
			img = null;
		return img;
	}
	
	public ImageView getImage(View view, String key)
	{
		ImageView img = null;
		View v = get(view, key);
		if (v == null)
			img = null;
		else if (v instanceof ImageView)
			img = (ImageView) v;
		else
			img = null;
		return img;
	}
	
	
}
