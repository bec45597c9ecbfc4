/*
 * Activity that decodes QR codes from bitmaps passed to decode, and returns the first decoded text
 * to its caller through setResult.
 */
package Fast.BarCode.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码界面的基类（未接摄像头：取景的画面由 decode 交给它）
 *
 */
public class CaptureActivity extends Activity {

	/**
	 * 识别一帧画面，识别出二维码时返回结果（extra "result"）并关闭
	 */
	public void decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		// Every ARGB pixel is copied into one int array, with a row stride equal to the width, as
		// RGBLuminanceSource expects.
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// The binarizer converts the luminance to black and white before QRCodeReader searches
			// it, and any decode exception skips this frame.
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
			handleDecode(result);
		} catch (Exception e) {
			// 这一帧没有二维码，等下一帧
		}
	}

	/**
	 * 扫描成功：把文字交回调用的界面
	 */
	public void handleDecode(Result result) {
		Intent data = new Intent();
		data.putExtra("result", result.getText());
		setResult(RESULT_OK, data);
		finish();
	}
}
