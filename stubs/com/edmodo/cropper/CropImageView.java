// Stand-in for the edmodo cropper fork's CropImageView (com.edmodo.cropper): an ImageView holding the picture; it rotates it, and crops the centre to the aspect ratio (Ratio, Fixed) or keeps the whole picture (Custom).
package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.edmodo.cropper.util.CropperMode;

public class CropImageView extends ImageView {
	private Bitmap bitmap;
	private CropperMode cropperMode = CropperMode.Custom;
	private int aspectRatioX = 1;
	private int aspectRatioY = 1;
	private int guidelines = 1;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		super.setImageBitmap(bitmap);
	}

	public void rotateImage(int degrees) {
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}

	public void setCropperMode(CropperMode cropperMode) {
		this.cropperMode = cropperMode;
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		this.aspectRatioX = aspectRatioX;
		this.aspectRatioY = aspectRatioY;
	}

	// 0 不显示, 1 触摸时显示, 2 一直显示
	public void setGuidelines(int guidelines) {
		this.guidelines = guidelines;
	}

	/**
	 * Takes the centre, or the whole picture in Custom mode, unlike the real view, which crops the
	 * area under the user's crop window.
	 */
	public Bitmap getCroppedImage() {
		if (bitmap == null) {
			return null;
		}
		if (cropperMode == CropperMode.Custom) {
			return bitmap;
		}
		// 按比例取中间最大的区域
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if ((long) width * aspectRatioY > (long) height * aspectRatioX) {
			width = Math.max(1, (int) ((long) height * aspectRatioX / aspectRatioY));
		} else {
			height = Math.max(1, (int) ((long) width * aspectRatioY / aspectRatioX));
		}
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
	}
}
