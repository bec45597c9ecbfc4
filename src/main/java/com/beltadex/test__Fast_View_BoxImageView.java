/*
 * Demo screen that fills three BoxImageView widgets from the same layout with nine, four and one
 * image addresses. Each widget is found through the base activity's __ lookup and given its
 * addresses in order with addImageUrl, so the three boxes show how the widget handles a large, a
 * medium and a single-image set. The resume and activity-result hooks are left empty.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.View.BoxImageView;

import android.content.Intent;

public class test__Fast_View_BoxImageView extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_boximageview);
		// setContentView must run first, because the lookup searches the layout it has just
		// inflated; the cast fails if the id does not belong to a BoxImageView.
		BoxImageView boxs=(BoxImageView) __.get(R.id.boxImageView1);
		boxs.addImageUrl("http://dynamic-image.yesky.com/220x294/uploadImages/2016/056/54/1KVTB4RQ1HG5_H.jpg");
		boxs.addImageUrl("http://dynamic-image.yesky.com/220x294/uploadImages/2016/053/24/Y9J6X3807WVD_H.jpg");
		boxs.addImageUrl("http://dynamic-image.yesky.com/220x294/uploadImages/2016/056/33/YIG9W687H18J_H.jpg");
		boxs.addImageUrl("http://dynamic-image.yesky.com/220x294/uploadImages/2015/218/42/ZN0GH66UQYS0_H.jpg");
		boxs.addImageUrl("http://dynamic-image.yesky.com/220x294/uploadImages/2015/216/30/16YG1FE2N307_H.jpg");
		boxs.addImageUrl("http://dynamic-image.yesky.com/220x294/uploadImages/2015/218/47/5LV4B133AVVR_H.jpg");
		boxs.addImageUrl("http://dynamic-image.yesky.com/220x294/uploadImages/2015/218/19/3I95LXBR838P_H.jpg");
		boxs.addImageUrl("http://dynamic-image.yesky.com/220x294/uploadImages/2016/053/41/QNY87F47UT6N_H.jpg");
		boxs.addImageUrl("http://dynamic-image.yesky.com/220x294/uploadImages/2016/053/45/M0312Y77E868_H.jpg");
		
		
		BoxImageView boxs1=(BoxImageView) __.get(R.id.boxImageView2);
		boxs1.addImageUrl("http://dynamic-image.yesky.com/220x294/uploadImages/2016/056/54/1KVTB4RQ1HG5_H.jpg");
		boxs1.addImageUrl("http://dynamic-image.yesky.com/220x294/uploadImages/2016/053/24/Y9J6X3807WVD_H.jpg");
		boxs1.addImageUrl("http://dynamic-image.yesky.com/220x294/uploadImages/2016/056/33/YIG9W687H18J_H.jpg");
		boxs1.addImageUrl("http://dynamic-image.yesky.com/220x294/uploadImages/2015/218/42/ZN0GH66UQYS0_H.jpg");
		
		// A single address, the smallest set this demo gives a box.
		BoxImageView boxs3=(BoxImageView) __.get(R.id.boxImageView3);
		boxs3.addImageUrl("http://dynamic-image.yesky.com/220x294/uploadImages/2016/056/54/1KVTB4RQ1HG5_H.jpg");
	}

	@Override
	protected void _OnResume() {

	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
