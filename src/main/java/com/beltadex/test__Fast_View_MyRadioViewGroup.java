/*
 * Demo of MyRadioViewGroup: six text options are added in order, the corner radius and border
 * width are set, and a click on any option shows its position as a message.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Helper.UtilHelper;
import Fast.View.MyRadioViewGroup;

import android.content.Intent;
import android.view.View;

public class test__Fast_View_MyRadioViewGroup extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_myradioviewgroup);
		MyRadioViewGroup radio1=(MyRadioViewGroup) __.get(R.id.radio123);
		radio1.addRadioText("我的");
		radio1.addRadioText("配置");
		radio1.addRadioText("找项目");
		radio1.addRadioText("找资金");
		radio1.addRadioText("租我");
		radio1.addRadioText("活动");
		// Radius 20 and border 2 are plain ints, and their unit is whatever MyRadioViewGroup
		// applies to them.
		radio1.setRadioRadius(20);
		radio1.setRadioBorder(2);
		radio1.setRadioGroup(new MyRadioViewGroup.RadioGroupEvent() {
			@Override
			public void Item_click(View view, int postion) {
				UtilHelper.MessageShow(postion+"");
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
