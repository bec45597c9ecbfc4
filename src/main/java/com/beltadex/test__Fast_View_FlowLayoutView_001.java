/*
 * Demo of FlowLayoutView in check mode with inflated item layouts. InitFlowData builds fourteen
 * picture-and-name models, and each one is added with the item layout. A FlowEventSelect callback
 * draws each item and decides which items start selected. The item view loads the model's picture
 * and picks one of two background colors from the selection flag, while Init_State marks only the
 * second model as selected. Selected receives the chosen items but does nothing with them.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.View.FlowLayoutView;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class test__Fast_View_FlowLayoutView_001 extends BaseActivity {

	private List<BaseFlowModel2> InitFlowData() {
		List<BaseFlowModel2> lt = new ArrayList<BaseFlowModel2>();
		// The ten generated models share one picture and differ only by a name suffix from 0 to 9;
		// the four added after them bring the total to fourteen.
		for(int i=0;i<10;i++){
			lt.add(new BaseFlowModel2("https://ss2.baidu.com/-vo3dSag_xI4khGko9WTAnF6hhy/image/h%3D200/sign=1c1f8069a244ad3431bf8087e0a30c08/9358d109b3de9c825c64db0b6f81800a19d84334.jpg","美女" + i));
		}
		
		lt.add(new BaseFlowModel2("https://ss1.baidu.com/-4o3dSag_xI4khGko9WTAnF6hhy/image/h%3D200/sign=dfd9eef4d458ccbf04bcb23a29d8bcd4/962bd40735fae6cd178eec270ab30f2442a70fb9.jpg","美女1111"));
		lt.add(new BaseFlowModel2("https://ss1.baidu.com/-4o3dSag_xI4khGko9WTAnF6hhy/image/h%3D200/sign=3dec6cccd954564efa65e33983dc9cde/38dbb6fd5266d0167d9ccef7932bd40734fa3563.jpg","美女2222"));
		lt.add(new BaseFlowModel2("https://ss2.baidu.com/-vo3dSag_xI4khGko9WTAnF6hhy/image/h%3D200/sign=1c1f8069a244ad3431bf8087e0a30c08/9358d109b3de9c825c64db0b6f81800a19d84334.jpg","美女3333"));
		lt.add(new BaseFlowModel2("https://ss0.baidu.com/7Po3dSag_xI4khGko9WTAnF6hhy/image/h%3D200/sign=551c5d14d3ca7bcb627bc02f8e086b3f/7dd98d1001e93901062de9e97fec54e736d1963d.jpg","美女4444"));
		return lt;
	}
	
	@Override
	protected void _OnInit() {
		setContentView(R.layout.test__fast_view_flowlayoutview_001);
		FlowLayoutView flow1=(FlowLayoutView) __.get(R.id.flowLayoutView1);
		for(BaseFlowModel2 item2:InitFlowData()){
			// The same model is passed as both arguments; Item_View later casts src.value back to
			// BaseFlowModel2, so every item added here must be of that type.
			flow1.addFlowLayout(R.layout.test__fast_view_flowlayoutview_001_item, item2, item2);
		}
		flow1.setFlowGroupMode(FlowLayoutView.GroupMode.Check);
		flow1.setFlowEventSelect(new FlowLayoutView.FlowEventSelect() {
			@Override
			public void Selected(List<Object> items) {
			}

			@Override
			public void Item_View(View itemView, FlowLayoutView.BaseFlowModel src,boolean isSelected, int pos) {
				ImageView img=(ImageView) itemView.findViewById(R.id.imageView1);
				imageHelper.setImageViewTask(img, ((BaseFlowModel2)src.value).pic);
				if(isSelected){
					img.setBackgroundColor(Color.parseColor("#6176e4"));
				}else{
					img.setBackgroundColor(Color.parseColor("#905928"));
				}
			}

			@Override
			public void Init_State(List<FlowLayoutView.BaseFlowModel> models) {
				int pos=0;
				for(FlowLayoutView.BaseFlowModel item:models){
					// pos counts from zero, so of the fourteen models only index 1, the second
					// item, starts with state true.
					if(pos==1)item.state=true;
					pos++;
				}
			}
		});
	}

	@Override
	protected void _OnResume() {
		
	}

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	public static class BaseFlowModel2{
		public BaseFlowModel2(String pic,String name){
			this.pic=pic;
			this.name=name;
		}
		public String pic="";
		public String name="";
	}
}
