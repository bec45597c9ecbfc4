/*
 * Shows an animated image decoded from a raw resource. setGifImage loads it and resets movieStart,
 * onMeasure sizes the view to the decoded width and height, and onDraw derives a frame time from
 * elapsed uptime and then asks to be drawn again.
 */
package Fast.Gif;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * GIF动画控件（GifDecoder 解码）
 *
 */
public class GifView extends View {
	private GifDecoder movie;
	private long movieStart = 0;
	private GifImageType animationType = GifImageType.SYNC_DECODER;

	/**
	 * 解码过程中的显示方式
	 * WAIT_FINISH 解码完成后显示, SYNC_DECODER 边解码边显示, COVER 先显示第一帧
	 */
	public enum GifImageType {
		WAIT_FINISH, SYNC_DECODER, COVER
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImageType(GifImageType type) {
		animationType = type;
	}

	public void setGifImage(int resId) {
		movie = GifDecoder.decodeStream(getResources().openRawResource(resId));
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) return;
		long now = SystemClock.uptimeMillis();
		// A movieStart of 0 means no frame has been drawn since the last setGifImage, so the first
		// draw anchors the clock at the current uptime.
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		// Elapsed time wraps by the duration so the animation loops: with duration 1000 and 2350
		// ms elapsed, time 350 is set. A duration of zero or less always sets time 0.
		movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
		movie.draw(canvas, 0, 0);
		// Invalidating from inside onDraw schedules the next frame, so drawing continues as long
		// as the view is shown.
		invalidate();
	}
}
