/*
 * Walks through the photo and video screens reached from the main space. The test signs in and
 * stores one PNG under four upload paths plus a small MP4 in Backend. It then posts two moments,
 * one dated April 2016 and one May 2016. From MainActivity it opens the photo months list, one
 * month's grid and the picture slider, and checks the intent extras each screen receives. It then
 * opens the video months, the video grid and the player, and drives the player through the shadow
 * VideoView. The screen helpers come from SpaceTest, and tap waits for a list to finish loading
 * before it clicks.
 */
package com.zalvalio.HLM;

import static com.zalvalio.HLM.SpaceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import boss.zhipin.md.video.VideoInternetAct;

import com.zalvalio.utils.CommonUtily;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import backend.Backend;
import hlm.App;

/** All photos and all videos: month cards, a month's grid, the picture slider and the video player. */
@RunWith(RobolectricTestRunner.class)
public class AllPicTest {
	@Before
	public void server() {
		App.server();
	}

	static int items(AbsListView list) {
		// Only a ListView has header and footer rows. Other AbsListViews, such as grids, are
		// counted in full.
		int extra = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0;
		return list.getCount() - extra;
	}

	/** Waits for the list to hold count items, then taps the one at position. */
	static void tap(Activity a, int id, int count, int position) {
		AbsListView list = (AbsListView) a.findViewById(id);
		App.until(() -> items(list) == count);
		// The adapter builds a fresh row view for the click, so the row does not need to be on
		// screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void photosAndVideosAreShownByMonthAndOpenInTheSliderAndThePlayer() throws Exception {
		String baby = signIn(true);
		byte[] png = Files.readAllBytes(picture(300, 200).toPath());
		// The same PNG bytes are stored under four paths, so every picture the moments refer to
		// can be downloaded.
		for (String path : new String[] { "/Uploads/1/1_a.png", "/Uploads/1/2_b.png", "/Uploads/1/3_c.png", "/Uploads/1/5_v.png" }) Backend.uploads().put(path, png);
		Backend.uploads().put("/Uploads/3/4_v.mp4", new byte[] { 0, 0, 0, 24 });
		moment(baby, "/Uploads/1/1_a.png,/Uploads/1/2_b.png", "", "").put("release_time", "2016-04-10 09:00:00");
		moment(baby, "/Uploads/1/3_c.png", "/Uploads/3/4_v.mp4", "/Uploads/1/5_v.png").put("release_time", "2016-05-02 18:30:00");
		MainActivity main = space().get();

		tag(main, "所有照片").performClick();
		KongJian_All_Pic months = open(KongJian_All_Pic.class);
		// The months are listed newest first, so position 1 of the two is 2016-04. The description
		// check below confirms that order.
		tap(months, R.id.listView1, 2, 1);
		assertTrue(App.describe(months.getWindow().getDecorView()).contains("[daterange] 2016-05 [图片] [daterange] 2016-04"));
		KongJian_All_pic1 april = open(KongJian_All_pic1.class);
		assertEquals("2016-04", april.getIntent().getStringExtra("daterange"));
		tap(april, R.id.gridView1, 2, 1);
		Look_Pic look = open(Look_Pic.class);
		// The slider receives the April moment's two picture paths in their stored order.
		assertArrayEquals(new String[] { "/Uploads/1/1_a.png", "/Uploads/1/2_b.png" }, look.getIntent().getStringArrayExtra("topic_pics"));
		assertEquals("1/2", ((TextView) tag(look, "页数")).getText().toString());

		tag(main, "所有视频").performClick();
		tap(open(KongJian_All_Video.class), R.id.listView1, 1, 0);
		tap(open(KongJian_All_Video1.class), R.id.gridView1, 1, 0);
		VideoInternetAct player = open(VideoInternetAct.class);
		player.findViewById(R.id.btn_play).performClick();
		VideoView video = (VideoView) player.findViewById(R.id.vv_videoview);
		// The player streams from the server, that is, CommonUtily.url followed by the stored
		// path.
		assertEquals(CommonUtily.url + "/Uploads/3/4_v.mp4", shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
		shadowOf(video).setDuration(8000);
		// Firing onPrepared after setting the duration makes the player size its SeekBar to that
		// duration.
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertEquals(8000, ((SeekBar) player.findViewById(R.id.seekBar)).getMax());
		// the progress bar's polling thread ends with the video
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// The wait matches threads whose class name begins with the player's class name, which
		// covers its nested thread classes. It ends once none of them is alive.
		App.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getName().startsWith(VideoInternetAct.class.getName())));
		player.findViewById(R.id.btn_stop).performClick();
	}
}
