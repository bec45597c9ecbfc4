/*
 * Applies one custom typeface, loaded from the asset path in AppConfig, to every TextView under a
 * given view. The typeface is static, so the first successful load is reused by all later
 * instances without reading assets again.
 */
package Fast.Activity;

import Fast.Config.AppConfig;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 *
 * 字体显示设置
 */
public class BaseFonts {
    private final String TAG="BaseFonts";
    private View CurrView;
    private Context CurrContext;

    /**
     * 构造器
     * @param CurrContext
     * @param CurrView
     */
    public BaseFonts(Context CurrContext,View CurrView){
        this.CurrView=CurrView;
        this.CurrContext=CurrContext;
    }

    static private Typeface face=null;

    /**
     * 递归设置子控件字体
     * @param root
     */
    private void changeFonts(ViewGroup root){
        // Recursion only descends into groups that are not TextViews; TextView subclasses such as
        // buttons get the font directly.
        for(int i=0;i<root.getChildCount();i++)
        {
            View v=root.getChildAt(i);
            if (face!=null)
            {
                if(v instanceof TextView){
                    ((TextView)v).setTypeface(face);
                }
                else if(v instanceof ViewGroup)
                {
                    changeFonts((ViewGroup)v);
                }
            }
        }
    }

    /**
     * 初始化系统字体
     */
    public void initSystemFont()
    {
        // If the typeface is already loaded it is applied and nothing more happens.
        if(!bindSystemFont()) {
            String font_name=AppConfig.get(CurrContext).SystemFont.getFontPath();

            if (font_name==null) {
                Log.d(TAG, "系统字体为空,BaseFonts无法加载");
                return;
            }

            // An empty path loads nothing; a load error leaves face null, so the following bind
            // changes no views.
            if(!font_name.isEmpty()) {
                try {
                    face = Typeface.createFromAsset(CurrContext.getAssets(), font_name);
                } catch (Exception ex) {
                    face = null;
                }
                bindSystemFont();
            }
        }
    }

    /**
     * 绑定系统字体
     * @return
     */
    private boolean bindSystemFont()
    {
        boolean is_change=false;
        if (face!=null)
        {
            if(CurrView instanceof ViewGroup)
                changeFonts((ViewGroup)CurrView);
            // True whenever a typeface exists, even if the view is not a ViewGroup and nothing was
            // changed.
            is_change=true;
        }
        return is_change;
    }
}
