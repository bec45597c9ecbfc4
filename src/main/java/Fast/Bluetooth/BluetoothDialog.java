/*
 * Shows a full-screen dialog for finding, connecting to and printing on a Bluetooth device through
 * BluetoothService. getInstance reuses one dialog object. show inflates the window; initService
 * then creates the status handler and, when none exists, the static service; finally bindViews
 * wires the buttons, scan results, device list and a status poll, all of which need that service.
 * Scan results arrive through the service's OnReceive callback and end with a null device, which
 * routes through handler to stop the scan. PrintString and PrintImage only send while the service
 * reports state 3, which the status line shows as connected.
 */
package Fast.Bluetooth;

import Fast.Helper.UtilHelper;
import Fast.Helper.WindowDialog;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltadex.R;

import java.util.Set;

@SuppressWarnings("deprecation")
public class BluetoothDialog {
    private static BluetoothDialog instance = null;
    private Context context;

    private WindowDialog wd;

    // Message types sent from the BluetoothService Handler
    private static final int MESSAGE_STATE_CHANGE = 1;
    private static final int MESSAGE_READ = 2;
    private static final int MESSAGE_WRITE = 3;
    private static final int MESSAGE_DEVICE_NAME = 4;
    private static final int MESSAGE_TOAST = 5;
    private static final int REQUEST_EX=1;

    // BluetoothService
    private static BluetoothService mBTService = null;
    // ListView
    private ListView deviceList;
    /**
     * Holds one text per device as name, newline, address; the address extraction in the list
     * click depends on this format.
     */
    private ArrayAdapter<String> mNewDevicesArrayAdapter = null;

    private Button bt_scan;
    private Button bt_print;
    /**
     * Assigned only in bindViews; the scan callback and the list click read it when they fire,
     * after bindViews has finished.
     */
    private Handler handler = null;
    private String TAG ="BluetoothDialog";
    private LinearLayout layoutscan;
    private Button bt_disconnect,checkButton;
    private TextView tv_status;
    private Thread tv_update;
    private boolean tvFlag = true;
    private Set<BluetoothDevice> devices;
    private Handler mhandler;
    private Thread bt_update = null;

