/*
 * Runs library screens and widgets inside Robolectric with small host classes. The video preview
 * must start its player and close on a tap. A sliding screen must hang its menu off the decor
 * view. A scan must return through BarCodeHepler. A crop screen opened with no picture must close
 * at once. Both fragment bases must know the screen width during init. The record button must
 * close its dialogs. GridAdapter must keep its group rows in place while the list scrolls. Scanner
 * doubles as a plain host for the later tests.
 */
package Fast.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import Fast.Adapter.GridAdapter;

import Fast.Helper.BarCodeHepler;
import Fast.WeChatRecorder.AudioRecordButton;

import com.beltadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {
	/** A screen that scans, handing the result to BarCodeHepler as HLM's MainActivity does. */
	public static class Scanner extends BaseActivity {
		protected void _OnInit() {}
		protected void _OnResume() {}
		/**
		 * Every activity result goes to BarCodeHepler, so the scan result replayed in the barcode
		 * test reaches it through this hook.
		 */
		protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
			BarCodeHepler.getInstance(this).onActivityResult(requestCode, resultCode, data);
		}
	}

	/** A sliding screen with its menu behind. */
	public static class Sliding extends BaseSlidingActivity {
		protected void _OnInit() {
			// Content is set before the menu, and the Menu fragment supplies the text that the
			// sliding test reads back.
			setContentView(new TextView(this));
			setSlidingMenu(new Menu());
		}
		protected void _OnResume() {}
		protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {}
	}

	public static class Menu extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			TextView menu = new TextView(getActivity());
			menu.setText("我的宝宝");
			return menu;
		}
	}

	/** Tabs that read the screen's width in their init, as BaseActivity's screens may. */
	public static class Tab extends BaseFragmentV1 {
		/**
		 * Written during _OnInit, so a positive value after the transaction shows that
		 * _screenWitdh was already set by then.
		 */
		int width;
		/**
		 * The base constructor takes the layout to inflate. Any small layout works here.
		 */
		public Tab() { super(R.layout.fast_bluetooth_item); }
		public void _OnRefresh() {}
		public void _OnCreate() {}
		public void _OnInit(View view) { width = _screenWitdh; }
		public void _OnResume() {}
	}

	/**
	 * The same width check as Tab, made against the older BaseFragment base.
	 */
	public static class OldTab extends BaseFragment {
		int width;
		public OldTab() { super(R.layout.fast_bluetooth_item); }
		protected void _OnInit(View view) { width = _screenWitdh; }
	}

	/**
	 * Sends one touch event at (5,5) with both times set to now, then advances the main looper by
	 * thenMillis so that delayed posts run. With 0, only tasks already due are run.
	 */
	static void touch(View v, int action, int thenMillis) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(thenMillis));
	}

	@Test
	public void videoPreviewPlaysItsFileAndATapCloses() throws Exception {
		File video = File.createTempFile("baby", ".mp4");
		new FileOutputStream(video).close();
		// An empty file is enough because the shadow player uses the registered info: 3000 ms long
		// and prepared with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records the shadow of every MediaPlayer created from here on, so the test can check the
		// first one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		// The intent passes the path under "videoPath", and the screen also gets window focus
		// before the player's state is checked.
		VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, new Intent().putExtra("videoPath", video.getPath()))
				.setup().windowFocusChanged(true).get();
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// The first player must have been given this exact file as its data source.
		assertEquals(DataSource.toDataSource(video.getPath()), players.get(0).getDataSource());

		// The close target is found by its tag under the content view, and a click on it must
		// finish the screen.
		preview.findViewById(android.R.id.content).findViewWithTag("轻触退出").performClick();
		assertTrue(preview.isFinishing());
	}

	@Test
	public void slidingScreenShowsItsBehindView() {
		Sliding sliding = Robolectric.buildActivity(Sliding.class).setup().get();
		View menu = sliding.getSlidingMenu().findViewById(R.id.frame_menu);
		// The menu view is attached to the window's decor view, not to the content view.
		assertSame(sliding.getWindow().getDecorView(), sliding.getSlidingMenu().getParent());
		assertEquals("我的宝宝 ", App.describe(menu));
	}

	@Test
	public void aScannedCodeComesBackThroughBarCodeHepler() {
		Scanner host = Robolectric.buildActivity(Scanner.class).setup().get();
		// Request code 3025. The started intent is captured so the result can be replayed against
		// it.
		host.startActivityForResult(new Intent(host, IBarCodeActivity.class), 3025);
		Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
		IBarCodeActivity capture = Robolectric.buildActivity(IBarCodeActivity.class, scan).setup().get();

		// no camera here: the frame the camera would see is a store's QR code
		capture.decode(BarCodeHepler.createQRCode("HLM0001", 300));
		// A single successful decode finishes the capture screen without any further input.
		assertTrue(capture.isFinishing());
		ShadowActivity result = shadowOf(capture);
		// Robolectric does not deliver results between activities by itself. This replays the
		// capture's code and data onto the host, whose hook hands them to BarCodeHepler, which
		// shows the decoded text as a toast.
		shadowOf(host).receiveResult(scan, result.getResultCode(), result.getResultIntent());
		assertEquals("HLM0001", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cropWithoutAPictureClosesAtOnce() {
		// Started with an empty intent, so there is no picture to crop.
		ICropImageActivity crop = Robolectric.buildActivity(ICropImageActivity.class).setup().get();
		assertTrue(crop.isFinishing());
		assertEquals("没有找到图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fragmentsKnowTheScreenInTheirInit() {
		Scanner host = Robolectric.buildActivity(Scanner.class).setup().get();
		Tab tab = new Tab();
		OldTab old = new OldTab();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).add(android.R.id.content, old).commit();
		// Runs both transactions now, so each fragment's _OnInit has run before the asserts.
		host.getSupportFragmentManager().executePendingTransactions();
		assertTrue(tab.width > 0);
		// Both bases must give the same width.
		assertEquals(tab.width, old.width);
	}

	@Test
	public void theRecordButtonClosesItsDialogsWhenAHoldIsTooShortOrTakenOver() {
		Scanner host = Robolectric.buildActivity(Scanner.class).setup().get();
		// A null AttributeSet: the button is built in code, with no XML attributes.
		AudioRecordButton button = new AudioRecordButton(host, null);
		host.setContentView(button);
		// 600 ms between down and up counts as too short, so the release shows the short-hold
		// dialog.
		touch(button, MotionEvent.ACTION_DOWN, 600);
		touch(button, MotionEvent.ACTION_UP, 0);
		Dialog tooShort = ShadowDialog.getLatestDialog();
		// a new hold at once, held past the 1.3 s that "录音时间过短" stays
		touch(button, MotionEvent.ACTION_DOWN, 1600);
		// The latest dialog is now the recording dialog opened by the second hold. The first
		// dialog must be closed by then.
		Dialog recording = ShadowDialog.getLatestDialog();
		assertFalse(tooShort.isShowing());
		assertTrue(recording.isShowing());
		// a scrolling parent takes the gesture over
		touch(button, MotionEvent.ACTION_CANCEL, 0);
		assertFalse(recording.isShowing());
		// After the cancel, the label goes back to its resting text.
		assertEquals("按住 说话", button.getText().toString());
	}

	@Test
	public void gridAdapterKeepsGroupRowsApartWhenScrolled() {
		Scanner host = Robolectric.buildActivity(Scanner.class).setup().get();
		ListView list = new ListView(host);
		host.setContentView(list);
		// Two layouts are passed in. The check below tells group rows from plain rows only by
		// whether the child is a TextView.
		GridAdapter<String> adapter = new GridAdapter<String>(host, R.layout.fast_bluetooth_item, R.layout.fast_helper_notifyhelper);
		for (int i = 0; i < 60; i++) {
			// Groups are marked at 0, 3, 6, …, 57, and every index also gets its text row, giving
			// 60 items in all.
			if (i % 3 == 0) adapter.addGroup(i);
			adapter.add("第" + i + "行");
		}
		adapter.bindListener(new GridAdapter.GridListener<String>() {
			public void Item_View(View holder, String m, int PotID) {}
			public void Item_Click(View view, String m, int PotID) {}
		});
		adapter.bindTo(list);
		// Lets the list lay out its first children before the scrolling starts.
		shadowOf(Looper.getMainLooper()).idle();
		for (int k = 0; k < 20; k++) {
			// Twenty scrolls of 50 px each force views to be recycled. After every scroll each
			// visible child is checked against its position.
			list.scrollListBy(50);
			for (int i = 0; i < list.getChildCount(); i++) {
				// Worked case: the child at position 3 gives 3 % 3 == 0 and must not be a
				// TextView, while position 4 must be one. A recycled view of the wrong kind fails
				// here.
				assertEquals((list.getFirstVisiblePosition() + i) % 3 == 0, !(list.getChildAt(i) instanceof TextView));
			}
		}
		// Proves the scrolling moved past the first rows, so recycled views really were reused.
		assertTrue(list.getFirstVisiblePosition() > 3);
	}
}
