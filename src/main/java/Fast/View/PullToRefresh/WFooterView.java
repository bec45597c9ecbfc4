/*
 * Inflates the load-more footer layout into itself and switches its arrow, spinner, status image
 * and status text to match a WState. Every constructor funnels into init, which loads the rotate
 * animations before inflating the views, and isInit guards both state methods so they do nothing
 * before that setup. changeState drives the pull-up footer with its arrow; changeStateListView
 * drives the footer used inside a list, where the arrow is always hidden and some texts differ.
 */
package Fast.View.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltadex.R;

/**
 * 这个类封装了上拉加载的布局
 *
 */
public class WFooterView extends LinearLayout
{

    private TextView loadStateTextView;
    private View pullUpView;
    private View loadingView;
    /**
     * reverseUp plays on the arrow for release-to-load, reverseDown when returning to the initial
     * load state, and refreshing spins the loading view.
     */
    private RotateAnimation reverseUpAnimation;
    private RotateAnimation reverseDownAnimation;
    private RotateAnimation refreshingAnimation;
    private View defaultLoadmoreView;
    private View loadStateImageView;

    public WFooterView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public WFooterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public WFooterView(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * Field initializers run after super() returns and before the constructor body calls init, so
     * the flag starts false for every constructor.
     */
    private boolean isInit = false;

    private void init(Context context)
    {
        if (!isInit)
        {
            isInit = true;
            initAnim(context);
            initView(context);
        }
    }

    private void initAnim(Context context)
    {
        // Each cast requires the anim resource's root to be a rotate animation; any other type
        // throws ClassCastException.
        reverseUpAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                context, R.anim.fast_view_pulltorefresh_reverse_up_anim);
        reverseDownAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                context, R.anim.fast_view_pulltorefresh_reverse_down_anim);
        refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                context, R.anim.fast_view_pulltorefresh_rotating_anim);
        // 添加匀速转动动画
        refreshingAnimation.setInterpolator(new LinearInterpolator());
    }

    // 初始化View
    private void initView(Context context)
    {
        // With attachToRoot true, inflate adds the layout to this footer and returns the footer
        // itself, so the lookups below search its new children.
        defaultLoadmoreView = LayoutInflater.from(context).inflate(
                R.layout.fast_view_pulltorefresh_load_more, this, true);
        // 上拉箭头图片
        pullUpView = defaultLoadmoreView
                .findViewById(R.id.pullup_icon);
        // 加载状态的提示
        loadStateTextView = (TextView) defaultLoadmoreView
                .findViewById(R.id.loadstate_tv);
        // 正在加载的进度条
        loadingView = defaultLoadmoreView
                .findViewById(R.id.loading_icon);
        // 加载状态的图片
        loadStateImageView = defaultLoadmoreView
                .findViewById(R.id.loadstate_iv);
    }

    /**
     * Each case sets only the parts it names; anything a case leaves alone keeps its look from the
     * previous state.
     */
    public void changeState(WState to)
    {
        if (!isInit) return;
        switch (to) {
            case INIT_LOAD:
                pullUpView.startAnimation(reverseDownAnimation);
                pullUpView.setVisibility(View.VISIBLE);
                loadStateImageView.setVisibility(View.GONE);
                loadStateTextView.setText(R.string.pullup_to_load);
                break;
            case RELEASE_TO_LOAD:
                pullUpView.startAnimation(reverseUpAnimation);
                pullUpView.setVisibility(View.VISIBLE);
                loadStateImageView.setVisibility(View.GONE);
                loadStateTextView.setText(R.string.release_to_load);
                break;
            case LOADING:
                // The arrow is cleared and hidden while the spinner runs in its place.
                pullUpView.clearAnimation();
                pullUpView.setVisibility(View.INVISIBLE);
                loadingView.startAnimation(refreshingAnimation);
                loadingView.setVisibility(View.VISIBLE);
                loadStateImageView.setVisibility(View.GONE);
                loadStateTextView.setText(R.string.loading);
                break;
            // Only the spinner is stopped and hidden; the text and arrow stay as they were.
            case DONE:
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
                break;
            // Stops both animations and hides the arrow, but leaves the spinner's visibility and
            // the text unchanged.
            case DONE_LOAD_SUCCEED:

                pullUpView.clearAnimation();
                pullUpView.setVisibility(View.INVISIBLE);
                loadingView.clearAnimation();
                break;
            // Replaces the spinner with the failed-load image and shows the load_fail text.
            case DONE_LOAD_FAIL:
                pullUpView.clearAnimation();
                pullUpView.setVisibility(View.INVISIBLE);
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
                loadStateImageView
                        .setBackgroundResource(R.drawable.fast_view_pulltorefresh_load_failed);
                loadStateImageView.setVisibility(View.VISIBLE);
                loadStateTextView.setText(R.string.load_fail);
                break;
            default:
                break;
        }
    }

    /**
     * Same states as changeState, but the arrow is hidden before every case and REFRESHING is
     * handled like INIT_LOAD with the pullhand_to_load text.
     */
    public void changeStateListView(WState to)
    {
        if (!isInit) return;
        pullUpView.setVisibility(View.GONE);
        switch (to) {
            case INIT_LOAD:
            case REFRESHING:
                loadStateTextView.setText(R.string.pullhand_to_load);
                loadStateImageView.setVisibility(View.GONE);
                break;
            case RELEASE_TO_LOAD:
                loadStateTextView.setText(R.string.release_to_load);
                loadStateImageView.setVisibility(View.GONE);
                break;
            case LOADING:
                loadingView.startAnimation(refreshingAnimation);
                loadingView.setVisibility(View.VISIBLE);
                loadStateImageView.setVisibility(View.GONE);
                loadStateTextView.setText(R.string.loading);
                break;
            case DONE:
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
                break;
            // Resets the text to pullhand_to_load so the footer is ready for the next load.
            case DONE_LOAD_SUCCEED:
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
                loadStateTextView.setText(R.string.pullhand_to_load);
                break;
            // Shows the failed-load image with the load_fail_retry text rather than load_fail.
            case DONE_LOAD_FAIL:
                loadingView.clearAnimation();
                loadingView.setVisibility(View.GONE);
                loadStateImageView
                        .setBackgroundResource(R.drawable.fast_view_pulltorefresh_load_failed);
                loadStateImageView.setVisibility(View.VISIBLE);
                loadStateTextView.setText(R.string.load_fail_retry);

                break;
            default:
                break;
        }
    }

}
