/*
 * Demo of an auto-advancing image carousel. A V1Adapter holds four image models, and its item
 * callback folds each position back onto a real model with modulo, then loads that picture into a
 * circular SmartImageView. A ViewFlow shows the adapter with a CircleFlowIndicator that is styled
 * and initialised before it is attached. The flow then starts at position zero with a time span of
 * 4500, and its auto-flow timer is started.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.ViewHolder;
import Fast.Helper.MobileHelper;
import Fast.Image.SmartImageView;
import Fast.View.Flow.CircleFlowIndicator;
import Fast.View.Flow.ViewFlow;

import android.content.Intent;

public class test__Fast_View_Flow_ViewFlow extends BaseActivity {

	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_flow_viewflow);
		initFlow();
	}
	
	private void initFlow(){
		final V1Adapter<ImgModel> data=new V1Adapter<ImgModel>(this, R.layout.test__fast_view_flow_viewflow_img);
		data.add(new ImgModel("http://f.hiphotos.baidu.com/image/pic/item/dbb44aed2e738bd4f60e4017a48b87d6277ff9ed.jpg"));
		data.add(new ImgModel("http://d.hiphotos.baidu.com/image/pic/item/f31fbe096b63f6241072cb258244ebf81a4ca3ed.jpg"));
		data.add(new ImgModel("http://c.hiphotos.baidu.com/image/pic/item/b7fd5266d0160924b97e503dd10735fae6cd34b8.jpg"));
		data.add(new ImgModel("http://g.hiphotos.baidu.com/image/pic/item/d53f8794a4c27d1ed408c9e21ed5ad6eddc438ed.jpg"));
		data.setMaxCount();
		
		data.bindListener(new V1Adapter.V1AdapterListener<ImgModel>() {
			@Override
			public void Item_View(ViewHolder view, ImgModel src, int position) {
				// getTrueCount is the number of real models. The guard avoids a modulo by zero,
				// and the modulo maps positions past the end onto real items: with four models,
				// position 9 gives 9 % 4 = 1, the second image.
				if(data.getTrueCount()>0){
					ImgModel  imgModel=data.get(position%data.getTrueCount());
					SmartImageView imgView=(SmartImageView)view.get(R.id.imgView);
					imgView.setImageCircle();
					imgView.setImageUrl(imgModel.pic,null,R.drawable.default_img);
				}
			}
			@Override
			public void Item_Click(ViewHolder view, ImgModel src, int position) {
			}
		});
		
		ViewFlow viewFlow=(ViewFlow) findViewById(R.id.viewflow);
		viewFlow.setAdapter(data);
		viewFlow.setmSideBuffer(data.getTrueCount());
		
		CircleFlowIndicator indic=(CircleFlowIndicator) findViewById(R.id.viewflowindic);
		indic.set__activeColor("#FFD700");
		indic.set__inactiveColor("#FFFFF0");
		indic.set__activeType(1);
		indic.set__inactiveType(1);
		indic.set__circleSeparation(MobileHelper.dip2px(CurrContext, 20));
		indic.set__radius(MobileHelper.dip2px(CurrContext, 4));
		// set__init comes after every style setter and before the indicator is attached to the
		// flow.
		indic.set__init();
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(4500);
		viewFlow.setSelection(0);
		viewFlow.startAutoFlowTimer();
	}
	
	public class ImgModel{
		public ImgModel(String pic){
			this.pic=pic;
		}
		public String pic="";
	}

	@Override
	protected void _OnResume() {
		
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
