/*
 * Fragment for the 发现 tab, built on frament_shequ. Its init sets the title and wires two entries:
 * 发表话题 opens Send_HuaTi and 门店资料 opens Find_MengDian_ZiLiao. The other lifecycle hooks do nothing.
 */
package com.zalvalio.HLM.Frament;

import Fast.Activity.BaseFragmentV1;

import android.content.Intent;
import android.view.View;

import com.zalvalio.HLM.Find_MengDian_ZiLiao;
import com.zalvalio.HLM.R;
import com.zalvalio.HLM.Send_HuaTi;

public class SheQuFrament extends BaseFragmentV1 {

	public SheQuFrament() {
		super(R.layout.frament_shequ);
	}

	@Override
	public void _OnCreate() {

	}

	@Override
	public void _OnInit(View view) {
		__.setText(R.id.title, "发现");
		__.get("发表话题").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap starts a new activity from the fragment's context and passes no extras.
				Intent intent = new Intent(CurrContext, Send_HuaTi.class);
				startActivity(intent);
			}
		});
		
		__.get("门店资料").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CurrContext, Find_MengDian_ZiLiao.class);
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
