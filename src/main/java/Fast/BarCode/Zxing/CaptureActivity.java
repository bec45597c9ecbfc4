package Fast.BarCode.Zxing;

import android.app.Activity;

/**
 * 扫描二维码界面的基类（未接摄像头扫描）
 *
 */
public class CaptureActivity extends Activity {

}
