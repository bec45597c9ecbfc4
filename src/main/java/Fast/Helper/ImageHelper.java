/*
 * Loads images into ImageViews from three places in turn: a process-wide LRU memory cache that all
 * instances share, a disk directory for each instance, and HTTP. setImageViewTask checks memory on
 * the calling thread. On a miss it cancels the view's pending task if that task is for another
 * URL, shows an AsyncDrawable that holds the placeholder and links to a new BitmapWorkerTask, and
 * runs that task. The task tries disk and then the network, and fills the caches. It draws only if
 * the view's drawable still points to it, so a reused view does not show an old image.
 */
package Fast.Helper;

import Fast.Config.AppConfig;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLConnection;

public class ImageHelper {

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	private static final String TAG = "ImageHelper";

	/**
	 * 下载完成
	 */
	protected static final int SUCCESS_GET_IMAGE = 0x412;
	/**
	 * 定义一个 最大的运行内存的0.125
	 */
	private static LruCache<String, Bitmap> mMemoryCache;

	/**
	 * 用来显示在没有图片下载完成之前,应该显示的临时图片
	 */
	private Bitmap placeHolderBitmap = null;

	private Context context;

	private String dirString = "";

	private DisplayMetrics display;
	
	private File dirCache;

	private final int CACHE_IMAGE_SIZE = 4 * 1024 * 1024;

	/**
	 * -1 for both means decode at full size; setImageSize switches the disk and file loaders to
	 * the sized BitmapHelper calls.
	 */
	private int width = -1;
	private int height = -1;

