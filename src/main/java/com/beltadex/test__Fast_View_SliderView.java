/*
 * Sets up three SliderView carousels on one screen, each in its own method called from _OnInit.
 * test001 and test003 build slides from image URLs and resize their slider to the height reported
 * once each image has loaded. test002 builds slides from three custom layouts, gives the slide at
 * position 2 a button handler, and shows a message when that slide becomes current. Clicks on any
 * slide show the slide's position.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Helper.ImageHelper;
import Fast.Helper.UtilHelper;
import Fast.View.SliderView;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * 可以左右滚动,首页常用滚动视图功能
 */
public class test__Fast_View_SliderView extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_sliderview);

		test001();
		test002();
		test003();
	}
	
	/**
	 * 基本测试-图片支持
	 */
	private void test001(){
		final SliderView slider1 = (SliderView)findViewById(R.id.slider1);
		
		String[] imageUrls = new String[]{
			"http://www.demo-pics.example/upload/20150715/201507151311111201.jpg",
			"http://www.demo-pics.example/upload/20150715/201507151236009477.jpg",
			"http://www.demo-pics.example/upload/20150715/201507151136072112.jpg",
			"http://www.demo-pics.example/upload/20150715/201507151304581546.jpg"
		};
		
		// Each URL becomes one slide, and later reaches Item_View as value.
		slider1.addSliderImageUrls(imageUrls);
		slider1.setSliderResetEvent();
		slider1.setSliderEvent(new SliderView.SliderEvent() {
			@Override
			public void Item_View(View view, Object value, int postion) {
				// The cast assumes slides built from image URLs are ImageViews.
				ImageView img = (ImageView)view;
				
				// With adjusted view bounds the ImageView keeps the image's aspect ratio as its
				// size changes.
				img.setAdjustViewBounds(true);//自适应大小
				
				// Uses the activity's imageHelper; onImage fires once the image is known, giving
				// its original width and height plus the screen-fitted size.
				imageHelper.setImageViewTask(img, value.toString(), new ImageHelper.ImageHelperEvent() {
					@Override
					public void onImage(String path,int width,int height,int sreenW,int sreenH) {
						Log.d("setImageViewTask -> 原图大小", String.format("path:%s,width:%s,height:%s", path,width,height));
						// The slider takes the fitted height of the loaded image, so the carousel
						// grows or shrinks to that picture.
						slider1.setSliderViewHeight(sreenH);
					}
				});
			}
			
			@Override
			public void Item_Click(View view, int postion) {
				// The click message is just the position number turned into text, for example "1".
				UtilHelper.MessageShow(postion+"");
			}

			@Override
			public void Item_Changed(View view, Object value, int postion) {

			}
		});
	}

	/**
	 * 基本测试-自定义布局
	 */
	private void test002(){
		final SliderView slider2 = (SliderView)findViewById(R.id.slider2);
		
		final String[] imageUrls = new String[]{
			"http://www.demo-pics.example/upload/20150715/201507151311111201.jpg",
			"http://www.demo-pics.example/upload/20150715/201507151236009477.jpg",
			"http://www.demo-pics.example/upload/20150715/201507151136072112.jpg",
			"http://www.demo-pics.example/upload/20150715/201507151304581546.jpg"
		};
		
		// Each call adds one slide from a layout and passes the URL as that slide's value.
		slider2.addSliderView(R.layout.test__fast_view_sliderview002_tem001, imageUrls[0]);
		slider2.addSliderView(R.layout.test__fast_view_sliderview002_tem002, imageUrls[1]);
		slider2.addSliderView(R.layout.test__fast_view_sliderview002_tem003, imageUrls[2]);
		
		slider2.setSliderTurnOne(true);
		slider2.setSliderEvent(new SliderView.SliderEvent() {
			@Override
			public void Item_View(View view, Object value, int postion) {
				// Only the slide at position 2 gets a click handler on its button1; other slides
				// are left as inflated.
				if(postion == 2){
					__.get(view,R.id.button1).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							UtilHelper.MessageShow("还要还有很多!");
						}
					});
				}
			}
			
			@Override
			public void Item_Click(View view, int postion) {
				UtilHelper.MessageShow(postion+"");
			}

			@Override
			public void Item_Changed(View view, Object value, int postion) {
				// A message appears only when the slide at position 2 becomes current.
				if(postion == 2){
					UtilHelper.MessageShow("切换到最后一页啦");
				}
			}
		});
	}

	/**
	 * 基本测试-图片支持
	 */
	private void test003(){
		// The local is named slider1 but is bound to slider3, so its onImage callback resizes
		// slider3 alone.
		final SliderView slider1 = (SliderView)findViewById(R.id.slider3);
		
		String[] imageUrls = new String[]{
			"http://www.demo-pics.example/upload/20150715/201507151311111201.jpg",
			"http://www.demo-pics.example/upload/20150715/201507151236009477.jpg",
			"http://www.demo-pics.example/upload/20150715/201507151136072112.jpg",
			"http://www.demo-pics.example/upload/20150715/201507151304581546.jpg"
		};
		
		slider1.addSliderImageUrls(imageUrls);
		slider1.setSliderResetEvent();
		slider1.setSliderEvent(new SliderView.SliderEvent() {
			@Override
			public void Item_View(View view, Object value, int postion) {
				ImageView img = (ImageView)view;
				
				img.setAdjustViewBounds(true);//自适应大小
				
				imageHelper.setImageViewTask(img, value.toString(), new ImageHelper.ImageHelperEvent() {
					@Override
					public void onImage(String path,int width,int height,int sreenW,int sreenH) {
						Log.d("setImageViewTask -> 原图大小", String.format("path:%s,width:%s,height:%s", path,width,height));
						// The same resizing as test001, applied to this third carousel.
						slider1.setSliderViewHeight(sreenH);
					}
				});
			}
			
			@Override
			public void Item_Click(View view, int postion) {
				UtilHelper.MessageShow(postion+"");
			}

			@Override
			public void Item_Changed(View view, Object value, int postion) {

			}
		});
	}

	@Override
	protected void _OnResume() {
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
