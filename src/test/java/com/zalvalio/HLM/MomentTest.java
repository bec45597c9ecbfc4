/*
 * Publishes and edits baby moments end to end. Each test signs in through SpaceTest, opens the
 * space tab or a moment screen, drives pickers, dialogs and recorders by clicking tagged views,
 * then checks the rows and uploads that Backend holds. Screens started by another screen are
 * picked up with open(). Results from a second activity are handed back by hand with
 * receiveResult, because Robolectric does not pass them between separately built activities.
 * Settings that change behaviour, such as Wifi only, original picture and the stored store id, are
 * saved directly before the screen opens.
 */
package com.zalvalio.HLM;

import static com.zalvalio.HLM.SpaceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import Fast.View.MovieRecorderView;
import Fast.View.TencentMapView;

import boss.zhipin.video.FFmpegRecorderActivity;

import com.zalvalio.HLM.Frament.KongJianFrament;
import com.zalvalio.utils.DAL_Wifi1;
import com.zalvalio.utils.DAL_YuanTu1;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.User_VER;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import backend.Backend;
import hlm.App;

/** Picture, text and video moments: publishing them from the space tab and editing them from its list. */
@RunWith(RobolectricTestRunner.class)
public class MomentTest {
	/**
	 * Runs before every test; each test then signs in and adds its own rows.
	 */
	@Before
	public void server() {
		App.server();
	}

	/**
	 * Fills the tagged 内容 field that every moment screen uses.
	 */
	static void type(Activity a, String text) {
		((EditText) tag(a, "内容")).setText(text);
	}

	/**
	 * Picks the item at that index in the most recent AlertDialog, for example the visibility or
	 * location choices.
	 */
	static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * The row of chosen files: one child per file plus the child that opens the gallery, which is
	 * why one picture gives two children.
	 */
	static LinearLayout strip(Activity a) {
		return (LinearLayout) a.findViewById(R.id.files);
	}

	/** On the recorder: the recording the camera made (a cover and a video the test writes), then 提交. */
	static void record(FFmpegRecorderActivity recorder) throws Exception {
		MovieRecorderView view = (MovieRecorderView) recorder.findViewById(R.id.movieRecorderView1);
		// The video file holds a few text bytes; the tests check where it is uploaded, not what it
		// contains.
		File video = File.createTempFile("recording", ".mp4", RuntimeEnvironment.getApplication().getCacheDir());
		Files.write(video.toPath(), "ftypmp42 a short video".getBytes());
		// Sets both private recorder fields by reflection, so 提交 finds a cover and a video as if
		// the camera had written them; setAccessible is required because the fields are not
		// public.
		for (String field : new String[] { "mCaptureFile", "mVecordFile" }) {
			java.lang.reflect.Field f = MovieRecorderView.class.getDeclaredField(field);
			f.setAccessible(true);
			f.set(view, field.equals("mCaptureFile") ? picture(480, 480) : video);
		}
		tag(recorder, "提交").performClick();
	}

