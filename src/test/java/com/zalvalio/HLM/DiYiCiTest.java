/*
 * Covers the baby's first-times records: listing them, adding one with a tag, picture or voice,
 * and editing it. The helpers sit between the tests and KongJian_DiYiCi_State. tags opens the tag
 * popup, and tapTag picks a tag by pager page and grid position. addPicture and recordVoice each
 * add one item to the media strip and wait for the upload to show there. state signs in and builds
 * the add screen directly. The tests then check the babyfirst row in Backend, the refusals for a
 * sixth picture, a picture after a voice, and a save with no media.
 */
package com.zalvalio.HLM;

import static com.zalvalio.HLM.MomentTest.choose;
import static com.zalvalio.HLM.MomentTest.strip;
import static com.zalvalio.HLM.MomentTest.type;
import static com.zalvalio.HLM.SpaceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import Fast.WeChatRecorder.AudioRecordButton;

import com.zalvalio.utils.CommonUtily;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import backend.Backend;
import hlm.App;

/** The baby's first times: the list, adding one (tag, picture or voice) and editing it. */
@RunWith(RobolectricTestRunner.class)
public class DiYiCiTest {
	@Before
	public void server() {
		App.server();
	}

	/** Opens the tag popup once the tags have loaded. */
	static View tags(KongJian_DiYiCi_State state) {
		// The tap is made as part of each check, so it is repeated until the tags have loaded and
		// a popup is showing.
		App.until(() -> {
			tag(state, "第一次").performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && popup.isShowing();
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void tapTag(View popup, int page, int position) {
		ViewPager pager = (ViewPager) popup.findViewById(R.id.face_viewpager);
		// The popup's pager must hold both tag pages before a page can be picked by index.
		App.until(() -> pager.getChildCount() == 2);
		GridView grid = (GridView) pager.getChildAt(page);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	static void addPicture(Activity a, View add) throws Exception {
		// The strip size is read before the tap, and the wait below needs exactly one more child
		// after the crop and upload.
		int count = strip(a).getChildCount();
		add.performClick();
		gallery(a, picture(1600, 700));
		crop(a);
		App.until(() -> strip(a).getChildCount() == count + 1);
	}

	/** Holds 录音's button long enough to record; the recording is the file the test writes. */
	static void recordVoice(KongJian_DiYiCi_State state) throws Exception {
		tag(state, "录音").performClick();
		AudioRecordButton button = (AudioRecordButton) state.findViewById(R.id.btnRecord);
		// Idling first lets the record button become ready after the 录音 tap.
		shadowOf(Looper.getMainLooper()).idle();
		// Event times come from SystemClock so they match the looper clock that idleFor moves
		// forward. The hold lasts 600 plus 1000 ms.
		long down = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		java.lang.reflect.Field path = AudioRecordButton.class.getDeclaredField("mFilePath");
		path.setAccessible(true);
		Files.write(Paths.get((String) path.get(button)), "#!AMR\n a short voice".getBytes());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		// After a voice is saved the strip holds two children, which the deleted-voice test brings
		// back down to one.
		App.until(() -> strip(state).getChildCount() == 2);
	}

	static KongJian_DiYiCi_State state() {
		signIn(true);
		return Robolectric.buildActivity(KongJian_DiYiCi_State.class).setup().get();
	}

	@Test
	public void aFirstTimeWithATagAPictureAndThePlaceAndVisibilityChosenIsAddedThenEdited() throws Exception {
		String baby = signIn(true);
		tag(space().get(), "第一次").performClick();
		KongJian_DiYiCi list = open(KongJian_DiYiCi.class);
		list.findViewById(R.id.righttitle).performClick();
		KongJian_DiYiCi_State state = open(KongJian_DiYiCi_State.class);
		// Opening the add screen finishes the list screen, so the list is rebuilt when the test
		// returns to it.
		assertTrue(list.isFinishing());

		View popup = tags(state);
		// Two dots mean the tags span two pager pages, which tapTag relies on.
		assertEquals(2, ((ViewGroup) popup.findViewById(R.id.face_dots_container)).getChildCount());
		popup.findViewById(R.id.i1).performClick();
		tapTag(popup, 0, 0);
		assertEquals("翻身", ((TextView) tag(state, "statename")).getText().toString());
		tag(state, "表情").performClick();
		assertEquals(View.VISIBLE, state.findViewById(R.id.ll_facechoose).getVisibility());
		tag(state, "可见范围").performClick();
		choose(0);
		// The place row becomes tappable only after the location has loaded.
		App.until(() -> tag(state, "所在位置").hasOnClickListeners());
		tag(state, "所在位置").performClick();
		choose(1);
		assertEquals("广东省深圳市福田区深南大道", ((TextView) tag(state, "位置")).getText().toString());
		addPicture(state, tag(state, "添加图片"));

		type(state, "第一次自己翻身");
		// The month argument counts from zero: 2016, 4, 20 is stored as 2016-05-20, and later
		// 2016, 5, 1 becomes 2016-06-01.
		ZiLiaoTest.pickDate(tag(state, "时间"), 2016, 4, 20);
		state.findViewById(R.id.righttitle).performClick();
		KongJian_DiYiCi after = open(KongJian_DiYiCi.class);
		// The row fetched here is read again after the edit, and the test expects the edited
		// values in it.
		Map<String, Object> first = Backend.first("babyfirst", "baby_id", baby);
		assertTrue(Backend.uploads().containsKey(first.get("pics")));
		assertEquals("1 翻身 1 1 广东省深圳市福田区深南大道", first.get("tag_id") + " " + first.get("tag_name") + " " + first.get("is_first") + " "
				+ first.get("visible_range") + " " + first.get("location"));
		assertEquals("2016-05-20", first.get("add_time"));
		ListView firsts = (ListView) after.findViewById(R.id.listView1);
		App.until(() -> firsts.getCount() == 1);
		// The list row's description is expected to contain 第一次翻身.
		assertTrue(App.describe(firsts.getAdapter().getView(0, null, firsts)).contains("第一次翻身"));

		firsts.performItemClick(firsts.getAdapter().getView(0, null, firsts), 0, 0);
		KongJian_DiYiCi_Update edit = open(KongJian_DiYiCi_Update.class);
		assertEquals("第一次自己翻身", ((EditText) tag(edit, "内容")).getText().toString());
		type(edit, "第一次自己翻过身来");
		ZiLiaoTest.pickDate(tag(edit, "时间"), 2016, 5, 1);
		edit.findViewById(R.id.righttitle).performClick();
		open(KongJian_DiYiCi.class);
		// Saving the edit replaces both the content and the date in the row.
		assertEquals("第一次自己翻过身来 2016-06-01", first.get("content") + " " + first.get("add_time"));
	}

	@Test
	public void aVoiceFirstTimeWithACustomTagPlaysFromTheServer() throws Exception {
		String baby = signIn(true);
		KongJian_DiYiCi_State state = Robolectric.buildActivity(KongJian_DiYiCi_State.class).setup().get();
		// Page 1, position 1 does not set a tag. It starts a screen for a custom tag, which
		// returns its result.
		tapTag(tags(state), 1, 1);
		IntentForResult custom = shadowOf(state).getNextStartedActivityForResult();
		KongJian_DiYiCi_ZDY zdy = Robolectric.buildActivity(KongJian_DiYiCi_ZDY.class, custom.intent).setup().get();
		((EditText) tag(zdy, "标签")).setText("游泳");
		zdy.findViewById(R.id.righttitle).performClick();
		// The custom-tag screen's result code and intent are handed back to the add screen, which
		// then shows 游泳 as the tag.
		shadowOf(state).receiveResult(custom.intent, shadowOf(zdy).getResultCode(), shadowOf(zdy).getResultIntent());
		assertEquals("游泳", ((TextView) tag(state, "statename")).getText().toString());

		recordVoice(state);
		// The voice is stored under /Uploads/2/. The first stored path with that prefix is the
		// recording.
		String voice = Backend.uploads().keySet().stream().filter(path -> path.startsWith("/Uploads/2/")).findFirst().get();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CommonUtily.url + voice), new ShadowMediaPlayer.MediaInfo(1000, 0));
		strip(state).getChildAt(0).findViewWithTag("VideoPath").performClick();
		// Playback uses the server URL of the voice, and the player must be started.
		assertEquals(DataSource.toDataSource(CommonUtily.url + voice), shadowOf(state.player).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(state.player).getState());

		type(state, "第一次下水游泳");
		state.findViewById(R.id.righttitle).performClick();
		open(KongJian_DiYiCi.class);
		Map<String, Object> first = Backend.first("babyfirst", "baby_id", baby);
		// A custom tag is saved with tag_id -999. The voice path goes into video and pics stays
		// empty, which gives the trailing space.
		assertEquals("-999 游泳 " + voice + " ", first.get("tag_id") + " " + first.get("tag_name") + " " + first.get("video") + " " + first.get("pics"));
	}

	@Test
	public void aSixthPictureIsRefused() throws Exception {
		KongJian_DiYiCi_State state = state();
		// Each pass taps the strip's last child, the add slot, so five pictures leave six
		// children.
		for (int i = 0; i < 5; i++) addPicture(state, strip(state).getChildAt(i));
		strip(state).getChildAt(5).performClick();
		// Tapping the slot after five pictures shows the limit toast and adds nothing, so the
		// count stays 6.
		assertEquals("添加上限", ShadowToast.getTextOfLatestToast());
		assertEquals(6, strip(state).getChildCount());
	}

	@Test
	public void aPictureAfterAVoiceIsRefused() throws Exception {
		KongJian_DiYiCi_State state = state();
		recordVoice(state);
		strip(state).getChildAt(1).performClick();
		gallery(state, picture(800, 600));
		assertEquals("请删除语音,只允许上传一种格式文件", ShadowToast.getTextOfLatestToast());
		// An always-true condition lets pending work run once before the strip size is checked
		// again.
		App.until(() -> true);
		assertEquals(2, strip(state).getChildCount());
	}

	@Test
	public void aDeletedVoiceIsNotSaved() throws Exception {
		KongJian_DiYiCi_State state = state();
		recordVoice(state);
		tag(state, "删除").performClick();
		assertEquals(1, strip(state).getChildCount());
		type(state, "第一次下水游泳");
		state.findViewById(R.id.righttitle).performClick();
		// With the only voice deleted and no picture, saving is refused with this toast.
		assertEquals("请上传图片或录音", ShadowToast.getTextOfLatestToast());
	}
}
