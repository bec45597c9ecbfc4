/*
 * Inflates a header layout holding one refreshing icon and animates that icon according to a
 * WState. init, reached from every constructor, loads the spin animation before inflating, and
 * isInit guards later calls. Refresh and load states are handled alike: initial and release states
 * show a still icon, refreshing and loading spin it, and a successful finish stops the spin.
 */
package Fast.View.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.beltadex.R;

/**
 * 这个类封装了下拉刷新的布局
 * 
 */
public class WHeaderImageView extends RelativeLayout
{

	private View defaultRefreshView;
	private View refreshingView;

	private RotateAnimation refreshingAnimation;

	private int type = 0;

	public WHeaderImageView(Context context)
	{
		super(context);
		init(context);
	}

	public WHeaderImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public WHeaderImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	// 设置刷新类型
	public void setType(int type)
	{
		this.type = type;
	}

	public int getType()
	{
		return type;
	}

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
		// The cast requires the anim resource's root to be a rotate animation.
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.fast_view_pulltorefresh_rotating_anim);
		// 添加匀速转动动画
		refreshingAnimation.setInterpolator(new LinearInterpolator());
	}

	// 初始化View
	private void initView(Context context)
	{
		defaultRefreshView = LayoutInflater.from(context).inflate(R.layout.fast_view_pulltorefresh_refresh_image_head, this, true);
		// 刷新动作的动画
		refreshingView = defaultRefreshView.findViewById(R.id.refreshing_icon);
	}

	/**
	 * Successful done states only clear the animation, so the icon stays visible; states not
	 * listed leave the icon as it is.
	 */
	public void changeState(WState to)
	{
		if (!isInit) return;
		switch (to) {
			case INIT_REFRESH:
			case INIT_LOAD:
				refreshingView.clearAnimation();
				refreshingView.setVisibility(View.VISIBLE);
				break;
			case RELEASE_TO_REFRESH:
			case RELEASE_TO_LOAD:
				refreshingView.clearAnimation();
				refreshingView.setVisibility(View.VISIBLE);
				break;
			case REFRESHING:
			case LOADING:
				refreshingView.startAnimation(refreshingAnimation);
				refreshingView.setVisibility(View.VISIBLE);
				break;
			case DONE_REFRESH_SUCCEED:
			case DONE_LOAD_SUCCEED:
				refreshingView.clearAnimation();
				break;
			default:
				break;
		}
	}

	/**
	 * Replaces the icon's background image; a spin that is already running is not stopped by this.
	 */
	public void setRefreshBG(int resid)
	{
		if (!isInit) return;
		refreshingView.setBackgroundResource(resid);
	}
}
