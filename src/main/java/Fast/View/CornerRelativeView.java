/*
 * A RelativeLayout whose entire drawing, background and children alike, is clipped to a rounded
 * rectangle rebuilt from the current size on every draw. All radii are zero until setRadius is
 * called.
 */
package Fast.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 圆角RelativeLayout:背景和子控件都裁成圆角
 */
public class CornerRelativeView extends RelativeLayout {

	private float[] radii = new float[8];
	private Path path = new Path();
	private RectF rect = new RectF();

	public CornerRelativeView(Context context) {
		super(context);
		// Without this, a layout with no background can be drawn through dispatchDraw alone, which
		// skips the overridden draw and its clip.
		setWillNotDraw(false);
	}

	public CornerRelativeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public CornerRelativeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	/**
	 * 设置四个角的半径
	 */
	public void setRadius(int topLeft, int topRight, int bottomLeft, int bottomRight) {
		// addRoundRect takes x/y pairs clockwise from the top-left corner, so bottom-right comes
		// before bottom-left in the array.
		radii = new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft };
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radii, Path.Direction.CW);
		// Restoring to the saved count confines the clip to this view's own drawing.
		int save = canvas.save();
		canvas.clipPath(path);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
