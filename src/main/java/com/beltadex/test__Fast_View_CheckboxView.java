/*
 * Demo screen for a two-state CheckboxView: it inflates the layout, gives the view its two toggle
 * drawables and flips the state on each click through the activity's own click listener.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.View.CheckboxView;

import android.content.Intent;
import android.view.View;

public class test__Fast_View_CheckboxView extends BaseActivity implements View.OnClickListener {
	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_checkboxview);
		view=(CheckboxView) findViewById(R.id.chk);
		view.setCheckboxRes(R.drawable.fast_view_checkboxview_toggle_off, R.drawable.fast_view_checkboxview_toggle_on);
		view.setOnClickListener(this);
	}
	
	CheckboxView view;

	@Override
	protected void _OnResume() {
		
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.chk:
			// Only the chk id toggles; any other view routed to this listener is ignored.
			view.setCheckboxToggle();
			break;
		}
	}

}
