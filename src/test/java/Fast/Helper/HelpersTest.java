/*
 * Exercises the helper classes against a fresh host screen in each test. NotifyHelper posts and
 * clears its notification. MusicHelper plays a raw sound to its end. TimerHelper ticks until
 * stopped. ResourceHelper maps names to ids. TencentLocationHepler reports a fix.
 * DownLoadInstallHelper either offers the newer version and starts the install, or reports that
 * the app is up to date. The write pad saves a PNG, WindowDialog applies its position and size,
 * and the progress-dialog helpers are checked across a closed screen.
 */
package Fast.Helper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import Fast.API.OAuthVerifyTest;
import Fast.Dialog.WritePadDialog;

import com.beltadex.R;
import com.tencent.map.geolocation.TencentLocation;
import com.zalvalio.utils.CommonUtily;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import backend.Backend;
import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	OAuthVerifyTest.Host host;

	@Before
	public void open() {
		// App.server() is called before every test, and the host is built after it.
		App.server();
		host = Robolectric.buildActivity(OAuthVerifyTest.Host.class).setup().get();
	}

	@Test
	public void notifyHelperShowsItsNotification() {
		NotifyHelper notify = new NotifyHelper(host);
		notify.setIcon(R.drawable.ic_launcher);
		notify.setTitle("宝宝的第一次");
		notify.setContent("小米记录了宝宝第一次翻身");
		notify.setClassActivity(OAuthVerifyTest.Host.class);
		// The sound becomes an android.resource URI made of the package name and the raw id, as
		// checked below.
		notify.setSound(R.raw.msg);
		notify.show();
		NotificationManager manager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		// The notification uses a custom RemoteViews, inflated here so its title and content views
		// can be read.
		View view = shown.contentView.apply(host, null);
		assertEquals("宝宝的第一次", ((TextView) view.findViewById(R.id.title)).getText().toString());
		assertEquals("小米记录了宝宝第一次翻身", ((TextView) view.findViewById(R.id.content)).getText().toString());
		assertEquals(OAuthVerifyTest.Host.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(Uri.parse("android.resource://com.zalvalio.HLM/" + R.raw.msg), shown.sound);

		notify.clear();
		// clear must remove every notification this helper posted, leaving the list empty.
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}

	@Test
	public void musicHelperPlaysARawSoundToItsEnd() {
		Uri sound = Uri.parse("android.resource://com.zalvalio.HLM/" + R.raw.msg);
		// res/raw/msg.wav lasts 100 ms
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host, sound), new ShadowMediaPlayer.MediaInfo(100, 0));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// EMULATE makes a call in the wrong player state behave as on a device instead of
			// throwing, so the shadow can go through to completion.
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			players.add(shadow);
		});
		new MusicHelper(host).play(R.raw.msg);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// 200 ms is longer than the registered 100 ms, so playback has reached its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, players.get(0).getState());
	}

	@Test
	public void timerHelperTicksUntilStopped() {
		TimerHelper timer = new TimerHelper(1000);
		int[] ticks = { 0 };
		timer.tick(() -> ticks[0]++);
		timer.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		// With a 1000 ms period, 3500 ms covers ticks at 1000, 2000 and 3000 ms, which makes
		// three.
		assertEquals(3, ticks[0]);
		timer.stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		// Another 3000 ms after stop adds no ticks.
		assertEquals(3, ticks[0]);
		assertFalse(timer.isRun());
	}

	@Test
	public void resourceHelperFindsResourcesByName() {
		ResourceHelper resources = new ResourceHelper(host);
		assertEquals(R.layout.fast_bluetooth_show, resources.getLayoutId("fast_bluetooth_show"));
		assertEquals(R.drawable.ic_launcher, resources.getDrawableId("ic_launcher"));
		assertEquals(R.anim.defaule_helper_photohelper_show, resources.getAnimId("defaule_helper_photohelper_show"));
		assertEquals(R.style.SF_dialogCustom, resources.getStyleId("SF_dialogCustom"));
		assertEquals(R.id.tv_status, resources.getId("tv_status"));
		// An unknown name gives 0, not an exception.
		assertEquals(0, resources.getLayoutId("no_such_layout"));
	}

	@Test
	public void tencentLocationHeplerReportsTheFix() {
		// The property holds four comma-separated fields: latitude, longitude, city and address,
		// which the asserts read back.
		System.setProperty("hlm.location", "31.230416,121.473701,上海市,上海市黄浦区人民大道200号");
		try {
			TencentLocationHepler location = new TencentLocationHepler(host);
			List<TencentLocation> fixes = new ArrayList<TencentLocation>();
			location.setLocationListener(fixes::add);
			location.startLocation();
			App.until(() -> !fixes.isEmpty());
			location.stopLocation();
			assertEquals(31.230416, location.getLatitude(), 1e-9);
			assertEquals(121.473701, location.getLongitude(), 1e-9);
			assertEquals("上海市黄浦区人民大道200号", location.getLocation().getAddress());
			// Two identical points give exactly 0 km, so the delta is 0.
			assertEquals(0, TencentLocationHepler.distanceBetween_km(22.33226, 111.3419, 22.33226, 111.3419), 0);
		} finally {
			// Cleared even on failure, so no fixed location leaks into later tests.
			System.clearProperty("hlm.location");
		}
	}

	@Test
	public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
		// The check goes to CommonUtily.update. A newer served version makes it ask with an alert
		// dialog.
		new DownLoadInstallHelper(host).CheckVersion(CommonUtily.update);
		App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本升级", shadowOf(ask).getTitle().toString());
		assertEquals("新增宝宝空间的第一次记录，修复已知问题。", shadowOf(ask).getMessage().toString());

		// Accepting downloads the file and then starts an install view intent with the APK MIME
		// type.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.until(() -> shadowOf(host.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(host.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file is named after the version, and its version.txt entry holds the same "1.1".
		assertEquals("HLM_1.1.apk", apk.getName());
		try (ZipFile zip = new ZipFile(apk)) {
			assertEquals("1.1", new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), "UTF-8"));
		}
	}

	@Test
	public void theInstalledVersionIsAlreadyTheLatest() {
		// The first app_update record's version is lowered to 1.0, so the check ends with the
		// up-to-date toast and no dialog.
		Backend.first("app_update").put("version", "1.0");
		new DownLoadInstallHelper(host).CheckVersion(CommonUtily.update);
		App.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theWritePadSavesAPng() throws Exception {
		List<String> saved = new ArrayList<String>();
		// The callback receives the path of the saved image.
		WritePadDialog pad = new WritePadDialog(host, saved::add);
		pad.show();
		// Lets the pad lay out, so the drawing board exists as the first child of tablet_view.
		shadowOf(Looper.getMainLooper()).idle();
		View board = ((ViewGroup) pad.findViewById(R.id.tablet_view)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// A single stroke: down, move, up, all stamped with the same time.
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 120, 80, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 200, 150, 0));
		pad.findViewById(R.id.tablet_ok).performClick();

		assertFalse(pad.isShowing());
		assertTrue(saved.get(0), saved.get(0).endsWith(".png"));
		byte[] png = Files.readAllBytes(new File(saved.get(0)).toPath());
		// Bytes 1 to 3 of any PNG file are the ASCII letters "PNG". Byte 0 is not ASCII.
		assertEquals("PNG", new String(png, 1, 3, "ASCII"));
	}

	@Test
	public void windowDialogTakesItsPlaceAndSizeBeforeShowing() {
		WindowDialog dialog = new WindowDialog(host, R.layout.fast_bluetooth_item);
		dialog.setPot(Gravity.BOTTOM);
		dialog.setSize(300, 200);
		// Gravity and size must already be on the window attributes once show returns.
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		assertEquals(Gravity.BOTTOM, lp.gravity);
		assertEquals(300, lp.width);
		assertEquals(200, lp.height);
	}

	@Test
	public void progressDialogsLeftOpenByAClosedScreenAreNotReused() {
		UtilHelper.MessageShowProHide();
		// Both helpers are hidden first, so no dialog left open by an earlier test is counted.
		UtilHelper2.hideProgressDialog();
		UtilHelper.MessageShowPro("登录中");
		UtilHelper2.showProgrssDialog("加载中");
		host.finish();
		// A new host is opened after the first is finished, and each helper shows again on it.
		Robolectric.buildActivity(OAuthVerifyTest.Host.class).setup();
		UtilHelper.MessageShowPro("登录中");
		UtilHelper2.showProgrssDialog("加载中");
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Four dialogs in all: the two from the closed screen and two new ones, so neither helper
		// reused its old dialog.
		assertEquals(4, shown.size());
		UtilHelper.MessageShowProHide();
		UtilHelper2.hideProgressDialog();
		// The last dialog shown is the newest one, and the hide calls must close it.
		assertFalse(shown.get(3).isShowing());
	}
}
