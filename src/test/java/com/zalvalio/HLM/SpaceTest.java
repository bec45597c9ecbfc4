/*
 * Tests the baby space tab of the main screen and supplies static helpers that other tests reuse.
 * The helpers sign in with an optional baby, insert moments on the backend, write real PNG files,
 * and answer the gallery and crop screens through Robolectric's started-activity queues. The one
 * test seeds a moment, opens the space tab, and waits for the list and baby name. It then picks
 * and crops a new background and waits until the backend row, the upload store and the image
 * view's bitmap all agree. Waits go through App.until, since the screen fills in after it is
 * built.
 */
package com.zalvalio.HLM;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import Fast.Activity.ICropImageActivity;
import Fast.Helper.ImageHelper;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.DAL_BaoBao_Info;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Backend;
import hlm.App;

/** The baby space tab; its static helpers serve the other space tests. */
@RunWith(RobolectricTestRunner.class)
public class SpaceTest {
	/** A signed-in member 小米; with a baby 豆豆 chosen as the current baby when baby is true. Returns the baby's id or "". */
	static String signIn(boolean baby) {
		// Registers the member on the backend first; the row read back supplies the ids saved in
		// the local login below.
		App.member("13800000001", "123456", "小米");
		Map<String, Object> member = Backend.first("member", "username", "13800000001");
		User_Model.Verify v = new User_Model.Verify();
		v.username = "13800000001";
		v.password = "123456";
		// These casts need the backend to hold the ids as Integer; TabsTest.signIn parses them
		// from their string form instead.
		v.userid = (Integer) member.get("id");
		v.store_id = (Integer) member.get("store_id");
		new User_VER(RuntimeEnvironment.getApplication()).save(v);
		// Without a baby the empty string is returned and no current baby is saved.
		if (!baby) return "";
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("member_id", member.get("id"));
		row.put("childhood_name", "豆豆");
		row.put("birthday", "2015-01-01");
		// Empty picture fields, so a test can wait for bg_pic to become non-empty after an upload.
		row.put("head_pic", "");
		row.put("bg_pic", "");
		// The inserted row's id turned into a String, used both as the saved current baby and as
		// the return value.
		String id = Backend.insert("baby", row).get("id") + "";
		User_Model.BaoBaoInfo b = new User_Model.BaoBaoInfo();
		b.baobaoid = id;
		new DAL_BaoBao_Info(RuntimeEnvironment.getApplication()).save(b);
		return id;
	}

	/** A moment of 小米's on the backend, as publishing leaves it. */
	static Map<String, Object> moment(String baby, String pics, String videos, String cover) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		// Attaches the moment to the member signIn registers, so signIn must have run first or
		// first() finds no row.
		row.put("member_id", Backend.first("member", "username", "13800000001").get("id"));
		row.put("baby_id", baby);
		row.put("content", "宝宝第一次笑出声");
		row.put("pics", pics);
		row.put("videos", videos);
		row.put("videos_pic", cover);
		row.put("visible_range", "1");
		row.put("release_time", "2016-05-01 10:00:00");
		return Backend.insert("moment", row);
	}

	/** A real PNG file of the given size, as the gallery would hand back. */
	static File picture(int width, int height) throws Exception {
		File file = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		// A fresh TYPE_INT_RGB buffer is all black; ImageIO writes it to the temp file in the
		// app's cache directory.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	static View tag(Activity a, String tag) {
		// Searches the whole window from the decor view, so tagged views in any fragment of the
		// activity are found; null when none has the tag.
		return a.getWindow().getDecorView().findViewWithTag(tag);
	}

	/** In the open photo dialog, 从相册选择, and the gallery answers with the file. */
	static void gallery(Activity a, File file) {
		// The photo popup must be the latest popup window; tapping 从相册选择 must start a pick for
		// result, which is taken off the queue and answered with the file's Uri.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("从相册选择").performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** The crop screen the activity started: 确定, and its result goes back. */
	static void crop(Activity a) {
		// Takes the next for-result start, which must be the crop screen with request code 100,
		// then builds that screen from the same intent so it crops the same picture.
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ICropImageActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(100, next.requestCode);
		ICropImageActivity crop = Robolectric.buildActivity(ICropImageActivity.class, next.intent).setup().get();
		crop.findViewById(R.id.okBtn).performClick();
		// Hands the crop screen's result code and intent back to the caller as its activity
		// result, as if the crop screen had finished.
		shadowOf(a).receiveResult(next.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	/** Opens the screen the app starts next, once it has started it. */
	static <T extends Activity> T open(Class<T> type) {
		// Polls until the next queued start targets the given class; peek leaves the intent
		// queued, so App.next can then open it.
		App.until(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && type.getName().equals(next.getComponent().getClassName());
		});
		return App.next(type);
	}

	/** The main screen on its 空间 tab, once the tab's page is there. */
	static ActivityController<MainActivity> space() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Head child 2 is the space tab; its page counts as ready once a view tagged 宝宝名 exists.
		MainActivity.tab.getHeadView().getHeadChildView(2).performClick();
		App.until(() -> tag(main.get(), "宝宝名") != null);
		return main;
	}

	static ListView moments(Activity a) {
		// Climbs from the baby name view until an ancestor contains listView1; some ancestor must
		// hold it, since the loop has no other stop.
		View view = tag(a, "宝宝名");
		while (view.findViewById(R.id.listView1) == null) view = (View) view.getParent();
		return (ListView) view.findViewById(R.id.listView1);
	}

	@Before
	public void server() {
		// Only the server starts here; each test calls signIn itself, because it chooses whether a
		// baby exists.
		App.server();
	}

	@Test
	public void theSpaceShowsTheBabyAndItsMomentsAndTakesANewBackground() throws Exception {
		String baby = signIn(true);
		// Changes the content on the returned row; the assertion below expects the screen to show
		// this changed text.
		moment(baby, "", "", "").put("content", "今天会翻身了");
		MainActivity main = space().get();
		App.until(() -> moments(main).getCount() == 1);
		// The described view tree is also the assertion message, so a failure prints what was on
		// screen.
		String shown = App.describe(main.getWindow().getDecorView());
		assertTrue(shown, shown.contains("[宝宝名] 豆豆") && shown.contains("今天会翻身了"));

		// Tapping the background image opens the photo popup that the gallery helper expects to
		// find.
		main.findViewById(R.id.bjt).performClick();
		gallery(main, picture(1600, 700));
		crop(main);
		// The baby row starts with an empty bg_pic, so this waits for the upload to finish and the
		// row to be updated.
		App.until(() -> !"".equals(Backend.first("baby", "id", baby).get("bg_pic")));
		String url = CommonUtily.url + Backend.first("baby", "id", baby).get("bg_pic");
		assertTrue(Backend.uploads().containsKey(Backend.first("baby", "id", baby).get("bg_pic")));
		ImageView bg = (ImageView) main.findViewById(R.id.bjt);
		// Waits for the image to reach the memory cache first, so the identity check below is not
		// made against null.
		App.until(() -> new ImageHelper(main).getBitmapFromMemoryCache(url) != null);
		// Reference equality: the view must show the very bitmap cached under the background's
		// full URL.
		App.until(() -> ((BitmapDrawable) bg.getDrawable()).getBitmap() == new ImageHelper(main).getBitmapFromMemoryCache(url));
	}
}
