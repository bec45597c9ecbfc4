/*
 * The screen shows a 历史版本 title with a back button that finishes it. bindlist connects a V1Adapter
 * of Info rows to R.id.gridview, and each cell uses the banben_item layout.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

public class AppInfo extends BaseActivity {
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}
	@Override
	protected void _OnResume() {

	}
	@Override
	protected void _OnInit() {
		setContentView(R.layout.appinfo);
		__.setText(R.id.title, "历史版本");
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void bindlist() {			
		final V1Adapter<Info> data = new V1Adapter<AppInfo.Info>(CurrContext, R.layout.banben_item);	
		// While loading, images show default_img and are sized to 300 by 300.
		data.imageHelper.setImagePlaceHolder(R.drawable.default_img);	
		data.imageHelper.setImageSize(300, 300);
		data.bindTo((GridView) __.get(R.id.gridview));	
		data.bindListener(new V1Adapter.V1AdapterListener<Info>() {	
			@Override	
			public void Item_Click(ViewHolder holder, Info item, int position) {	
				
			}	
	
			@Override	
			public void Item_View(ViewHolder view, Info src, int position) {	
				
				// Each cell is filled by passing its convertView and its Info to viewBinding.
				data.viewBinding.set(view.convertView, src);	
				
			}	
		});		
		// One row of five empty strings is added, and notifyDataSetChanged then redraws the grid
		// with it.
		Info i = new Info("","","","","");
		data.add(i);
		data.notifyDataSetChanged();
		
	}
	/**
	 * One grid row, with five text columns set in constructor order.
	 */
	public static class Info{		
		public String column1;
		public String column2;
		public String column3;
		public String column4;
		public String column5;
		public Info(String column1, String column2, String column3, String column4, String column5) {	
			super();
			this.column1 = column1;
			this.column2 = column2;
			this.column3 = column3;
			this.column4 = column4;
			this.column5 = column5;
		}
		
		
	}

}
