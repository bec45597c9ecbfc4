/*
 * A BaseFragmentV2 whose layout is given to the superclass; _OnInit wires button1 to show a toast,
 * and the other hooks stay empty.
 */
package com.beltadex;

import Fast.Activity.BaseFragmentV2;

import android.view.View;
import android.widget.Button;

/**
 * BaseFragmentV2示例
 */
public class test__Fast_View_TabFramentView01 extends BaseFragmentV2 {

	/**
	 * The layout id goes to the superclass; _OnInit then receives the inflated view.
	 */
	public test__Fast_View_TabFramentView01() {
		super(R.layout.test__fast_view_tabframentview01);
	}

	@Override
	public void _OnInit(View fragment) {
		
		Button btn=(Button) fragment.findViewById(R.id.button1);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showToast("1111");
			}
		});
	}

	@Override
	public void _OnCreate() {
	}

	@Override
	public void _OnResume() {
	}

	@Override
	public void _OnRefresh() {
	}

}