    /**
     * Created lazily; every call swaps in the caller's context, so later toasts and new windows
     * use it.
     */
    public static BluetoothDialog getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothDialog();
        }
        instance.context = context;
        return instance;
    }

    public void show() {
        // Each call builds a new window, so the views found below belong to the latest dialog.
        wd = new WindowDialog(context,R.layout.fast_bluetooth_show, WindowDialog.WindowType.FullScreen);
        wd.show();

        // initService must run first, because bindViews calls mBTService directly and uses the
        // list view found there.
        initService();
        bindViews();
    }

    private void initService() {
        deviceList = (ListView) wd.view.findViewById(R.id.lv_device);
        layoutscan = (LinearLayout) wd.view.findViewById(R.id.layoutscan);
        layoutscan.setVisibility(View.GONE);

        mhandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Only state-change messages are handled; arg1 values 4, 5 and 6 show the
                    // lost-connection, connection-failed and connected toasts, and other values
                    // are ignored.
                    case MESSAGE_STATE_CHANGE: {
                        // arg1 carries the connection state reported by the service
                        switch (msg.arg1) {
                            case 4:
                                UtilHelper.MessageShow(context, "丢失连接");
                                break;
                            case 5:
                                UtilHelper.MessageShow(context, "连接失败");
                                break;
                            case 6:
                                UtilHelper.MessageShow(context, "连接成功");
                                break;

                        }
                        break;
                    }

                }
            }
        };
        // Created only when absent, so the service keeps the context and mhandler of the show call
        // that created it until Bluetooth_DisConnected clears it.
        if (mBTService == null) {
            mBTService = new BluetoothService(context, mhandler);
        }
    }

    private void bindViews() {

        bt_disconnect = (Button) wd.view.findViewById(R.id.btn_disconnect);
        bt_disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBTService != null) {
                    // Disconnects only from state 3; in any other state the tap does nothing.
                    if (mBTService.getState() == 3) {
                        mBTService.DisConnected();
                        UtilHelper.MessageShow(context, "已断开蓝牙设备");
                    }
                }
            }
        });


        checkButton = (Button) wd.view.findViewById(R.id.btn_check);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBTService.HasDevice()) {
                    UtilHelper.MessageShow(context, "有蓝牙设备");
                } else {
                    UtilHelper.MessageShow(context, "没找到蓝牙设备");
                }

            }
        });
        bt_scan = (Button) wd.view.findViewById(R.id.btn_scan);
        bt_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // When the device is closed, the tap only opens it; a second tap starts the
                    // scan.
                    if (!mBTService.IsOpen()) {
                        mBTService.OpenDevice();
                    } else {
                        // Scanning starts only when GetScanState is nonzero; bonded devices are
                        // listed first, then ScanDevice runs on a new thread so the click handler
                        // returns at once.
                        if (mBTService.GetScanState() != 0) {
                            UtilHelper.MessageShow(context, "正在扫描...");
                            layoutscan.setVisibility(View.VISIBLE);

                            mNewDevicesArrayAdapter.clear();

                            devices = mBTService.GetBondedDevice();
                            if (devices.size() > 0) {
                                for (BluetoothDevice device : devices) {
                                    mNewDevicesArrayAdapter.add(device.getName() + "\n"
                                            + device.getAddress());
                                }
                            }
                            deviceList.setAdapter(mNewDevicesArrayAdapter);
                            new Thread() {
                                @Override
                                public void run() {
                                    mBTService.ScanDevice();
                                }
                            }.start();
                        }
                    }
                } catch (Exception e) {
                    // Any failure while opening or scanning becomes a toast with the exception
                    // message.
                    UtilHelper.MessageShow(context, "扫描失败:" + e.getMessage());
                }
            }
        });

        // Created before any click can reach the scan code above, which clears and fills it.
        mNewDevicesArrayAdapter = new ArrayAdapter<String>(context, R.layout.fast_bluetooth_item);

        mBTService.setOnReceive(new BluetoothService.OnReceiveDataHandleEvent() {

            @Override
            public void OnReceive(BluetoothDevice device) {
                if (device != null) {
                    // Devices found by the scan are appended after the bonded ones listed when
                    // scanning began.
                    mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                } else {
                    // a null device marks the end of the scan
                    Message msg = new Message();
                    msg.what = MESSAGE_STATE_CHANGE;
                    handler.sendMessage(msg);
                }
            }
        });

        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (!mBTService.IsOpen())
                        mBTService.OpenDevice();
                    else {
                        // Tapping a device while GetScanState is 0 hides the scanning bar via
                        // MESSAGE_READ.
                        if (mBTService.GetScanState() == 0) {
                            Message msg = new Message();
                            msg.what = MESSAGE_READ;
                            handler.sendMessage(msg);
                        }
                        // Skipped while the state is 2, shown as connecting, so a tap does not
                        // restart a connection attempt in progress.
                        if (mBTService.getState() != 2) {
                            // the item text ends with the 17-character device address
                            String info = ((TextView) view).getText().toString();
                            // Example: a 7-character name plus the newline gives 25 characters,
                            // and substring(8) leaves the 17-character address.
                            String address = info.substring(info.length() - 17);
                            // Any current link is dropped before connecting to the chosen device.
                            mBTService.DisConnected();
                            mBTService.ConnectToDevice(address);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UtilHelper.MessageShow(context,"连接到蓝牙失败:" + e.getMessage());
                }
            }
        });


        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case MESSAGE_STATE_CHANGE:
                        // Reached from the null-device scan callback: stops discovery, hides the
                        // scanning bar and reports completion.
                        mBTService.StopScan();
                        layoutscan.setVisibility(View.GONE);
                        UtilHelper.MessageShow(context, "扫描完毕");
                        break;
                    case MESSAGE_READ:
                        layoutscan.setVisibility(View.GONE);
                        break;
                }
            }

        };

        tv_status = (TextView) wd.view.findViewById(R.id.tv_status);
        tv_update = new Thread() {

            @Override
            public void run() {
                // Every 200 ms it posts a status refresh to tv_status, so the text is set on the
                // UI thread while the loop runs on its own thread.
                while (tvFlag) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // An interrupt only prints the trace; the loop continues while tvFlag
                        // stays true.
                        e.printStackTrace();
                    }
                    tv_status.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mBTService != null) {
                                // State 3 reads as connected, 2 as connecting, anything else as
                                // not connected.
                                if (mBTService.getState() == 3) {
                                    tv_status.setText("已连接到蓝牙设备");
                                } else if (mBTService.getState() == 2) {
                                    tv_status.setText("正在连接到蓝牙设备");
                                } else {
                                    tv_status.setText("没有连接到蓝牙设备");
                                }
                            }

                        }
                    });
                }
            }

        };
        tv_update.start();

    }


    public void PrintString(String message) {
        // After Bluetooth_DisConnected clears the service, printing only shows the not-open toast
        // until show runs again.
        if (!Bluetooth_IsOpen()) {
            UtilHelper.MessageShow(context, "蓝牙未打开");
        } else if (mBTService.getState() == 3) {
            mBTService.PrintCharacters(message);
        }
    }

    public void PrintImage(Bitmap bitmapcode) {
        if (!Bluetooth_IsOpen()) {
            UtilHelper.MessageShow(context, "蓝牙未打开");
        } else if (bitmapcode == null) {
            UtilHelper.MessageShow(context, "打印图片不能为空");
        } else if (mBTService.getState() == 3) {
            // Images are scaled to a width of 384 pixels before printing.
            mBTService.PrintImage(resizeImage(bitmapcode, 384, 384));
        }
    }

    /**
     * Scales both axes by w / width, keeping the aspect ratio; for example 768 by 1000 with w =
     * 384 scales by 0.5 to 384 by 500.
     */
    private Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);

        Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

    /**
     * True whenever a service object exists; it does not query the device or the connection.
     */
    public boolean Bluetooth_IsOpen() {
        try {
            if (mBTService != null) {
                return true;
            }
        } catch (Exception ex) {

        }

        return false;

    }

    /**
     * Disconnects and drops the static service, so the next show builds a new one; if DisConnected
     * throws, the exception is swallowed and the service is left in place.
     */
    public void Bluetooth_DisConnected() {
        try {
            if (mBTService != null) {
                mBTService.DisConnected();
                mBTService = null;
            }
        } catch (Exception ex) {

        }
    }

}
