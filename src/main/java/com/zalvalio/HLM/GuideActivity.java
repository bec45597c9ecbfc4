/*
 * First-run guide. Four pages are inflated from layouts, held in views and shown in a ViewPager
 * through GuideAdapter. The adapter adds and removes those same View objects instead of inflating
 * a page per position. The last page's 立即体验 button sets a flag in the "test" preferences and moves
 * on to LoginActivity.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {
	/**
	 * Filled once in _OnInit and never changed afterwards, so the adapter's count stays at four.
	 */
	private List<View> views = new ArrayList<View>();

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode,
			Intent data) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_guide);
		LayoutInflater inflater = LayoutInflater.from(CurrContext);
		views.add(inflater.inflate(R.layout.what_new_one, null));
		views.add(inflater.inflate(R.layout.what_new_two, null));
		views.add(inflater.inflate(R.layout.what_new_three, null));
		views.add(inflater.inflate(R.layout.what_new_four, null));
		// 最后一页进入
		__.get(views.get(views.size() - 1), "立即体验").setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferences share = getSharedPreferences("test",
								Context.MODE_PRIVATE);
						// The "test" boolean is committed before the screen leaves. Calling finish
						// after starting LoginActivity takes the guide off the back stack.
						share.edit().putBoolean("test", true).commit();
						startActivity(new Intent(CurrContext,
								LoginActivity.class));
						finish();
					}
				});
		((ViewPager) __.get(R.id.viewpager)).setAdapter(new GuideAdapter());
	}

	@Override
	protected void _OnResume() {

	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page serves as its own key, because instantiateItem returns the very view it
			// added to the container.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
	}
}
