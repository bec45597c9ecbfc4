/*
 * Crop screen: reads an image path, a cropper mode code and an aspect ratio from the launching
 * intent, shows the image in a CropImageView and lets the user rotate and crop it. Confirming
 * writes the crop as a JPEG into the download folder and returns its path under the PATH extra
 * with RESULT_OK; cancelling, or a missing or unreadable image, finishes without setting a result.
 */
package Fast.Activity;

import Fast.Config.AppConfig;
import Fast.Helper.BitmapHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.edmodo.cropper.util.CropperMode;
import com.beltadex.R;

import java.io.File;
import java.io.FileOutputStream;

public class ICropImageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CropImageActivity";
    private static final int ON_TOUCH = 1;
   
    private CropImageView cImageView;
    private Bitmap mBitmap;
    private String mPATH = "";
    private CropperMode mCropperMode = CropperMode.Custom;
    /**
     * Overwritten in _OnInit; when the intent has no RatioX or RatioY the ratio is 1:1, not
     * 100:100.
     */
    private int mRatioX = 100;
    private int mRatioY = 100;
    
    @Override
    protected void _OnInit() {
        setContentView(R.layout.fast_activity_cropimageactivity);
        
        mPATH = getIntent().getStringExtra("PATH");
        // Codes: 1 Custom, 2 Ratio, 3 Fixed; an absent extra reads as 1, and any other code also
        // gives Custom.
        int cropperMode = getIntent().getIntExtra("CropperMode", 1);
        switch (cropperMode) {
        case 1: 
        	mCropperMode = CropperMode.Custom;
            break;
        case 2:
        	mCropperMode = CropperMode.Ratio;
            break;
        case 3:
        	mCropperMode = CropperMode.Fixed;
            break;   
        
        default: 
        	mCropperMode = CropperMode.Custom;
        }
        mRatioX = getIntent().getIntExtra("RatioX", 1);
        mRatioY = getIntent().getIntExtra("RatioY", 1);
       
        // A null path becomes an empty name, which does not exist, so it takes the same not-found
        // exit.
        File mFile = new File(mPATH == null ? "" : mPATH);
        if (!mFile.exists()) {
            Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
            finish();
            // Returning after finish() keeps the rest of setup from touching cImageView for an
            // image that was never loaded.
            return;
        }
        try {
            mBitmap = BitmapHelper.getBitmap(mPATH);
            if (mBitmap == null) {
                Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cImageView = (CropImageView)__.get(R.id.CropImageView);
        
        cImageView.setImageBitmap(mBitmap);
        cImageView.rotateImage(0);
        cImageView.setCropperMode(mCropperMode);
        cImageView.setAspectRatio(mRatioX, mRatioY);
        cImageView.setGuidelines(1);
        
        __.get(R.id.okBtn).setOnClickListener(this);
        __.get(R.id.cancelBtn).setOnClickListener(this);
        __.get(R.id.rotateLeft).setOnClickListener(this);
        __.get(R.id.rotateRight).setOnClickListener(this);
    }

    @Override
    protected void _OnResume() {
        
    }

    @Override
    protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
        
    }
    
    @Override
    public void onClick(View v) { 
        int id = v.getId();
        if (id == R.id.cancelBtn) {
            finish();
        }
        if (id == R.id.okBtn) {
            Bitmap bitmap = cImageView.getCroppedImage();
            // With no crop available the screen stays open and nothing is returned.
            if (bitmap == null) {
                return;
            }
            String path = saveToLocal(bitmap);
            Log.i(TAG, "裁剪后图片的路径是 = " + path);
            Intent intent = new Intent();
            intent.putExtra("PATH", path);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        if (id == R.id.rotateLeft) {
            // 270 degrees clockwise is a quarter turn to the left.
            cImageView.rotateImage(270);
        }
        if (id == R.id.rotateRight) {
            cImageView.rotateImage(90);
        }
    }
    public String saveToLocal(Bitmap bitmap) {
        // Named by the current milliseconds, e.g. 12345 gives 12345.jpg; the folder path already
        // ends in '/', so the separator adds a second one.
        String mFileName = System.currentTimeMillis() + ".jpg";
        String path = AppConfig.get(CurrContext).getCurrDownLoadDir() + File.separator + mFileName;
        try {
            FileOutputStream fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On any write error the path becomes null and that value is returned.
            path = null;
        }
        return path;
    }
}
