/*
 * Header strip for a pull-to-refresh view that shows the current refresh phase with a pull icon, a
 * spinner, a result icon and a text label. Every constructor inflates the header layout into this
 * view and loads three rotation animations, guarded by a flag. Callers then drive the header
 * through changeState, which shows or hides the icons, starts or clears their animations and sets
 * the matching string.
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
import android.widget.TextView;

import com.beltadex.R;

public class WHeaderView extends RelativeLayout {
	private View defaultRefreshView;
	private View pullDownView;
	private TextView refreshStateTextView;
	private View refreshingView;
	private View refreshStateImageView;
	/**
	 * Set by init so the setup runs once; changeState checks it before touching child views, which
	 * exist only after initView.
	 */
	private boolean isInit=false;

	private RotateAnimation reverseUpAnimation;
	private RotateAnimation reverseDownAnimation;
	private RotateAnimation refreshingAnimation;// 刷新进行中动画

	public WHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WHeaderView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		if (!isInit) {
			isInit = true;
			initAnim(context);
			initView(context);
		}
	}

	/**
	 * The casts rely on each animation resource having a single rotate element as its root.
	 */
	private void initAnim(Context context) {
		reverseUpAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				context, R.anim.fast_view_pulltorefresh_reverse_up_anim);
		reverseDownAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				context, R.anim.fast_view_pulltorefresh_reverse_down_anim);
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				context, R.anim.fast_view_pulltorefresh_rotating_anim);
		// 添加匀速转动动画
		refreshingAnimation.setInterpolator(new LinearInterpolator());
	}

	private void initView(Context context) {
		// With attachToRoot true, the layout is added as children of this header, so the lookups
		// below search its own subtree.
		defaultRefreshView=LayoutInflater.from(context).inflate(R.layout.fast_view_pulltorefresh_refresh_head, this,true);
		pullDownView =defaultRefreshView.findViewById( R.id.pull_icon);
		refreshStateTextView =(TextView)defaultRefreshView.findViewById(R.id.state_tv);
		refreshingView =defaultRefreshView.findViewById(R.id.refreshing_icon);
		refreshStateImageView =defaultRefreshView.findViewById(R.id.state_iv);
	}
	
	/**
	 * Each handled state sets the visibility of all three icons, so the result depends on the
	 * target state, not on the previous one.
	 */
	public void changeState(WState to){
		if (isInit) {
			switch (to) {
			case INIT_REFRESH:
				pullDownView.startAnimation(reverseDownAnimation);
				pullDownView.setVisibility(VISIBLE);
				refreshingView.setVisibility(View.GONE);
				refreshStateImageView.setVisibility(View.GONE);
				refreshStateTextView.setText(R.string.pull_to_refresh);
				break;
			case RELEASE_TO_REFRESH:
				pullDownView.startAnimation(reverseUpAnimation);
				pullDownView.setVisibility(VISIBLE);
				refreshingView.clearAnimation();
				refreshingView.setVisibility(View.GONE);
				refreshStateImageView.setVisibility(View.GONE);
				refreshStateTextView.setText(R.string.release_to_refresh);
				break;
			case REFRESHING:
				pullDownView.clearAnimation();
				// INVISIBLE rather than GONE keeps the pull icon's space in the layout while the
				// spinner shows.
				pullDownView.setVisibility(View.INVISIBLE);
				// The spinner animation is cleared again by RELEASE_TO_REFRESH and by both
				// DONE_REFRESH states.
				refreshingView.startAnimation(refreshingAnimation);
				refreshingView.setVisibility(View.VISIBLE);
				refreshStateImageView.setVisibility(View.GONE);
				refreshStateTextView.setText(R.string.refreshing);
				break;
			case DONE_REFRESH_SUCCEED:
				pullDownView.clearAnimation();
				pullDownView.setVisibility(View.INVISIBLE);
				refreshingView.clearAnimation();
				refreshingView.setVisibility(View.GONE);
				// One view serves success and failure by swapping its background drawable.
				refreshStateImageView.setBackgroundResource(R.drawable.fast_view_pulltorefresh_refresh_succeed);
				refreshStateImageView.setVisibility(View.VISIBLE);
				refreshStateTextView.setText(R.string.refresh_succeed);
				break;
			case DONE_REFRESH_FAIL:
				pullDownView.clearAnimation();
				pullDownView.setVisibility(View.INVISIBLE);
				refreshingView.clearAnimation();
				refreshingView.setVisibility(View.GONE);
				refreshStateImageView.setBackgroundResource(R.drawable.fast_view_pulltorefresh_refresh_failed);
				refreshStateImageView.setVisibility(View.VISIBLE);
				refreshStateTextView.setText(R.string.refresh_fail);
				break;
			// Load-side states, DONE and NO_MORE land here and leave the header unchanged.
			default:
				break;
			}
		}
	}
}
