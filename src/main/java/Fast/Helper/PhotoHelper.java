/*
 * Shows a bottom pop-up that lets the user take a camera photo, pick an image from the gallery or
 * draw on a handwriting pad, then passes the resulting file path to an OnPhotoListener. The camera
 * and gallery launch through startActivityForResult, so the host Activity must forward its
 * onActivityResult here for the listener to fire. The handwriting pad reports directly through its
 * own callback. One static instance is reused per context, and the listener is static too, so the
 * most recent do* call decides who receives the next result.
 */
package Fast.Helper;

import Fast.Config.AppConfig;
import Fast.Dialog.WritePadDialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.beltadex.R;

import java.io.File;

public class PhotoHelper implements View.OnClickListener {
	private static final String TAG = "PhotoHelper";
	private Context context;
	/**
	 * Single shared instance; getInstance replaces it whenever a different context asks, so at
	 * most one popup exists at a time.
	 */
	private static PhotoHelper instance = null;
	/**相册选择结果常量*/
	public static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**拍照结果常量*/
	public static final int CAMERA_WITH_DATA = 3023;
	/**手写板数据返回*/
	public static final int PHOTO_BOARD_DATA = 3024;
	/**
	 * Static, so it outlives instance replacement. Every do* method overwrites it, and the
	 * handwriting callback reads it through the class rather than the instance.
	 */
	private static OnPhotoListener   _OnPhotoListener;
	private WindowPopup wPopup; 
	private PhotoType mPhotoType;
	/**
	 * Holds the camera target path between doTakePhoto and onActivityResult; the gallery branch
	 * also overwrites it with the resolved path.
	 */
	private String filePath;
	 
	public static PhotoHelper getInstance(Context context) {
		// The popup is built around the old context's window, so a new context needs a new
		// instance rather than a reused one.
		if (instance == null || instance.context != context) {
			instance = new PhotoHelper(context);
		}
		instance.context = context;
		return instance;
	}

	public void setPhotoType(PhotoType photoType) {
		mPhotoType = photoType;
	}
	
