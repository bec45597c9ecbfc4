/*
 * Screen for entering a custom tag. 保存 returns the 标签 text under the "tag" extra with result code
 * 5 and closes; the left button closes without setting a result.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.UtilHelper;

import android.content.Intent;
import android.view.View;

import com.zalvalio.utils.CommonUtily;

/**
 * 自定义标签
 */
public class KongJian_DiYiCi_ZDY extends BaseActivity {

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.kongjian_diyici_zdy);
		__.setText(R.id.title, "自定义");
		__.setText(R.id.righttitle, "保存");
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.get(R.id.righttitle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = __.getText("标签");
				// An empty tag only shows a prompt and keeps the screen open. Callers must look
				// for result code 5, not RESULT_OK.
				if (CommonUtily.isNull(name)) {
					UtilHelper.MessageShow("请填写标签~");
				} else {
					setResult(5, new Intent().putExtra("tag", name));
					finish();
				}
			}
		});
	}

	@Override
	protected void _OnResume() {
	}
}
