/*
 * Dialog with a finger-drawing pad that saves the drawing as a PNG and passes its path to a
 * listener. onCreate adds a PaintView to the layout and wires up the clear, OK and cancel buttons.
 * PaintView keeps finished strokes in an off-screen bitmap and draws the stroke in progress from a
 * Path. OK saves that bitmap under a random name in the configured write-pad folder, dismisses the
 * dialog, then calls the listener.
 */
package Fast.Dialog;

import Fast.Config.AppConfig;
import Fast.Helper.BitmapHelper;
import Fast.Helper.FileHelper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.beltadex.R;

/**
 * 手写板：手指绘画，确定后保存PNG
 *
 */
public class WritePadDialog extends Dialog {
	private Context context;
	private WritePadListener writePadListener;
	private PaintView mView;

	public WritePadDialog(Context context, WritePadListener writePadListener) {
		super(context);
		this.context = context;
		this.writePadListener = writePadListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fast_dialog_writepaddialog);

		// The view is created here, so its bitmap exists only after layout gives it a size.
		mView = new PaintView(context);
		FrameLayout frameLayout = (FrameLayout) findViewById(R.id.tablet_view);
		frameLayout.addView(mView);
		mView.requestFocus();

		findViewById(R.id.tablet_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mView.clear();
			}
		});
		findViewById(R.id.tablet_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 保存到手写板目录
				String path = AppConfig.get(context).getCurrWritePadDir() + FileHelper.getRndName() + ".png";
				// Only strokes finished with ACTION_UP are in the cache bitmap; a stroke still in
				// progress is not saved.
				BitmapHelper.saveBitmap(mView.getCacheBitmap(), path);
				dismiss();
				writePadListener.finish(path);
			}
		});
		findViewById(R.id.tablet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes without saving and without calling the listener.
				cancel();
			}
		});
	}

	public interface WritePadListener {
		void finish(String path);
	}

	// 画板
	class PaintView extends View {
		private Paint paint;
		private Canvas cacheCanvas;
		private Bitmap cacheBitmap;
		private Path path;

		public PaintView(Context context) {
			super(context);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeWidth(5);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.BLACK);
			path = new Path();
		}

		public Bitmap getCacheBitmap() {
			return cacheBitmap;
		}

		public void clear() {
			path.reset();
			// Filled with white, not transparent, so a cleared pad saves with a white background
			// just like a new one.
			cacheCanvas.drawColor(Color.WHITE);
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Each size change creates a new white bitmap and copies the old drawing to its
			// top-left corner; anything outside the new size is cropped.
			Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(newBitmap);
			cacheCanvas.drawColor(Color.WHITE);
			if (cacheBitmap != null) {
				cacheCanvas.drawBitmap(cacheBitmap, 0, 0, null);
			}
			cacheBitmap = newBitmap;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Finished strokes come from the bitmap, and the current stroke is drawn over them
			// from path.
			canvas.drawBitmap(cacheBitmap, 0, 0, null);
			canvas.drawPath(path, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				path.moveTo(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				path.lineTo(x, y);
				break;
			case MotionEvent.ACTION_UP:
				path.lineTo(x, y);
				// On release the stroke is drawn into the bitmap and the path is cleared for the
				// next stroke.
				cacheCanvas.drawPath(path, paint);
				path.reset();
				break;
			}
			invalidate();
			return true;
		}
	}
}
