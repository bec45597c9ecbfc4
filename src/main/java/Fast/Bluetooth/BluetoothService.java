/*
 * Manages a Bluetooth serial link to a printer. It discovers unpaired devices, connects by address
 * on a background thread, and writes text and bitmaps as ESC/POS bytes. ConnectToDevice starts a
 * ConnectThread. On success, connected() hands the socket to a ConnectedThread that reads until
 * the link drops, and state changes are posted to the Handler. The synchronized callbacks compare
 * the calling thread with the current field, so results from a cancelled or replaced thread are
 * dropped without a message. Writes are skipped unless the state is connected.
 */
package Fast.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙打印服务（SPP串口，ESC/POS指令）
 *
 */
@SuppressWarnings("deprecation")
public class BluetoothService {
	private static final String TAG = "BluetoothService";
	/* 串口服务 SPP UUID */
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/* 连接状态 */
	private static final int STATE_NONE = 0;
	/**
	 * STATE_LISTEN is set after a failure or a lost link; this class does not accept incoming
	 * connections.
	 */
	private static final int STATE_LISTEN = 1;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;

	/* 发给Handler的消息：what=1，arg1=4丢失连接/5连接失败/6连接成功 */
	private static final int MESSAGE_STATE_CHANGE = 1;
	private static final int LOSE_CONNECT = 4;
	private static final int FAILED_CONNECT = 5;
	private static final int SUCCESS_CONNECT = 6;

	/* 扫描状态 */
	private static final int STATE_SCANING = 0;
	private static final int STATE_SCAN_STOP = 1;

	private Context context;
	private Handler mHandler;
	private BluetoothAdapter adapter;
	private int mState;
	/**
	 * Starts as stopped; the receiver also sets it back when discovery finishes on its own.
	 */
	private int scanState = STATE_SCAN_STOP;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	private OnReceiveDataHandleEvent OnReceivehandle = null;

	public BluetoothService(Context context, Handler handler) {
		this.context = context;
		this.mHandler = handler;
		this.mState = STATE_NONE;
		this.adapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * 是否有蓝牙设备
	 */
	public boolean HasDevice() {
		// A null adapter means there is no Bluetooth hardware; the other methods dereference
		// adapter, so callers check this first.
		return adapter != null;
	}

	/**
	 * 蓝牙是否打开
	 */
	public boolean IsOpen() {
		return adapter.isEnabled();
	}

	/**
	 * 请求打开蓝牙
	 */
	public void OpenDevice() {
		Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// NEW_TASK lets a non-Activity Context start the system prompt.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 已配对的设备
	 */
	public Set<BluetoothDevice> GetBondedDevice() {
		return adapter.getBondedDevices();
	}

	/**
	 * 扫描状态：0正在扫描，1扫描停止
	 */
	public int GetScanState() {
		return scanState;
	}

	/**
	 * 开始扫描，找到的设备经 OnReceive 返回，扫描结束时返回 null
	 */
	public void ScanDevice() {
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// StopScan unregisters this receiver, so StopScan must follow a ScanDevice; unregistering
		// a receiver that was never registered throws IllegalArgumentException.
		context.registerReceiver(mReceiver, filter);
		if (adapter.isDiscovering()) {
			// A discovery already running is cancelled first so that startDiscovery begins a fresh
			// scan.
			adapter.cancelDiscovery();
		}
		scanState = STATE_SCANING;
		adapter.startDiscovery();
	}

	/**
	 * 停止扫描
	 */
	public void StopScan() {
		context.unregisterReceiver(mReceiver);
		adapter.cancelDiscovery();
		scanState = STATE_SCAN_STOP;
	}

	public void setOnReceive(OnReceiveDataHandleEvent handle) {
		OnReceivehandle = handle;
	}

	public interface OnReceiveDataHandleEvent {
		public void OnReceive(BluetoothDevice device);
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Paired devices are skipped here; GetBondedDevice returns those.
				if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
					if (OnReceivehandle != null) {
						OnReceivehandle.OnReceive(device);
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				scanState = STATE_SCAN_STOP;
				if (OnReceivehandle != null) {
					// null tells the listener the scan has ended; the receiver stays registered
					// until StopScan.
					OnReceivehandle.OnReceive(null);
				}
			}
		}
	};

	/**
	 * 连接状态：2正在连接，3已连接
	 */
	public synchronized int getState() {
		return mState;
	}

	/**
	 * 按MAC地址连接设备
	 */
	public synchronized void ConnectToDevice(String address) {
		// An invalid address returns with no Handler message and no state change.
		if (!BluetoothAdapter.checkBluetoothAddress(address)) {
			return;
		}
		BluetoothDevice device = adapter.getRemoteDevice(address);
		// A pending attempt or live link is closed first. Its thread then reaches connectionFailed
		// or connectionLost, which ignore it because the field no longer points to it.
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		// connected() and connectionFailed() lock the same object, so the new thread cannot change
		// the state until this method returns.
		mState = STATE_CONNECTING;
	}

	/**
	 * 断开连接
	 */
	public synchronized void DisConnected() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
		// A deliberate disconnect sends no Handler message.
		mState = STATE_NONE;
	}

