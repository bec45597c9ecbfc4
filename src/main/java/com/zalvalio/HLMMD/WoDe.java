/*
 * Lists poster images. For each path in the "posters_pics" string array, it adds a full-width
 * ImageView to the 海报 layout and loads CommonUtily1.url joined with that path into it.
 */
package com.zalvalio.HLMMD;

import Fast.Activity.BaseActivity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvalio.md.utils.CommonUtily1;

/**
 * 门店海报
 */
public class WoDe extends BaseActivity {

	private String[] posters_pics;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.mdwode);
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.setText(R.id.title, "我的");
		// getExtras must not be null. Only the array itself may be missing, and in that case no
		// images are added.
		posters_pics = this.getIntent().getExtras().getStringArray("posters_pics");
		if (posters_pics != null) {
			LinearLayout lin = __.get("海报");
			for (int i = 0; i < posters_pics.length; i++) {
				ImageView img = new ImageView(CurrContext);
				// Adjusting bounds, together with full width and wrap_content height, lets each
				// image take its own aspect-ratio height.
				img.setAdjustViewBounds(true);
				lin.addView(img, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				imageHelper.setImageViewTask(img, CommonUtily1.url + posters_pics[i]);
			}
		}
	}

	@Override
	protected void _OnResume() {

	}
}
