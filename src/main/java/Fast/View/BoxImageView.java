/*
 * Shows up to nine images from URLs in a grid of square cells and sets its own height from its
 * width. Each added URL gets a LinearLayout box holding a center-cropped SmartImageView. onLayout
 * places the boxes in rows, then resizeLayout sets this view's height for that image count and
 * posts another layout pass when the height changed. The cell sizes computed in onLayout are kept
 * in fields and read by resizeLayout, so resizeLayout must run after them.
 */
package Fast.View;

import Fast.Image.SmartImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class BoxImageView extends ViewGroup {

	private static final String TAG = "BoxImageView";
	/**
	 * Pixels of margin on the left, top and right of each image inside its box; the bottom gets
	 * none.
	 */
	private static final int VIEW_MARGIN = 4; 

	/**
	 * Boxes added so far; its size enforces the nine-image cap, and it is cleared together with
	 * the children.
	 */
	private ArrayList<LinearLayout> list = new ArrayList<LinearLayout>();
	private int Pic2_1Width = 0;
	private int Pic3_1Width = 0;

	private final int MAXIMGCNT = 9;

	private Context context;

	public BoxImageView(Context context) {
		super(context);
		this.context = context;
		this.init();
	}
	 
	public BoxImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.init();
	}
	 
	private void init() {
		// Starts at full width and zero height, so the empty view takes no space until images are
		// laid out.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		params.height = 0;
		this.setLayoutParams(params);
	}

	public void addImageUrl(String url) {
		if (list.size() < MAXIMGCNT) {
			// each image sits in its own box
			LinearLayout box = new LinearLayout(context);

			this.addView(box);
			list.add(box);

			SmartImageView view = new SmartImageView(context);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setImageUrl(url);
			box.addView(view);

			// The cast holds because the image was just added to a LinearLayout, which gives its
			// children LinearLayout.LayoutParams.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.setMargins(VIEW_MARGIN, VIEW_MARGIN, VIEW_MARGIN, 0);
			view.setLayoutParams(params);
		}
	}

	
	public void clearImageUrl() {
		this.removeAllViews();
		list.clear();
		this.requestLayout();
	}
		 
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d(TAG, "widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec" + heightMeasureSpec);
		for (int index = 0; index < getChildCount(); index++) {
	    	final View child = getChildAt(index);
	    	// A spec of 0 measures each child as unspecified with size zero; the real bounds of
	    	// the boxes come from onLayout.
	    	child.measure(0, 0);
	    }
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
		
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		Log.d(TAG, "changed = " + changed + " left = " + left + " top = " + top + " right = " + right + " botom = " + bottom);
		int count = getChildCount();

		Pic2_1Width = getWidth()/2;
		Pic3_1Width = getWidth()/3;
																
		int lengthX = 0;
		int lengthY = 0;
		int row = 0;
		int width = Pic2_1Width;
		int height = Pic2_1Width;
		
		// four images are laid out as a 2x2 grid
		if (count == 4) {
			// Narrowing the right edge to two-thirds lets only two cells fit per row: with right
			// at 300, cells are 100 wide and right becomes 200, so the third image wraps to row 1.
			right = ((right/3)*2);
		}
				
		for (int i = 0; i < count; i++) {
			
			final View child = this.getChildAt(i);
			
			width = Pic2_1Width;
			height = Pic2_1Width;
			
			// One image gets a half-width cell; two or more get third-width cells.
			if (count > 1) {
				width = Pic3_1Width;
				height = Pic3_1Width;
			}
			
			lengthX += width;
			lengthY = height + row * height;
			// A cell whose right edge would pass right starts a new row: with right at 300 and
			// five images, three fit on row 0 and the fourth reaches lengthX 400, so it wraps to
			// row 1.
			if (lengthX > right) {
				lengthX = width;
				row++;
				lengthY = height + row * height;
			}

			// Each cell is shifted 2 pixels left of its grid slot, so the first one starts at x =
			// -2.
			child.layout(lengthX - width - 2, lengthY - height, lengthX - 2, lengthY);
				
		}

		resizeLayout(count);

	}
	
	private void resizeLayout(int count) {
		
		ViewGroup.LayoutParams params = this.getLayoutParams();

		// One image gives half the width; four give two rows of thirds; two, three or five to nine
		// give three rows of thirds, whatever the real row count; none gives zero.
		if (count == 1) {
			params.height = Pic2_1Width;
		} else if (count > 1) {
			if (count == 4)
				params.height = Pic3_1Width * 2;
			else { // count == 2|3|5|6|7|8|9
				params.height = Pic3_1Width * 3;				
			}
		} else
			params.height = 0;

		// a layout requested inside onLayout is dropped: ask again once the height changes
		if (params.height != getHeight()) {
			post(new Runnable() {
				public void run() {
					requestLayout();
				}
			});
		}
		this.setLayoutParams(params);
	}
}
