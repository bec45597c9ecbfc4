/*
 * Fills a FlowLayoutView with one white-text TextView per entry of mNames, all sharing one
 * background drawable, so the flow can be checked against labels of very different lengths.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.View.FlowLayoutView;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

public class test__Fast_View_FlowLayoutView extends BaseActivity {

	private FlowLayoutView mFlowLayout;
	/**
	 * Labels are added to the flow in this array order.
	 */
	private String[] mNames = new String[] { "Fast", "", "FlowLayoutView", "Fast.Activity.BaseActivity", "TextView", "MarginLayoutParams", "LayoutParams", "Color" };

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_flowlayoutview);
		initChildViews();
	}

	private void initChildViews() {
		// initChildViews runs after setContentView in _OnInit, so this lookup finds the inflated
		// flow view.
		mFlowLayout = (FlowLayoutView) findViewById(R.id.flowLayoutView1);
		int length = mNames.length;
		for (int i = 0; i < length; i++) {
			TextView view = new TextView(this);
			view.setText(mNames[i]);
			view.setTextColor(Color.WHITE);
			view.setBackgroundDrawable(getResources().getDrawable(R.drawable.default_flag_01));
			mFlowLayout.addFlowView(view, null);
		}
	}

	@Override
	protected void _OnResume() {
		
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
