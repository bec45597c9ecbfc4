package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.ImageHelper;
import Fast.View.SliderView;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.zalvalio.utils.CommonUtily;

public class Look_Pic extends BaseActivity {
	String[] topicPics = null;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.kook_pic);
		topicPics = this.getIntent().getExtras().getStringArray("topic_pics");
		__.setText("页数", "1/" + topicPics.length);
		initSlider();
	}

	private void initSlider() {
		final SliderView slider1 = (SliderView) __.get(R.id.slider3);
		slider1.addSliderImageUrls(topicPics);
		slider1.setSliderDotVisibility(View.GONE);
		slider1.setSliderAutoPlay(false);
		slider1.setSliderEvent(new SliderView.SliderEvent() {
			@Override
			public void Item_Click(View view, int postion) {
			}

			@Override
			public void Item_View(View view, Object value, int postion) {
				ImageView img = (ImageView) view;
				img.setAdjustViewBounds(true);
				imageHelper.setImageViewTask(img, CommonUtily.url
						+ value.toString(), new ImageHelper.ImageHelperEvent() {
					@Override
					public void onImage(String path, int width, int height,
							int sreenW, int sreenH) {
						Log.d("setImageViewTask -> 原图大小",
								String.format("path:%s,width:%s,height:%s",
										path, width, height));
						slider1.setSliderViewHeight(sreenH);
					}
				});
			}

			@Override
			public void Item_Changed(View view, Object value, int postion) {
				__.setText("页数", (postion + 1) + "/" + topicPics.length);
			}
		});
	}

	@Override
	protected void _OnResume() {

	}
}
