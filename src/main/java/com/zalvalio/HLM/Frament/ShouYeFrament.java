/*
 * Fragment for the 首页 tab, built on frament_shouye. Its init sets the title and makes 最新消息 open
 * LatestMessage with no extras. The create, refresh and resume hooks are empty and do nothing on
 * those events.
 */
package com.zalvalio.HLM.Frament;

import Fast.Activity.BaseFragmentV1;

import android.content.Intent;
import android.view.View;

import com.zalvalio.HLM.LatestMessage;
import com.zalvalio.HLM.R;

public class ShouYeFrament extends BaseFragmentV1 {

	public ShouYeFrament() {
		super(R.layout.frament_shouye);
	}

	@Override
	public void _OnCreate() {

	}

	@Override
	public void _OnInit(View view) {
		__.setText(R.id.title, "首页");
		__.get("最新消息").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CurrContext, LatestMessage.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void _OnRefresh() {

	}

	@Override
	public void _OnResume() {

	}
}
