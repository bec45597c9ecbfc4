/*
 * Shows the list of system messages. The back button finishes the activity, the title is fixed,
 * and a ListView is backed by a V1Adapter of SystemMessage rows. Rows are requested by passing
 * this activity, the server path /Member/getSystemMessageList, the row class and the adapter to
 * XiaoXi_PingLun.list. The adapter's viewBinding then draws each row from its SystemMessage.
 */
package com.zalvalio.HLMMD;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

public class XiaoXi_XiTong extends BaseActivity {
	private V1Adapter<SystemMessage> data;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.mdxiaoxi_xitong);
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.setText(R.id.title, "系统消息");
		data = new V1Adapter<SystemMessage>(CurrContext, R.layout.mdxiaoxi_xitong_item);
		data.bindTo((ListView) __.get(R.id.listView1));
		data.bindListener(new V1AdapterListener<SystemMessage>() {
			@Override
			public void Item_View(ViewHolder view, SystemMessage src, int position) {
				// Each row view, new or recycled, is filled from the SystemMessage at its
				// position; taps on rows do nothing.
				data.viewBinding.set(view.convertView, src);
			}

			@Override
			public void Item_Click(ViewHolder view, SystemMessage src, int position) {
			}
		});
		XiaoXi_PingLun.list(this, "/Member/getSystemMessageList", SystemMessage.class, data);
	}

	@Override
	protected void _OnResume() {

	}

	public static class SystemMessage {
		public String title;
		public String content;
		public String add_time;
	}
}
