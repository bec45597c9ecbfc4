package Fast.Activity;

import Fast.BarCode.Zxing.CaptureActivity;

/**
 * 扫描二维码Activity
 * 
 */
public class IBarCodeActivity extends CaptureActivity {

}