	private PhotoHelper(Context context) {
		mPhotoType = PhotoType.Min;
		filePath = "";
		this.context = context;
		wPopup = new WindowPopup(this.context, R.layout.fast_helper_photohelper, WindowPopup.WindowType.FullScreen);
		// The popup view must be focusable in touch mode to receive the back key, which closes the
		// popup instead of the Activity.
		wPopup.view.setFocusable(true);
		wPopup.view.setFocusableInTouchMode(true);
		wPopup.view.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode,
					KeyEvent event) {
				 if (keyCode==KeyEvent.KEYCODE_BACK){
					 exitPopup();
					 return true;
				 }
				return false;
			}
		});
	}
	
	public void doPhotoDialog(OnPhotoListener _OnPhotoListener) {
		this._OnPhotoListener = _OnPhotoListener;
		// Anchors to the Activity's decor view, so context must be an Activity or this cast throws
		// ClassCastException. The same tag strings registered below are what onClick compares
		// against.
		wPopup.show(((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM );  
		wPopup.__.get("拍照").setOnClickListener(this);
		wPopup.__.get("从相册选择").setOnClickListener(this);
		wPopup.__.get("手写板").setOnClickListener(this);
		wPopup.__.get("取消").setOnClickListener(this);
		wPopup.__.get("其他").setOnClickListener(this);
		
		// In Min mode the handwriting button is hidden, and the gallery button gets the
		// bottom-edge background because it becomes the last visible button.
		switch (mPhotoType) {
		case Full:
			break;
		case Min:
			wPopup.__.get("从相册选择").setBackgroundResource(R.drawable.fast_helper_photohelper__btn_bottom);
			wPopup.__.get("手写板").setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		 Animation anim = EffectsHelper.getAnimation(context, R.anim.defaule_helper_photohelper_show);
	       wPopup.__.get("界面").startAnimation(anim);
	       wPopup.__.get("界面").setVisibility(View.VISIBLE);
	} 
	  
	public void doTakePhoto(OnPhotoListener _OnPhotoListener) { 
		this._OnPhotoListener = _OnPhotoListener; 
		try {   
			 // The path is chosen before launching so the camera writes the full image there via
			 // EXTRA_OUTPUT. If no camera app exists, the exception is swallowed and the listener
			 // is never called.
			 filePath=AppConfig.get(context).getCurrCameraDir()+"/"+FileHelper.getRndName()+".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			 intent.putExtra (MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
			((Activity) context).startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {

		}
	}

	public void doPickPhotoFromGallery(OnPhotoListener _OnPhotoListener) {
		this._OnPhotoListener = _OnPhotoListener; 
		try { 
			// Asks any gallery app for one image from external storage; the chosen content Uri
			// arrives in onActivityResult under PHOTO_PICKED_WITH_DATA.
			Intent intent = new Intent(Intent.ACTION_PICK, null);  
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			((Activity) context).startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {

		}
	}

	 /**
	  * 手写
	  * @param _OnPhotoListener
	  */
	 public void doWritePad(OnPhotoListener _OnPhotoListener)
	 {
		 this._OnPhotoListener = _OnPhotoListener; 
		 // The pad hands back its saved file path directly, so this path never goes through
		 // onActivityResult.
		 WritePadDialog.WritePadListener listener=new WritePadDialog.WritePadListener() {
			 @Override
			 public void finish(String path) {
                 PhotoHelper._OnPhotoListener.onSelected(path);
             }   
         };
         WritePadDialog writeTabletDialog= new WritePadDialog(context, listener); 
         writeTabletDialog.show();
	 }
		
		
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored silently, and the listener is not called.
		if (resultCode == Activity.RESULT_OK) { 
			switch (requestCode) { 
				case PHOTO_PICKED_WITH_DATA: 
					((Activity)context).getContentResolver();
						Uri originalUri = data.getData();
						if (originalUri != null) {
							try {
								// Resolves the content Uri to a file path; an empty string counts
								// as failure and shows a toast instead of calling the listener.
								filePath = FileHelper.getUriFilePath(context, originalUri);
								if (!filePath.isEmpty()) { 
									if (_OnPhotoListener!= null) {
										_OnPhotoListener.onSelected(filePath);
									}
								} else {
									UtilHelper.MessageShow(context, "从相册中去获取图片失败:" + filePath);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}  
					break;
				case CAMERA_WITH_DATA:  
					// The camera result's Intent is not read; success relies only on the path
					// stored by doTakePhoto.
					if (!filePath.isEmpty()) {
						if (_OnPhotoListener!= null) {
							_OnPhotoListener.onSelected(filePath);
						}
					} else {
						UtilHelper.MessageShow(context, "从照相机获取图片失败:" + filePath);
					}
					break;
			}
		}
	} 
	 
    @Override
	public void onClick(View v) {
		// Dispatches on view tag; cancel, other, or any unmatched tag closes the popup.
		if (v.getTag().equals("拍照")) {
			doTakePhoto(_OnPhotoListener);
		} else if (v.getTag().equals("从相册选择")) { 
			doPickPhotoFromGallery(_OnPhotoListener);
		}else if(v.getTag().equals("手写板")){
			doWritePad(_OnPhotoListener);
		} else {
			 exitPopup();
		}
	}
    
    /**
	 * 退出
	 */
    public void exitPopup(){ 
		 Animation anim = EffectsHelper.getAnimation(context, R.anim.defaule_helper_photohelper_hide);
		 anim.setAnimationListener(new Animation.AnimationListener() {
             @Override
             public void onAnimationStart(Animation animation) {  
             }
             @Override
             public void onAnimationRepeat(Animation animation) {  
             }
             @Override
             public void onAnimationEnd(Animation animation) {
            	 // Hiding is posted to the current thread's looper so the window is removed only
            	 // after the hide animation's callback has returned.
            	 new Handler().post(new Runnable() {
                     @Override
                     public void run() {
                    	 wPopup.hide();
                     }
                 });
             }
         });

         wPopup.__.get("界面").startAnimation(anim); 
         wPopup.__.get("界面").setVisibility(View.GONE);
     }

 
    public static interface OnPhotoListener {  
        void onSelected(String filePath);
    }
    
    /**
	 * 显示对象
	 *
	 */
	public enum PhotoType
	{
		/**简单*/
		Min, 
		/**完整*/ 
		Full
	}

}
