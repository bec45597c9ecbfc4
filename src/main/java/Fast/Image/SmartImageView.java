/*
 * An ImageView that loads a URL through a lazily created ImageHelper, which receives this view in
 * setImageViewTask. setImageBitmap is overridden: a null bitmap shows the fallback resource when
 * one is set, and a non-null bitmap is cropped to a circle once setImageCircle has been called.
 * setImageCircle affects only bitmaps set after it.
 */
package Fast.Image;

import Fast.Helper.ImageHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 网络图片控件（经 ImageHelper 加载、缓存）
 *
 */
public class SmartImageView extends ImageView {
	private ImageHelper imageHelper;
	private boolean isCircle = false;// 圆形显示
	private Integer fallbackResource;// 加载失败时的图片

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null, null);
	}

	public void setImageUrl(String url, Integer fallbackResource, Integer loadingResource) {
		// fallbackResource is replaced on every call, so the one-argument form clears any earlier
		// fallback.
		this.fallbackResource = fallbackResource;
		// One helper per view is reused across calls; a null loadingResource leaves the helper's
		// placeholder setting untouched.
		if (imageHelper == null) {
			imageHelper = new ImageHelper(getContext());
		}
		if (loadingResource != null) {
			imageHelper.setImagePlaceHolder(loadingResource);
		}
		imageHelper.setImageViewTask(this, url);
	}

	/**
	 * 之后显示的图片裁成圆形
	 */
	public void setImageCircle() {
		isCircle = true;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A null bitmap with no fallback is passed to super, which clears the image.
		if (bm == null && fallbackResource != null) {
			setImageResource(fallbackResource);
		} else if (bm != null && isCircle) {
			super.setImageBitmap(toCircle(bm));
		} else {
			super.setImageBitmap(bm);
		}
	}

	// 按短边裁成圆形
	private Bitmap toCircle(Bitmap bitmap) {
		// The square side is the shorter edge. For a 200x100 bitmap, size is 100 and the canvas
		// shifts left by 50, so the circle of radius 50 centred at (100,50) lands centred in the
		// 100x100 output.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// With CLAMP the shader paints source pixels at their own coordinates, so only the circle
		// region reaches the output.
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
		return output;
	}
}