	public ImageHelper(Context context) {

		if (mMemoryCache == null) {
			// 设置图片的缓存空间为 最大运行内存的1/8
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			// Example: a 64 MB heap gives 65536 KB, so the cache holds 8192 KB of bitmaps.
			int maxSize = maxMemory / 8;
			mMemoryCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Size in KB with integer division: a 100x100 ARGB_8888 bitmap has 400 row
					// bytes × 100 rows = 40000 bytes, counted as 39, and a bitmap under 1024 bytes
					// counts as 0.
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
				}
			};
		}
		this.context = context;
		display = MobileHelper.getDisplayMetrics(context);
		MkDirCache();

	}

	private void MkDirCache() {
		// The cache folder is the configured image directory plus dirString; that is empty at
		// first, so a later setImageCacheDir call moves disk caching into a subfolder.
		dirCache = FileHelper.MkDirs(AppConfig.get(context).getCurrImageDir()+"/"+dirString);
	}

	/**
	 * 设置图片缓存的Cache文件
	 */
	public void setImageCacheDir(String dir) {
		dirString = dir;
		MkDirCache();
	}

	/**
	 * 保留的采样比例设置，当前不做任何处理
	 * 
	 * @param inSampleSize
	 */
	public void setImageSampleSize(int inSampleSize) {

	}

	/**
	 * 设置加载图片的时候显示的图片
	 * 
	 * @param placeHolder_id
	 */
	public void setImagePlaceHolder(int placeHolder_id) {
		try {
			placeHolderBitmap = BitmapHelper.getBitmap(context.getResources(),
					placeHolder_id, 300, 300);
		} catch (Exception e) {

		}

	}

	public void setImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	private String getNameFormUrl(String imageUrl) {
		if(imageUrl ==null || imageUrl.isEmpty()) return null;
		return imageUrl.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
	}
	
	public File getFilePathFromImageUrl(String imageUrl) {
		String fileName = getNameFormUrl(imageUrl); 
		if(fileName==null) return null;
		return new File(dirCache,fileName);
	}

	/**
	 * 从sd card缓存中获取Bitmap
	 * 
	 * @param imageUrl
	 * @return
	 */
	public Bitmap getBitmapFromDiskCache(String imageUrl) {

		File file = getFilePathFromImageUrl(imageUrl);
		if (file != null && file.exists()){
			// Both must be negative to decode at full size; if only one is set, the sized decode
			// is used with the other value.
			if(this.width <0 && this.height<0 )
				return  BitmapHelper.getBitmap(file);
			else
				return BitmapHelper.getBitmap(file, this.width, this.height);
		}
		return null;
	}

	/**
	 * 把Bitmap存入到sd card缓存
	 * 
	 * @param imageUrl
	 * @param bitmap
	 */
	public void addBitmapToDiskCache(String imageUrl, Bitmap bitmap) {

		File file = getFilePathFromImageUrl(imageUrl);
		if (file != null)
              BitmapHelper.saveBitmap(bitmap, file.getPath());
		return ;
	}

	/**
	 * 把Bitmap存入到运行内存中
	 * 
	 * @param imageUrl
	 * @param bitmap
	 */
	public void addBitmapToMemoryCache(String imageUrl, Bitmap bitmap) {

		if (imageUrl == null || bitmap == null)
			return;
		// Only the first bitmap stored for a URL is kept; later ones for the same key are logged
		// and not stored.
		if (mMemoryCache.get(imageUrl) == null && bitmap != null) {
			mMemoryCache.put(imageUrl, bitmap);
			return;
		} else
			Log.w(TAG, "the res is aready exits");
		return;
	}

	public void clearMemoryCache() {
		if (mMemoryCache != null && mMemoryCache.size() > 0) {
			Log.d(TAG, "mMemoryCache.size() " + mMemoryCache.size());
			mMemoryCache.evictAll();
			Log.d(TAG, "mMemoryCache.size()" + mMemoryCache.size());
		}
		
	}

	/**
	 * 从内存中获取Bitmap
	 * 
	 * @param imageUrl
	 * @return
	 */
	public Bitmap getBitmapFromMemoryCache(String imageUrl) {

		if (imageUrl != null) {
			Bitmap bitmap = mMemoryCache.get(imageUrl);
			if (imageUrl != null) {
				return bitmap;
			}
		}
		return null;
	}

	/**
	 * 在内存中移除图片, 在内存不够的时候使用
	 * 
	 * @param imageUrl
	 */
	public void removeBitmapMemoryCache(String imageUrl) {
		if (imageUrl != null) {
			// The removed bitmap is recycled, which frees its pixel memory at once.
			Bitmap bm = mMemoryCache.remove(imageUrl);
			if (bm != null)
				bm.recycle();
		}

	}
 

	public void setImageView(ImageView imageView, Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public void setImageView(ImageView imageView, String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			Bitmap bitmap;
			if (width == -1 && height == -1)
				bitmap = BitmapHelper.getBitmap(file.getPath());
			else
				bitmap = BitmapHelper
						.getBitmap(file.getPath(), width, height);
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
		}
		return;
	}

	public void setImageViewTask(ImageView imageView, String imageUrl) {
		if (imageView == null) {
			Log.d(TAG, "图片 imageView is null");
			return;
		}

		Bitmap bitmap = getBitmapFromMemoryCache(imageUrl);

		if (bitmap != null) {
			Log.d(TAG, "获取缓存图片... ->" + imageUrl);
			// A memory hit is shown at once with no task, placeholder or fade.
			imageView.setImageBitmap(bitmap);
		} else if (cancelPotentialWork(imageUrl, imageView)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
			final AsyncDrawable asyncDrawable = new AsyncDrawable(
					context.getResources(), placeHolderBitmap, task);
			imageView.setImageDrawable(asyncDrawable);
			task.execute(imageUrl);
		}
		return;
	}
	
	public void setImageViewTask(ImageView imageView, String imageUrl,ImageHelperEvent imageHelperEvent) {
		if (imageView == null) {
			Log.d(TAG, "图片 imageView is null");
			return;
		}
		
		// The event is stored in the view's tag before loading, so setOnImage can find it on both
		// the memory-hit path and in onPostExecute.
		imageView.setTag(imageHelperEvent);

		Bitmap bitmap = getBitmapFromMemoryCache(imageUrl);
		if (bitmap != null) {
			Log.d(TAG, "获取缓存图片... ->" + imageUrl);
			setOnImage(imageView,bitmap,imageUrl);
			imageView.setImageBitmap(bitmap);
		} else if (cancelPotentialWork(imageUrl, imageView)) {
			BitmapWorkerTask	task = new BitmapWorkerTask(imageView);
			AsyncDrawable	asyncDrawable = new AsyncDrawable(
					context.getResources(), placeHolderBitmap, task);
			imageView.setImageDrawable(asyncDrawable);
			task.execute(imageUrl);
		}
		return;
	}
	
	private  BitmapWorkerTask getBitmapWorkerTask(
			ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			// Only an AsyncDrawable placed by setImageViewTask links a view to a task; any other
			// drawable means no pending work.
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	public boolean cancelPotentialWork(String imageUrl, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			String imageUrlWork = bitmapWorkerTask.imageUrl;
			// imageUrl is set only when doInBackground starts, so before that this test sees null
			// and the older task is cancelled and replaced.
			if (imageUrlWork != null && imageUrlWork.equals(imageUrl)) {
				return false;
			} else {
				// Cancelling with true may interrupt the running background thread, and
				// onPostExecute then skips drawing.
				bitmapWorkerTask.cancel(true);
			}
		}
		return true;
	}

	// 显示图片的异步线程类
	class BitmapWorkerTask extends AsyncTask<String, Void, BitmapWorker> {

		public String imageUrl;

		// 使用弱引用来引用。 图片显示的控件。
		
		private final WeakReference<ImageView> imageViewReference;

		public BitmapWorkerTask(ImageView imageView) {
			// A weak reference, so a pending task does not keep a discarded view alive.
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected BitmapWorker doInBackground(String... params) {

			Bitmap bitmap = null;
			imageUrl = params[0];
			// Disk is tried before the network. A disk hit only fills the memory cache, while a
			// network hit fills memory and disk.
			bitmap = getBitmapFromDiskCache(imageUrl);
			if (bitmap == null) {
				Log.d(TAG, "获取网络图片... ->" + imageUrl);
				bitmap = loadHttpImage(imageUrl);
				if (bitmap != null) {
					addBitmapToMemoryCache(imageUrl, bitmap);
					addBitmapToDiskCache(imageUrl, bitmap);
				}
			} else {
				Log.d(TAG, "获取本地图片... ->" + imageUrl);
				addBitmapToMemoryCache(imageUrl, bitmap);

			}
			return new BitmapWorker(bitmap, imageUrl);
		}

		@Override
		protected void onPostExecute(BitmapWorker bitmap_) {

			if (isCancelled()) {
				// A cancelled task draws nothing, even if a bitmap was loaded.
				bitmap_ = null;
			}
			if (bitmap_ != null) {
				Bitmap bitmap = bitmap_.bitmap;
				final ImageView imageView = getAttachedImageView();
				if (imageView != null) {
					if (bitmap != null) {
						showAnimation(imageView);
						imageView.setImageBitmap(bitmap);
						setOnImage(imageView,bitmap,bitmap_.imageUrl);
					}else{
						// A failed load puts the placeholder back in place of the AsyncDrawable.
						imageView.setImageBitmap(placeHolderBitmap);
					}
					
					
				}
			}
		}
		/**
		 * 图片淡现的效果 
		 * 
		 * @param imageView
		 */
		private void showAnimation(final ImageView imageView) {
			AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
			alpha.setDuration(350);
			imageView.clearAnimation();
			imageView.startAnimation(alpha);
		}

		private ImageView getAttachedImageView() {
			final ImageView imageView = imageViewReference.get();
			// Returns the view only while its current drawable still links to this task; if the
			// view was reused or collected, the result is dropped.
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			if (this == bitmapWorkerTask) {
				return imageView;
			}
			return null;
		}

		public Bitmap loadHttpImage(String url) {
			Bitmap bitmap = null;
			try {
				// 建立连接对象
				URL u = new URL(url);
				URLConnection uc = u.openConnection();

				// 连接超时
				uc.setConnectTimeout(CONNECT_TIMEOUT);
				// getInputStream 超时设置
				uc.setReadTimeout(READ_TIMEOUT);
				// Any connect, read or decode failure is caught, and null is returned, which
				// onPostExecute shows as the placeholder.
				InputStream is = (InputStream) uc.getContent();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}

	class BitmapWorker {
		public Bitmap bitmap;
		public String imageUrl;

		public BitmapWorker(Bitmap bitmap, String imageUrl) {

			this.bitmap = bitmap;
			this.imageUrl = imageUrl;
		}
	}

	// 自定义的drawable 类。
	class AsyncDrawable extends BitmapDrawable {
		/**
		 * Lets a view find its pending task through its drawable, without the drawable holding the
		 * task strongly.
		 */
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);

			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}

	}
	
	public interface ImageHelperEvent {
		/**
		 * Receives the disk-cache path, the bitmap's width and height, and the display width
		 * together with the height scaled to that width.
		 */
		public void onImage(String filePath,int imageWidth,int imageHeight,int realWidth,int realHeight);
	}
	
	private void setOnImage(ImageView imageView,Bitmap bitmap,String imageUrl){
		if(imageView.getTag() instanceof ImageHelperEvent){
			ImageHelperEvent event = (ImageHelperEvent)imageView.getTag();
			if(event!=null){
				// Scales to screen width: on a 1080-pixel-wide screen a 540x300 bitmap gives
				// radioW 2.0 and sreenH 600.
				float radioW = (float)display.widthPixels/(float)bitmap.getWidth();
				float sreenH = (float)bitmap.getHeight()*radioW;
				File file = getFilePathFromImageUrl(imageUrl);
				event.onImage(file.getPath(), bitmap.getWidth(), bitmap.getHeight(), display.widthPixels,(int)sreenH);
			}
		}
	}

}
