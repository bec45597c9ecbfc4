/*
 * Checks the Bluetooth print dialog against a shadowed printer. The printer is the only bonded
 * device. A daemon thread drains the socket's sink into a buffer that stands for paper. The test
 * scans, checks the list entry and taps it, then waits for the connected toast and status text. It
 * prints GBK text and a QR image, then checks the exact bytes received. At the end it disconnects,
 * stops the dialog's status thread through reflection and waits for it to finish.
 */
package Fast.Bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;
import android.widget.TextView;

import Fast.API.OAuthVerifyTest;
import Fast.Helper.BarCodeHepler;

import com.beltadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.UUID;

import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
	@Test
	public void listsBondedPrintersConnectsAndPrintsTextAndAnImage() throws Exception {
		// Both permissions are granted up front for the adapter and device calls made below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("小票打印机");
		// The bonded set holds only this device, so the scan lists it at position 0.
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		// the printer's end of the serial link: what it receives
		InputStream printed = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
		// The reader thread writes and the test reads, so both sides lock on this buffer.
		ByteArrayOutputStream paper = new ByteArrayOutputStream();
		Thread reader = new Thread(() -> {
			byte[] buffer = new byte[4096];
			try {
				// The thread stops when read returns 0 or less, or throws. Any exception just ends
				// the thread.
				for (int n; (n = printed.read(buffer)) > 0; ) synchronized (paper) { paper.write(buffer, 0, n); }
			} catch (Exception e) {
			}
		});
		// A daemon thread cannot keep the test JVM alive if the stream never closes.
		reader.setDaemon(true);
		reader.start();

		OAuthVerifyTest.Host host = Robolectric.buildActivity(OAuthVerifyTest.Host.class).setup().get();
		BluetoothDialog bluetooth = BluetoothDialog.getInstance(host);
		bluetooth.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The scan fills lv_device from the bonded devices.
		dialog.findViewById(R.id.btn_scan).performClick();
		ListView devices = (ListView) dialog.findViewById(R.id.lv_device);
		TextView item = (TextView) devices.getAdapter().getView(0, null, devices);
		// Each entry shows the device name, a newline and the MAC address.
		assertEquals("小票打印机\n00:11:22:33:44:55", item.getText().toString());

		// A tap on the entry connects. Both the toast and the status text are awaited, because
		// either may come later.
		devices.performItemClick(item, 0, 0);
		App.until(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));
		App.until(() -> "已连接到蓝牙设备".equals(((TextView) dialog.findViewById(R.id.tv_status)).getText().toString()));

		bluetooth.PrintString("怀了妈\n");
		bluetooth.PrintImage(BarCodeHepler.createQRCode("HLM0001", 200));
		// The expected text bytes are GBK, the encoding PrintString is checked against.
		byte[] text = "怀了妈\n".getBytes("GBK");
		// GS v 0: 384 dots wide (48 bytes), 384 rows, then a line feed
		int size = text.length + 8 + 48 * 384 + 1;
		// Waits for the exact total length. For the 7-character text this is its GBK length plus
		// 8, plus 18432 raster bytes, plus 1.
		App.until(() -> { synchronized (paper) { return paper.size() == size; } });
		byte[] got = paper.toByteArray();
		assertArrayEquals(text, java.util.Arrays.copyOf(got, text.length));
		// Header check: GS v 0 with mode 0, then xL=48, xH=0 (48 bytes is 384 dots) and yL=128,
		// yH=1 (128 + 256 = 384 rows).
		assertArrayEquals(new byte[] { 0x1D, 0x76, 0x30, 0, 48, 0, (byte) 128, 1 }, java.util.Arrays.copyOfRange(got, text.length, text.length + 8));

		bluetooth.Bluetooth_DisConnected();
		// the dialog's status thread runs until tvFlag is cleared, which nothing in the library does: it would post into later tests
		Field flag = BluetoothDialog.class.getDeclaredField("tvFlag");
		// The field is private, so access must be opened before the flag can be cleared.
		flag.setAccessible(true);
		flag.set(bluetooth, false);
		Field status = BluetoothDialog.class.getDeclaredField("tv_update");
		status.setAccessible(true);
		((Thread) status.get(bluetooth)).join();
	}
}
