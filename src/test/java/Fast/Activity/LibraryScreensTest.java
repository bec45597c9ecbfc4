package Fast.Activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import Fast.Helper.BarCodeHepler;

import com.beltadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {
	/** A screen that scans, handing the result to BarCodeHepler as HLM's MainActivity does. */
	public static class Scanner extends BaseActivity {
		protected void _OnInit() {}
		protected void _OnResume() {}
		protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
			BarCodeHepler.getInstance(this).onActivityResult(requestCode, resultCode, data);
		}
	}

	/** A sliding screen with its menu behind. */
	public static class Sliding extends BaseSlidingActivity {
		protected void _OnInit() {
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

	@Test
	public void videoPreviewPlaysItsFileAndATapCloses() throws Exception {
		File video = File.createTempFile("baby", ".mp4");
		new FileOutputStream(video).close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, new Intent().putExtra("videoPath", video.getPath()))
				.setup().windowFocusChanged(true).get();
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals(DataSource.toDataSource(video.getPath()), players.get(0).getDataSource());

		preview.findViewById(android.R.id.content).findViewWithTag("轻触退出").performClick();
		assertTrue(preview.isFinishing());
	}

	@Test
	public void slidingScreenShowsItsBehindView() {
		Sliding sliding = Robolectric.buildActivity(Sliding.class).setup().get();
		View menu = sliding.getSlidingMenu().findViewById(R.id.frame_menu);
		assertSame(sliding.getWindow().getDecorView(), sliding.getSlidingMenu().getParent());
		assertEquals("我的宝宝 ", App.describe(menu));
	}

	@Test
	public void aScannedCodeComesBackThroughBarCodeHepler() {
		Scanner host = Robolectric.buildActivity(Scanner.class).setup().get();
		host.startActivityForResult(new Intent(host, IBarCodeActivity.class), 3025);
		Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
		IBarCodeActivity capture = Robolectric.buildActivity(IBarCodeActivity.class, scan).setup().get();

		// no camera here: the frame the camera would see is a store's QR code
		capture.decode(BarCodeHepler.createQRCode("HLM0001", 300));
		assertTrue(capture.isFinishing());
		ShadowActivity result = shadowOf(capture);
		shadowOf(host).receiveResult(scan, result.getResultCode(), result.getResultIntent());
		assertEquals("HLM0001", ShadowToast.getTextOfLatestToast());
	}
}
