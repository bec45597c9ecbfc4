/*
 * Base activity that, on creation, hides the title bar, builds per-screen helpers (view binding,
 * image loading, HTTP, BaseView) and points shared static helpers at itself, then hands control to
 * subclass hooks. register runs again in onResume, so the static helpers and the cached screen
 * size follow whichever activity was resumed last. setContentView also applies the configured font
 * and InViewEvent once the layout is in place. Optional double-back-to-exit handling sits in
 * onKeyDown.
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
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseActivity extends FragmentActivity{

    public Context CurrContext;

    public View CurrView;

    public BaseView __;

    public ModelBinding viewBinding;

    public ImageHelper imageHelper;

    public Connect httpHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // super.onCreate and any setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        CurrView=getWindow().getDecorView();
        CurrContext=this;

        viewBinding=new ModelBinding(CurrContext);
        imageHelper=new ImageHelper(CurrContext);
        httpHelper=new Connect(CurrContext);
        __=new BaseView(CurrContext,CurrView);

        // Helpers are bound before _OnInit so subclass setup can use them.
        register();
        _OnInit();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout must be attached first; the font pass and event registration walk the content
        // views it created.
        super.setContentView(layoutResID);

        ViewGroup the_Group=(ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        (new BaseFonts(CurrContext,the_Group)).initSystemFont();
        (new InViewEvent(this)).register(this);
    }

    /**
     * Time of the last back press that showed the hint; starting at 0 makes the first press always
     * show it.
     */
    private long exitTime=0;

    private boolean DbclickExit=false;
    /**
     * 设置双击退出应用
     * @param dbclickExitApp
     */
    public void setDbclickExitApp(boolean dbclickExitApp)
    {
        DbclickExit=dbclickExitApp;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(DbclickExit)
        {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN)
            {
                // Example: a press at t shows the hint and stores t; a second press at t+1500 ms
                // exits, while one at t+2500 ms only shows the hint again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    UtilHelper.MessageShow("再按一次退出程序");
                    exitTime = System.currentTimeMillis();
                } else {
                    AppHelper.exitActivity(this);
                }
                // Back is consumed in both branches, so the default finish does not run.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        _OnActivityResult(requestCode,resultCode,data);
    }

    protected abstract void _OnActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    protected void onResume() {
        super.onResume();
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

        DisplayMetrics dm= MobileHelper.getDisplayMetrics(CurrContext);
        _screenWitdh=dm.widthPixels;
        _screenHeight=dm.heightPixels;
    }

    /**
     * Refreshed by register on every create and resume.
     */
    public int _screenWitdh=0;
    public int _screenHeight=0;

    /**
     * UI加载
     */
    protected abstract void _OnInit();

    /**
     * UI返回时加载
     */
    protected abstract void _OnResume();

    /**
     * show弹窗
     * @param msg
     */
    protected void showToast(String msg){
        UtilHelper2.showToast(msg);
    }
    /**
     * show Loading
     * @param msg
     */
    protected void showProgrssDialog(String msg){
        UtilHelper2.showProgrssDialog(msg);
    }
    /**
     * hide Loading
     */
    protected void hideProgressDialog(){
        UtilHelper2.hideProgressDialog();
    }

    protected void showLogDebug(String tag,String msg){
        UtilHelper2.showLogDebug(tag,msg);
    }

    protected void showLogError(String tag,String msg){
        UtilHelper2.showLogError(tag,msg);
    }
}