	@Test
	public void aPhotoMomentWithAPlaceNearbyGoesToTheFamilyAndTheCommunity() throws Exception {
		String baby = signIn(true);
		ActivityController<MainActivity> main = space();
		tag(main.get(), "照片").performClick();
		gallery(main.get(), picture(1000, 800));
		KongJian_BianHa moment = open(KongJian_BianHa.class);
		// One chosen picture plus the add child.
		assertEquals(2, strip(moment).getChildCount());

		// With one picture, index 1 is the add child; after the crop the strip holds two pictures
		// and the add child, so three children.
		strip(moment).getChildAt(1).performClick();
		gallery(moment, picture(1600, 700));
		crop(moment);
		App.until(() -> strip(moment).getChildCount() == 3);
		// Deleting the first picture drops the count back to two.
		strip(moment).getChildAt(0).findViewById(R.id.delete).performClick();
		assertEquals(2, strip(moment).getChildCount());

		tag(moment, "时间").performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so 4 is May and the time field reads 2016-05-20.
		date.updateDate(2016, 4, 20);
		date.getButton(Dialog.BUTTON_POSITIVE).performClick();
		App.until(() -> "2016-05-20".equals(((TextView) moment.findViewById(R.id.time)).getText().toString()));
		tag(moment, "可见范围").performClick();
		// Item 2 of the visibility choices shows 加到社区 and is saved as visible_range "3".
		choose(2);
		assertEquals("加到社区", ((TextView) tag(moment, "范围")).getText().toString());
		tag(moment, "所在位置").performClick();
		choose(2);
		// The location choice starts Select_Location for a result; the test builds the picker from
		// that intent and waits until its list shows five places.
		IntentForResult more = shadowOf(moment).getNextStartedActivityForResult();
		Select_Location places = Robolectric.buildActivity(Select_Location.class, more.intent).setup().get();
		ListView list = (ListView) places.findViewById(R.id.listview);
		App.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// Hands the picker's result code and intent back to the moment screen; Robolectric would
		// not do this across separately built activities.
		shadowOf(moment).receiveResult(more.intent, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
		assertEquals("深圳市妇幼保健院", ((TextView) tag(moment, "位置")).getText().toString());

		type(moment, "宝宝今天会爬了");
		// Publishing to the community first asks for a topic title in a dialog, and its share
		// button publishes both the moment and the topic.
		moment.findViewById(R.id.righttitle).performClick();
		Dialog title = ShadowDialog.getLatestDialog();
		((EditText) title.findViewById(R.id.count)).setText("会爬啦");
		title.findViewById(R.id.share).performClick();
		App.until(() -> moment.isFinishing() && Backend.table("topic").size() == 1);
		Map<String, Object> saved = Backend.first("moment", "baby_id", baby);
		String pic = (String) saved.get("pics");
		// pics holds one path, which must be a key of the uploads and end in .jpg; the assert
		// message shows the path when this fails.
		assertTrue(pic, Backend.uploads().containsKey(pic) && pic.endsWith(".jpg"));
		assertEquals("3", saved.get("visible_range"));
		assertEquals("深圳市妇幼保健院", saved.get("location"));
		assertEquals("2016-05-20", saved.get("release_time"));
		Map<String, Object> topic = Backend.table("topic").get(0);
		// Joins title, content and pics with spaces so one assert checks all three against the
		// topic row.
		assertEquals("会爬啦 宝宝今天会爬了 " + pic, topic.get("title") + " " + topic.get("content") + " " + topic.get("pics"));

		// Cycles main through pause and resume, then expects the space list to hold the new moment
		// and the window text to contain its content.
		main.pause().resume();
		App.until(() -> moments(main.get()).getCount() == 1);
		assertTrue(App.describe(main.get().getWindow().getDecorView()).contains("宝宝今天会爬了"));
	}

	@Test
	public void aTextMomentWithoutABabyTakesTheOriginalPictureOnWifiOnly() throws Exception {
		signIn(false);
		// The Wifi-only and original-picture settings are both saved with state "1" before the
		// space tab opens.
		User_Model.Wifi1 wifiOnly = new User_Model.Wifi1();
		wifiOnly.state = "1";
		new DAL_Wifi1(RuntimeEnvironment.getApplication()).save(wifiOnly);
		User_Model.YuanTu1 original = new User_Model.YuanTu1();
		original.state = "1";
		new DAL_YuanTu1(RuntimeEnvironment.getApplication()).save(original);
		ActivityController<MainActivity> main = space();
		tag(main.get(), "文字").performClick();
		KongJian_BianHa2 moment = open(KongJian_BianHa2.class);

		// With no Wifi network, the add child only shows a toast; once the shadow connectivity
		// manager reports a connected Wifi network, the same click opens the gallery.
		strip(moment).getChildAt(0).performClick();
		assertEquals("非Wifi环境，请先连接Wifi", ShadowToast.getTextOfLatestToast());
		ConnectivityManager cm = (ConnectivityManager) moment.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		strip(moment).getChildAt(0).performClick();
		File picked = picture(800, 600);
		gallery(moment, picked);
		App.until(() -> strip(moment).getChildCount() == 2);

		type(moment, "今天去产检一切都好");
		ZiLiaoTest.pickDate(tag(moment, "时间"), 2016, 4, 20);
		moment.findViewById(R.id.righttitle).performClick();
		App.until(() -> moment.isFinishing());
		Map<String, Object> saved = Backend.first("moment", "baby_id", "");
		assertEquals("2016-05-20", saved.get("release_time"));
		// With original pictures on, the uploaded bytes must equal the picked file's bytes.
		assertArrayEquals(Files.readAllBytes(picked.toPath()), Backend.uploads().get(saved.get("pics")));
		main.pause().resume();
		App.until(() -> moments(main.get()).getCount() == 1);
	}

	@Test
	public void contentUnderFiveCharactersIsRefused() {
		signIn(true);
		// Built directly, without going through the space tab.
		KongJian_BianHa2 moment = Robolectric.buildActivity(KongJian_BianHa2.class).setup().get();
		// Three characters is under the five the screen requires, so nothing is saved and the
		// screen stays open.
		type(moment, "会爬了");
		moment.findViewById(R.id.righttitle).performClick();
		assertEquals("内容不能少于5字~", ShadowToast.getTextOfLatestToast());
		assertFalse(moment.isFinishing());
		assertTrue(Backend.table("moment").isEmpty());
	}

	@Test
	public void aVideoMomentIsRecordedUploadedAndPublished() throws Exception {
		signIn(false);
		ActivityController<MainActivity> main = space();
		tag(main.get(), "视频").performClick();
		// 视频 opens the recorder; after 提交 the recorder finishes and the moment screen gets an info
		// extra of two uploaded paths joined by a comma.
		FFmpegRecorderActivity recorder = open(FFmpegRecorderActivity.class);
		record(recorder);
		KongJian_BianHa1 moment = open(KongJian_BianHa1.class);
		assertTrue(recorder.isFinishing());
		// info[0] is the cover and info[1] is the video under /Uploads/3/, as the saved videos_pic
		// and videos fields show below.
		String[] info = moment.getIntent().getStringExtra("info").split(",");
		assertTrue(Backend.uploads().containsKey(info[0]) && Backend.uploads().containsKey(info[1]) && info[1].startsWith("/Uploads/3/"));

		type(moment, "第一次自己吃饭");
		ZiLiaoTest.pickDate(tag(moment, "时间"), 2016, 4, 20);
		moment.findViewById(R.id.righttitle).performClick();
		App.until(() -> moment.isFinishing());
		Map<String, Object> saved = Backend.first("moment", "videos", info[1]);
		// A video moment saves no pictures, so the joined string starts with a space, followed by
		// the cover info[0] as videos_pic.
		assertEquals(" " + info[0] + " 2016-05-20", saved.get("pics") + " " + saved.get("videos_pic") + " " + saved.get("release_time"));
		main.pause().resume();
		App.until(() -> moments(main.get()).getCount() == 1);
	}

	@Test
	public void aPictureMomentIsEditedFromTheList() throws Exception {
		String baby = signIn(true);
		// The returned row is read again after the edit to see what the edit stored.
		Map<String, Object> row = moment(baby, "/Uploads/1/1_a.jpg,/Uploads/1/2_b.jpg", "", "");
		ActivityController<MainActivity> main = space();
		ListView list = moments(main.get());
		App.until(() -> list.getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		KongJian_BianHa_Update edit = open(KongJian_BianHa_Update.class);
		assertEquals("宝宝第一次笑出声", ((EditText) tag(edit, "内容")).getText().toString());
		assertEquals("2016-05-01 10:00:00", ((TextView) edit.findViewById(R.id.time)).getText().toString());

		// Deletes the first picture, which leaves /Uploads/1/2_b.jpg; visibility choice 1 is saved
		// as visible_range "2".
		strip(edit).getChildAt(0).findViewById(R.id.delete).performClick();
		tag(edit, "可见范围").performClick();
		choose(1);
		type(edit, "宝宝第一次笑出了声音");
		ZiLiaoTest.pickDate(tag(edit, "时间"), 2016, 4, 20);
		edit.findViewById(R.id.righttitle).performClick();
		App.until(() -> edit.isFinishing());
		assertEquals("宝宝第一次笑出了声音 /Uploads/1/2_b.jpg 2 2016-05-20", row.get("content") + " " + row.get("pics") + " " + row.get("visible_range") + " " + row.get("release_time"));
	}

	@Test
	public void aVideoMomentIsEditedWithANewRecording() throws Exception {
		signIn(false);
		Map<String, Object> row = moment("", "", "/Uploads/3/1_old.mp4", "/Uploads/1/2_old.png");
		ActivityController<MainActivity> main = space();
		ListView list = moments(main.get());
		App.until(() -> list.getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// A video moment opens KongJian_BianHa_Update1. The test takes the started intent itself
		// and keeps the controller, so it can pause and resume that screen later.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(KongJian_BianHa_Update1.class.getName(), intent.getComponent().getClassName());
		ActivityController<KongJian_BianHa_Update1> edit = Robolectric.buildActivity(KongJian_BianHa_Update1.class, intent).setup();

		tag(edit.get(), "添加图片").performClick();
		FFmpegRecorderActivity recorder = open(FFmpegRecorderActivity.class);
		assertEquals("1", recorder.getIntent().getStringExtra("state"));
		record(recorder);
		App.until(() -> recorder.isFinishing());
		// Pause and resume come after the recorder finishes and before typing and saving; the
		// saved video must differ from the old path and its cover must be uploaded.
		edit.pause().resume();
		type(edit.get(), "宝宝第一次自己走路");
		ZiLiaoTest.pickDate(tag(edit.get(), "时间"), 2016, 4, 20);
		edit.get().findViewById(R.id.righttitle).performClick();
		App.until(() -> edit.get().isFinishing());
		assertEquals("宝宝第一次自己走路 2016-05-20", row.get("content") + " " + row.get("release_time"));
		assertTrue(row.get("videos").toString().startsWith("/Uploads/3/") && !row.get("videos").equals("/Uploads/3/1_old.mp4"));
		assertTrue(Backend.uploads().containsKey(row.get("videos_pic")));
	}

	@Test
	public void aTopicTheCommunityRefusesIsNotShownAsPublished() {
		signIn(true);
		User_Model.Verify left = User_Common.getVerify(RuntimeEnvironment.getApplication());
		// A store id of 0 replaces every stored verify record, so publishing to the community is
		// refused with 门店不存在 and no topic row is kept.
		left.store_id = 0;
		new User_VER(RuntimeEnvironment.getApplication()).deleteWhere("1=1");
		new User_VER(RuntimeEnvironment.getApplication()).save(left);
		KongJian_BianHa moment = Robolectric.buildActivity(KongJian_BianHa.class).setup().get();
		tag(moment, "可见范围").performClick();
		choose(2);
		type(moment, "宝宝今天会爬了");
		moment.findViewById(R.id.righttitle).performClick();
		Dialog title = ShadowDialog.getLatestDialog();
		((EditText) title.findViewById(R.id.count)).setText("会爬啦");
		title.findViewById(R.id.share).performClick();
		App.until(() -> moment.isFinishing() && "话题发布失败：门店不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Backend.table("topic").isEmpty());
	}

	/** The location listener: one at a time on the place list, and none left once a screen is gone before its fix. */
	@Test
	public void locationUpdatesStopWhenNoLongerWanted() throws Exception {
		signIn(true);
		// before a fix (only visible() lets the main looper run)
		ActivityController<Select_Location> twice = Robolectric.buildActivity(Select_Location.class).create().start().resume();
		// 定位 is clicked before visible(); the list must still fill with five places once the
		// looper runs.
		Select_Location places = twice.get();
		tag(places, "定位").performClick();
		twice.visible();
		ListView list = (ListView) places.findViewById(R.id.listview);
		App.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		// A second picker is destroyed straight after resume, before any fix; after the main
		// looper idles, its map must have no markers.
		ActivityController<Select_Location> left = Robolectric.buildActivity(Select_Location.class).create().start().resume().pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((TencentMapView) left.get().findViewById(R.id.mapviewOverlay)).getMap().getMarkers().isEmpty());

		Context app = RuntimeEnvironment.getApplication();
		KongJianFrament.momentList.Info moment = new KongJianFrament.momentList.Info();
		moment.content = "宝宝第一次笑出声";
		KongJian_DiYiCi.BabyfirstList.Info first = new KongJian_DiYiCi.BabyfirstList.Info();
		first.content = "第一次自己翻身";
		// Every screen with a 所在位置 entry is built with the extras it reads (an info pair, a moment
		// or a babyfirst row) and destroyed at once; after idling, its 所在位置 view must have no
		// click listener.
		for (Intent intent : new Intent[] { new Intent(app, KongJian_BianHa.class), new Intent(app, KongJian_BianHa2.class),
				new Intent(app, KongJian_BianHa1.class).putExtra("info", "/a.png,/b.mp4"), new Intent(app, KongJian_BianHa_Update.class).putExtra("info", moment),
				new Intent(app, KongJian_BianHa_Update1.class).putExtra("info", moment),
				new Intent(app, KongJian_DiYiCi_State.class), new Intent(app, KongJian_DiYiCi_Update.class).putExtra("info", first) }) {
			// The class is taken from the intent's component, so each screen type is built with
			// its own intent.
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.create().start().resume().pause().stop().destroy().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(screen.getClass().getName(), tag(screen, "所在位置").hasOnClickListeners());
		}
	}
}
