/*
 * Fragment base that inflates the layout given to its constructor and, in onCreateView, builds the
 * same helper set as the activity base, binds the static helpers to the host activity, runs the
 * subclass hook and then applies the configured font. Unlike the activity base, register runs only
 * when the view is created, not on resume.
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
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类
 */

public abstract class BaseFragment extends Fragment {

    /**
     * Layout resource inflated on each onCreateView.
     */
    private int layout_id;

    public BaseFragment(int layout_id){
        this.layout_id=layout_id;
    }

    public Context CurrContext;

    public View CurrView;

    public BaseView __;

    public ModelBinding viewBinding;

    public ImageHelper imageHelper;

    public Connect httpHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context is the host activity, which is attached while onCreateView runs.
        CurrContext=getActivity();

        // Inflating without a parent means the root's layout attributes are not resolved against
        // container.
        CurrView=inflater.inflate(layout_id,null);

        viewBinding=new ModelBinding(CurrContext);
        imageHelper=new ImageHelper(CurrContext);
        httpHelper=new Connect(CurrContext);
        __=new BaseView(CurrContext,CurrView);
        // Helpers are ready before _OnInit, and the font pass comes after it so views the subclass
        // adds there also get the typeface.
        register();

        _OnInit(CurrView);
        new BaseFonts(CurrContext,CurrView).initSystemFont();

        return CurrView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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

    public int _screenWitdh=0;
    public int _screenHeight=0;

    protected abstract void _OnInit(View view);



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
