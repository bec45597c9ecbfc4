/*
 * Tests the community (发现) screens against the Backend fake. Before each test a member is
 * registered, and open signs that member in through LoginActivity, switches MainActivity to head
 * tab 3 and taps the named entry. The first test publishes a topic that has a cropped gallery
 * picture and a recorded voice, uses the emoji panel, and checks the stored topic row. Two further
 * tests check that a one-character title and an empty private message are refused. Another covers
 * the store profile: its texts, QR code, posters and map, the dial intent, the full-screen map and
 * sending a private message. Fields are found by their view tags throughout.
 */
package com.zalvalio.HLM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import Fast.Activity.ICropImageActivity;
import Fast.Adapter.V1Adapter;
import Fast.View.Flow.ViewFlow;
import Fast.View.TencentMapView;
import Fast.WeChatRecorder.AudioRecordButton;

import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.zalvalio.utils.CommonUtily;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import backend.Backend;
import hlm.App;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
	@Before
	public void server() {
		App.server();
		// Every test signs in as this member, so the phone number and password here must match the
		// ones open types.
		App.member("13800000001", "123456", "小米");
	}

	/** Signs in, opens the 发现 tab and taps one of its entries. */
	public static <T extends Activity> T open(String entry, Class<T> screen) {
		// The login screen is built directly, and MainActivity is taken with App.next once the
		// login screen is finishing.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, "手机号", "13800000001");
		type(login, "密码", "123456");
		login.findViewById(android.R.id.content).findViewWithTag("登录").performClick();
		App.until(() -> login.isFinishing());
		MainActivity main = App.next(MainActivity.class);
		MainActivity.tab.getHeadView().getHeadChildView(3).performClick();
		// The entries of the 发现 tab appear only after the tab has loaded, so the test waits for
		// the tagged entry before tapping it.
		App.until(() -> main.findViewById(android.R.id.content).findViewWithTag(entry) != null);
		main.findViewById(android.R.id.content).findViewWithTag(entry).performClick();
		return App.next(screen);
	}

	/**
	 * Finds the EditText by view tag under the content view and replaces its text. A missing tag
	 * makes the cast or the call fail.
	 */
	public static void type(Activity screen, String tag, String text) {
		((EditText) screen.findViewById(android.R.id.content).findViewWithTag(tag)).setText(text);
	}

	@Test
	public void aTopicWithAPictureAVoiceAndTheEmojiPanelIsPublished() throws Exception {
		Send_HuaTi send = open("发表话题", Send_HuaTi.class);
		View screen = send.findViewById(android.R.id.content);
		// picture: gallery → crop → upload
		LinearLayout files = (LinearLayout) send.findViewById(R.id.files);
		files.getChildAt(0).performClick();
		// The picture menu opens as a popup window, which is why the option is looked up in the
		// latest popup's content.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("从相册选择").performClick();
		File picture = new File(send.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Passing back the intent the screen started makes Robolectric deliver the result with the
		// matching request code.
		shadowOf(send).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		ICropImageActivity crop = App.next(ICropImageActivity.class);
		crop.findViewById(R.id.okBtn).performClick();
		// crop.getIntent() is the intent the send screen started, so the crop result reaches the
		// send screen's onActivityResult.
		shadowOf(send).receiveResult(crop.getIntent(), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		// The picture counts as added only when the upload has finished and an entry has been
		// added to list.
		App.until(() -> send.list.size() == 1);

		// voice: hold the record button, the microphone's bytes, release → upload
		screen.findViewWithTag("语音").performClick();
		AudioRecordButton record = (AudioRecordButton) send.findViewById(R.id.btnRecord);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Two seconds of looper time pass while the button is held, so the recorder treats the
		// press as a real recording.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Field file = AudioRecordButton.class.getDeclaredField("mFilePath");
		file.setAccessible(true);
		// The recorder's private file path is read by reflection and overwritten, so the upload
		// carries known bytes that can be compared with the stored ones.
		Files.write(Paths.get((String) file.get(record)), "#!AMR\n".getBytes());
		record.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 1, 1, 0));
		App.until(() -> send.list.size() == 2);
		assertEquals(View.GONE, record.getVisibility());
		String voice = send.list.get(1).path;
		// The voice is stored on the fake server under the path kept in list, with exactly the
		// bytes written above.
		assertArrayEquals("#!AMR\n".getBytes(), Backend.uploads().get(voice));
		// tapping the voice plays it from the server
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CommonUtily.url + voice), new ShadowMediaPlayer.MediaInfo(1000, 0));
		files.getChildAt(1).findViewWithTag("VideoPath").performClick();
		assertTrue(send.player.isPlaying());

		screen.findViewWithTag("表情").performClick();
		assertEquals(View.VISIBLE, send.findViewById(R.id.ll_facechoose).getVisibility());
		// Idling lets the panel's pager create its emoji grids before the first grid is read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView faces = (GridView) ((ViewGroup) send.findViewById(R.id.vp_contains)).getChildAt(0);
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		Editable content = ((EditText) screen.findViewWithTag("内容")).getText();
		assertEquals("[微笑]", content.toString());
		// The inserted code is shown as one ImageSpan over the text "[微笑]".
		assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);

		// The typed title and content replace the emoji text, so the content assertion below
		// expects only the typed sentence.
		type(send, "标题", "宝宝会翻身了");
		type(send, "内容", "今天第一次自己翻身");
		send.findViewById(R.id.righttitle).performClick();
		App.until(() -> send.isFinishing());
		Map<String, Object> topic = Backend.first("topic", "title", "宝宝会翻身了");
		assertEquals("今天第一次自己翻身", topic.get("content"));
		// The topic stores the picture path in pics and the voice path in videos, both taken from
		// list.
		assertEquals(send.list.get(0).path, topic.get("pics"));
		assertEquals(voice, topic.get("videos"));
		assertEquals("1", topic.get("store_id"));
	}

	@Test
	public void aOneCharacterTitleIsRefused() {
		Send_HuaTi send = open("发表话题", Send_HuaTi.class);
		type(send, "标题", "宝");
		type(send, "内容", "今天第一次自己翻身");
		send.findViewById(R.id.righttitle).performClick();
		assertEquals("标题不能少于2字~", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
		// The refusal happens before any request is sent, so the topic table stays empty.
		assertTrue(Backend.table("topic").isEmpty());
	}

	@Test
	public void theStoreProfileShowsTheStoreDialsMapsAndSendsAMessage() {
		Find_MengDian_ZiLiao store = open("门店资料", Find_MengDian_ZiLiao.class);
		View screen = store.findViewById(android.R.id.content);
		// The profile loads asynchronously, and a filled store number marks the end of the load.
		App.until(() -> "HLM0001".equals(((TextView) screen.findViewWithTag("store_no")).getText().toString()));
		String shown = App.describe(screen);
		for (String text : new String[] { "怀了妈母婴生活馆（福田店）", "已认证", "会员1", "0755-83336666", "广东省深圳市福田区深南大道1001号" }) {
			assertTrue(shown, shown.contains(text));
		}
		assertNotNull(((ImageView) screen.findViewWithTag("二维码")).getDrawable());
		V1Adapter<?> posters = (V1Adapter<?>) ((ViewFlow) store.findViewById(R.id.viewflow)).getAdapter();
		// Poster 1 is the second stored poster, and its path is prefixed with the server URL.
		assertEquals(CommonUtily.url + "/Uploads/store/1/poster2.jpg", posters.get(1));
		TencentMap map = ((TencentMapView) store.findViewById(R.id.mapviewOverlay)).getMap();
		// The embedded map opens at zoom 12, with its first marker and its centre on the store's
		// coordinates.
		assertEquals(12, map.getZoomLevel());
		assertEquals(22.543096, map.getMarkers().get(0).getPosition().getLatitude(), 1e-6);
		assertEquals(114.057865, map.getMapCenter().getLongitude(), 1e-6);

		screen.findViewWithTag("打电话").performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Calling only opens the dialer with the number filled in, using ACTION_DIAL and a tel:
		// URI.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-83336666", dial.getDataString());

		screen.findViewWithTag("地图").performClick();
		Find_Map full = App.next(Find_Map.class);
		TencentMap fullMap = ((TencentMapView) full.findViewById(R.id.mapviewOverlay)).getMap();
		// The full map adds its marker after loading, so the test waits for exactly one marker.
		App.until(() -> fullMap.getMarkers().size() == 1);
		assertEquals(114.057865, fullMap.getMarkers().get(0).getPosition().getLongitude(), 1e-6);

		screen.findViewWithTag("私信").performClick();
		KongJian_SiXin message = App.next(KongJian_SiXin.class);
		assertEquals("私信给怀了妈母婴生活馆（福田店）", ((TextView) message.findViewById(R.id.title)).getText().toString());
		type(message, "内容", "周末营业吗？");
		message.findViewById(android.R.id.content).findViewWithTag("发送").performClick();
		App.until(() -> message.isFinishing());
		Map<String, Object> sent = Backend.first("message", "content", "周末营业吗？");
		// The message is addressed to the store's member id, with the receiver-type value the
		// screen sends.
		assertEquals("2", sent.get("rev_usertype"));
		assertEquals("1", sent.get("rev_member_id"));
	}

	@Test
	public void anEmptyPrivateMessageIsRefused() {
		Find_MengDian_ZiLiao store = open("门店资料", Find_MengDian_ZiLiao.class);
		// A visible certification badge shows that the profile has loaded, which the
		// private-message button needs.
		App.until(() -> store.findViewById(android.R.id.content).findViewWithTag("是否认证").getVisibility() == View.VISIBLE);
		store.findViewById(android.R.id.content).findViewWithTag("私信").performClick();
		KongJian_SiXin message = App.next(KongJian_SiXin.class);
		message.findViewById(android.R.id.content).findViewWithTag("发送").performClick();
		assertEquals("请输入私信内容~", ShadowToast.getTextOfLatestToast());
		assertFalse(message.isFinishing());
		// An empty message is refused with a toast and no row is written.
		assertTrue(Backend.table("message").isEmpty());
	}
}
