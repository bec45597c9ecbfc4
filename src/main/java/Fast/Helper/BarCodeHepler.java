/*
 * A shared instance holds the most recent Context; onActivityResult uses it to show the scanned
 * string when the request code and RESULT_OK match. createQRCode is static and separate from that:
 * it renders text as a black-and-white QR bitmap through zxing's QRCodeWriter, or returns null if
 * encoding fails.
 */
package Fast.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码辅助类
 *
 */
public class BarCodeHepler {
	private static BarCodeHepler instance = null;
	private Context context;
	/**扫码结果常量*/
	private static final int SCAN_WITH_DATA = 3025;

	private BarCodeHepler(Context context) {
		this.context = context;
	}

	public static BarCodeHepler getInstance(Context context) {
		if (instance == null) {
			instance = new BarCodeHepler(context);
		}
		// The context is replaced on every call, so the message shows in the most recent caller's
		// context.
		instance.context = context;
		return instance;
	}

	/**
	 * 生成二维码图片，失败返回null
	 * @param text 内容
	 * @param size 宽高（px）
	 */
	public static Bitmap createQRCode(String text, int size) {
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			// UTF-8 character set, so non-ASCII text is encoded as UTF-8 bytes.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
			// The bitmap takes its size from the returned matrix rather than from size.
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Row-major fill: pixel (x, y) goes at y*width+x, black for a set module and
					// white otherwise.
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 扫码界面返回：显示扫描结果（extra "result"）
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SCAN_WITH_DATA && resultCode == Activity.RESULT_OK && data != null) {
			String result = data.getStringExtra("result");
			if (result != null) {
				UtilHelper.MessageShow(context, result);
			}
		}
	}
}
