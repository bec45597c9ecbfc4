/*
 * The screen collects three menstrual-cycle values as text. The start date is picked into R.id.t1,
 * the 经期时长 typed in a dialog goes into "天数", and the 周期长度 goes into "长度天数". Both 下一步 and the 跳过
 * title button start TiaoGuo and pass these as the extras mc_last, mc_long_day and mc_average.
 * Nothing is checked or sent over the network here.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.DatePickerHelper;
import Fast.Helper.WindowDialog;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvalio.utils.Util;

/**
 * 
 * 月经周期界面
 */
public class Activity_register_yuejing extends BaseActivity {

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_register_yuejing);
		Util.getInstance().addActivity(this);
		__.setText(R.id.title, "月经周期");
		__.setText(R.id.righttitle, "跳过");
		
		// Only the title text is hidden; the left view still closes the screen through finish.
		__.get(R.id.lefttitle).setVisibility(View.GONE);
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		__.get("下一步").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The views are read at click time, so fields the user never filled are passed
				// with whatever text they show.
				Intent it = new Intent(CurrContext, TiaoGuo.class);
				it.putExtra("mc_last", __.getText(R.id.t1));    //获取上次月经信息
				it.putExtra("mc_long_day", __.getText("天数"));
				it.putExtra("mc_average", __.getText("长度天数"));
				startActivity(it);
			}
		});

		__.get(R.id.righttitle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Skipping sends the same extras as 下一步, so a change to the keys must be made in
				// both handlers.
				Intent it = new Intent(CurrContext, TiaoGuo.class);
				it.putExtra("mc_last", __.getText(R.id.t1));    //获取上次月经信息
				it.putExtra("mc_long_day", __.getText("天数"));
				it.putExtra("mc_average", __.getText("长度天数"));
				startActivity(it);
			}
		});
		
		__.get("经期开始").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The picker writes into R.id.t1, not into the "经期开始" view that was tapped. Its
				// listener is empty, so R.id.t1's text is the only carrier of the date.
				DatePickerHelper dt = new DatePickerHelper(CurrContext, (TextView) __.get(R.id.t1));
				dt.DatePickerDialog(new DatePickerHelper.OnDatePickerListener() {
					@Override
					public void onSelected(String Value) {

					}
				});
			}
		});
		
		
		__.get("时长").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Each tap builds a new dialog from dia_exit_true, and it is shown before its
				// child views are looked up and set up.
				final WindowDialog dia1 = new WindowDialog(CurrContext, R.layout.dia_exit_true);
				dia1.show();
				((EditText) dia1.findViewById(R.id.neirong)).setInputType(InputType.TYPE_CLASS_NUMBER);
				((TextView) dia1.findViewById(R.id.biaoti)).setText("经期时长");
				((EditText) dia1.findViewById(R.id.neirong)).setHint("请输入经期时长");
				dia1.findViewById(R.id.button_true).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dia1.dismiss();
						// The dialog is dismissed before its EditText is read, and the typed text
						// is copied as is into "天数"; an empty entry is allowed.
						__.setText("天数", ((EditText) dia1.findViewById(R.id.neirong)).getText().toString());
					}
				});
				dia1.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dia1.dismiss();
					}
				});
			}
		});
		
		__.get("长度").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This is the same dialog as for 时长 but with no hint. Its result goes into "长度天数".
				final WindowDialog dia1 = new WindowDialog(CurrContext, R.layout.dia_exit_true);
				dia1.show();
				((TextView) dia1.findViewById(R.id.biaoti)).setText("周期长度");
				((EditText) dia1.findViewById(R.id.neirong)).setInputType(InputType.TYPE_CLASS_NUMBER);
				dia1.findViewById(R.id.button_true).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dia1.dismiss();
						// Number-only input limits what can be typed, but the text is not
						// range-checked before it is stored.
						__.setText("长度天数", ((EditText) dia1.findViewById(R.id.neirong)).getText().toString());
					}
				});
				dia1.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dia1.dismiss();
					}
				});
			}
		});
		
		
	}
	@Override
	protected void _OnResume() {

	}

}
