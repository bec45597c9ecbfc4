/*
 * Draws a vertical strip of 27 index letters, each in an equal slice of the height, and reports
 * through LetterEvent which letter the finger is over. Touch handling sets choose and isTouched,
 * which onDraw reads to highlight the chosen letter and shade the background while the strip is
 * touched.
 */
package Fast.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条 A-Z#
 */
public class MyLetterView extends View {

	public interface LetterEvent {
		void SlideLetterChange(boolean isTouched, String Letter);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private LetterEvent letterEvent;
	private int choose = -1;
	private boolean isTouched = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterView(Context context) {
		super(context);
	}

	public MyLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLetterEvent(LetterEvent event) {
		this.letterEvent = event;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isTouched) {
			canvas.drawColor(Color.parseColor("#40000000"));
		}
		float itemHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setFakeBoldText(i == choose);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits at the slice centre plus half the text size, which roughly centres
			// the glyph vertically.
			float y = itemHeight * i + itemHeight / 2 + paint.getTextSize() / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps y to a slice: a height of 540 gives 20 px per letter, and y = 105 yields 105 / 540
		// * 27 = 5.25, index 5, "F". Clamping sends touches above or below the view to the first
		// or last letter.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(index, LETTERS.length - 1));
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Fires only on first contact or when the finger enters another letter, not on
				// every move.
				if (!isTouched || index != choose) {
					isTouched = true;
					choose = index;
					if (letterEvent != null) {
						letterEvent.SlideLetterChange(true, LETTERS[choose]);
					}
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// choose is not reset, so the last letter stays highlighted and is reported with
				// isTouched false.
				isTouched = false;
				if (letterEvent != null && choose >= 0) {
					letterEvent.SlideLetterChange(false, LETTERS[choose]);
				}
				invalidate();
				break;
		}
		return true;
	}
}
