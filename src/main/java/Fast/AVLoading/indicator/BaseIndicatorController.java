/*
 * Base for loading-animation indicators: a subclass draws onto a canvas and supplies its
 * animators, and sizes itself from the target View given to setTarget.
 */
package Fast.AVLoading.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.nineoldandroids.animation.Animator;

import java.util.List;

/**
 * 加载动画指示器基类
 *
 */
public abstract class BaseIndicatorController {
	private View mTarget;

	public void setTarget(View target) {
		this.mTarget = target;
	}

	public View getTarget() {
		return mTarget;
	}

	/**
	 * getWidth and getHeight need setTarget first; they read the target's current size on each
	 * call.
	 */
	public int getWidth() {
		return mTarget.getWidth();
	}

	public int getHeight() {
		return mTarget.getHeight();
	}

	/**
	 * 画指示器
	 */
	public abstract void draw(Canvas canvas, Paint paint);

	/**
	 * 创建动画
	 */
	public abstract List<Animator> createAnimation();
}
