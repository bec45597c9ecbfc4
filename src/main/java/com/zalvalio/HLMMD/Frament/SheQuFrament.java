/*
 * Fragment for the 发现 tab, built on mdframent_shequ. Its init only sets the title; the other
 * lifecycle hooks do nothing.
 */
package com.zalvalio.HLMMD.Frament;

import Fast.Activity.BaseFragmentV1;

import android.view.View;

import com.zalvalio.HLMMD.R;

public class SheQuFrament extends BaseFragmentV1 {

	public SheQuFrament() {
		super(R.layout.mdframent_shequ);
	}

	@Override
	public void _OnCreate() {

	}

	@Override
	public void _OnInit(View view) {
		__.setText(R.id.title, "发现");
	}

	@Override
	public void _OnRefresh() {

	}

	@Override
	public void _OnResume() {

	}
}