	private synchronized void connected(ConnectThread thread, BluetoothSocket socket) {
		// 已被取消的连接
		if (mConnectThread != thread) {
			thread.cancel();
			return;
		}
		mConnectThread = null;
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		mState = STATE_CONNECTED;
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, SUCCESS_CONNECT, -1).sendToTarget();
	}

	private synchronized void connectionFailed(ConnectThread thread) {
		// 主动取消时不提示
		if (mConnectThread != thread) {
			return;
		}
		mConnectThread = null;
		mState = STATE_LISTEN;
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, FAILED_CONNECT, -1).sendToTarget();
	}

	private synchronized void connectionLost(ConnectedThread thread) {
		// 主动断开时不提示
		if (mConnectedThread != thread) {
			return;
		}
		mConnectedThread = null;
		mState = STATE_LISTEN;
		mHandler.obtainMessage(MESSAGE_STATE_CHANGE, LOSE_CONNECT, -1).sendToTarget();
	}

	private void write(byte[] out) {
		ConnectedThread r;
		// The thread reference is read under the lock but written to outside it, so a slow write
		// does not block state changes. If the link drops meanwhile, the write's IOException is
		// only logged.
		synchronized (this) {
			if (mState != STATE_CONNECTED) {
				return;
			}
			r = mConnectedThread;
		}
		r.write(out);
	}

	/**
	 * 打印文字（GBK编码）
	 */
	public void PrintCharacters(String str) {
		try {
			// Text is sent as GBK bytes with no line feed added.
			write(str.getBytes("GBK"));
		} catch (Exception e) {
			Log.e(TAG, "PrintCharacters", e);
		}
	}

	/**
	 * 打印图片（ESC/POS 光栅位图 GS v 0）
	 */
	public void PrintImage(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Each row packs 8 pixels per byte, rounded up: width 100 gives 13 bytes, with 4 bits of
		// the last byte used.
		int widthBytes = (width + 7) / 8;
		byte[] data = new byte[8 + widthBytes * height];
		// Bytes 0 to 3 are the command, and bytes 4 to 7 are the width in bytes and the height in
		// rows, each as a low/high byte pair.
		data[0] = 0x1D;
		data[1] = 0x76;
		data[2] = 0x30;
		data[3] = 0x00;
		data[4] = (byte) (widthBytes % 256);
		data[5] = (byte) (widthBytes / 256);
		data[6] = (byte) (height % 256);
		data[7] = (byte) (height / 256);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = bitmap.getPixel(x, y);
				// Luminance weighted 30/59/11: pure red (255,0,0) gives 76, which is below 128 and
				// so printed if opaque.
				int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
				// 不透明且偏黑的点打印
				if (Color.alpha(pixel) > 127 && gray < 128) {
					// Bit 7 is the leftmost pixel of each byte: x=10 sets 0x20 in byte 1 of its
					// row.
					data[8 + y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		write(data);
		// A line feed follows the image.
		write(new byte[] { 0x0A });
	}

	/**
	 * 连接线程
	 */
	private class ConnectThread extends Thread {
		private final BluetoothSocket mmSocket;

		public ConnectThread(BluetoothDevice device) {
			BluetoothSocket tmp = null;
			try {
				tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
			} catch (IOException e) {
				Log.e(TAG, "create() failed", e);
			}
			mmSocket = tmp;
		}

		@Override
		public void run() {
			// Discovery is stopped before connecting, because an active scan competes with the
			// connection attempt.
			adapter.cancelDiscovery();
			try {
				// connect blocks until it succeeds or fails; cancel from another thread closes the
				// socket and makes it throw. A null socket from a failed create also lands in the
				// catch and reports failure.
				mmSocket.connect();
			} catch (Exception e) {
				cancel();
				connectionFailed(this);
				return;
			}
			connected(this, mmSocket);
		}

		public void cancel() {
			try {
				if (mmSocket != null) {
					mmSocket.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "close() failed", e);
			}
		}
	}

	/**
	 * 已连接线程：读数据直到连接断开
	 */
	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private InputStream mmInStream;
		private OutputStream mmOutStream;

		public ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			try {
				mmInStream = socket.getInputStream();
				mmOutStream = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, "temp sockets not created", e);
			}
		}

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			try {
				// Incoming bytes are read and discarded; the loop only detects the end of the
				// link, which is then reported through connectionLost.
				while (mmInStream.read(buffer) != -1) {
				}
			} catch (Exception e) {
			}
			connectionLost(this);
		}

		public void write(byte[] buffer) {
			try {
				// Runs on the caller's thread, not this one; flush sends each command out at once.
				mmOutStream.write(buffer);
				mmOutStream.flush();
			} catch (IOException e) {
				Log.e(TAG, "Exception during write", e);
			}
		}

		public void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close() failed", e);
			}
		}
	}
}
