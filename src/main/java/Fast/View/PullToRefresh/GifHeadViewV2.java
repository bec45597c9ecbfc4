/*
 * Inflates a pull-to-refresh header layout into this RelativeLayout and keeps its GifView, so
 * callers can load a GIF resource into it or reach the view directly.
 */
package Fast.View.PullToRefresh;

import Fast.Gif.GifView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.beltadex.R;

/**
 * 这个类封装了下拉刷新的布局
 * 
 */
public class GifHeadViewV2 extends RelativeLayout {
	private GifView gifImageView;

	public GifHeadViewV2(Context context) {
		this(context, null, 0);
	}

	public GifHeadViewV2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifHeadViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context)
				.inflate(R.layout.fast_view_pulltorefresh_gif_headview, this,
						true);
		// The inflated layout must contain a GifView with id giv_anim; a different view type there
		// makes the cast throw, and a missing one leaves the field null for later calls.
		gifImageView = (GifView) findViewById(R.id.giv_anim);
	}

	/**
	 * Sets the COVER image type on the GifView first and only then loads the given GIF resource id
	 * into it.
	 */
	public void setGifAnim(int gifResId) {

		gifImageView.setGifImageType(GifView.GifImageType.COVER);
		gifImageView.setGifImage(gifResId);
	}

	public GifView getgifImageView() {
		return gifImageView;
	}

}
