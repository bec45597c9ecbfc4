/*
 * Lets the user pick message recipients from the store's member list. bindlist creates and binds a
 * list adapter and then calls getMemberInfoList, which posts the filters and appends the parsed
 * members to that adapter. Each member's state field is its selection flag: a row click toggles
 * one member, the right title button marks or clears all loaded rows, and notifyDataSetChanged
 * redraws the check icons. Confirm copies the selected members' show_name and id into infos and
 * returns them under "listobj" with result code 3.
 */
package com.zalvalio.HLMMD;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.zalvalio.HLMMD.Frament.HuiYuanFrament.Member;
import com.zalvalio.HLMMD.Frament.HuiYuanFrament.Member.Info;
import com.zalvalio.md.utils.CommonUtily1;
import com.zalvalio.md.utils.User_Common1;
import com.zalvalio.md.utils.User_Model1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择接收人
 */
public class HuiYuan_Sel_Activity extends BaseActivity {
	/**
	 * state is the select-all toggle: 0 means the next tap selects everything, 1 means it clears
	 * everything.
	 */
	private V1Adapter<Member.Info> data;private String keywords="";private int state=0;
	public List<Member.Info> infos;
	@Override
	protected void _OnInit() {
		setContentView(R.layout.mdhuiyuan_sel);
		bindlist("0", "0", "0",keywords);
		__.get(R.id.left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.setText(R.id.title, "选择收信人");
		__.setText(R.id.righttitle, "全选");
		__.get(R.id.righttitle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips 0↔1; for example the first tap gives 1, marks every row and relabels the
				// button, and the second tap clears them and restores the label.
				state=state==0?1:0;
				if (state==1) {
					// Only rows already in the adapter are changed; members appended later by the
					// request arrive with their own state.
					for (Info e : data.getList()) {
						e.state=1;
					}
					__.setText(R.id.righttitle, "全不选");
					data.notifyDataSetChanged();
				}else{
					for (Info e : data.getList()) {
						e.state=0;
					}
					__.setText(R.id.righttitle, "全选");
					data.notifyDataSetChanged();
				}
			}
		});
		__.get("确认").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilt on every confirm so repeated taps do not accumulate; only show_name and
				// id are copied into each returned Info.
				infos=new ArrayList<com.zalvalio.HLMMD.Frament.HuiYuanFrament.Member.Info>();
				for (com.zalvalio.HLMMD.Frament.HuiYuanFrament.Member.Info e : data.getList()) {
					if (e.state==1) {
						Info i = new Info();
						i.show_name=e.show_name;
						i.id=e.id;
						infos.add(i);
					}
				}
				Intent resultIntent = new Intent();
				resultIntent.putExtra("listobj",(Serializable)infos);
				setResult(3, resultIntent);
				finish();
			}
		});
	}
	public void bindlist(String lab_id,String age_range_id,String breed_stage,String keywords){
		// A new adapter is created and bound on each call, so the list view shows only what this
		// call loads.
		data = new V1Adapter<Info>(CurrContext,R.layout.mdhuiyuan_item1);
		data.imageHelper.setImagePlaceHolder(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindTo((ListView) __.get(R.id.listView1));
		data.bindListener(new V1AdapterListener<Info>() {

			@Override
			public void Item_View(ViewHolder view, final Info src, final int position) {
				data.viewBinding.set(view.convertView, src);
				imageHelper.setImageViewTask(view.getImage("头像"), CommonUtily1.url+src.head_pic);
				view.setText("字母", src.show_pinyin);
				// The letter header is shown on the first row and on any row whose show_pinyin
				// differs from the row above; for pinyins A, A, B it appears on rows 0 and 2.
				if (position==0) {
					view.get("字").setVisibility(View.VISIBLE);
				}else{
					if (!data.get(position-1).show_pinyin.equals(src.show_pinyin)) {
						view.get("字").setVisibility(View.VISIBLE);
					}
				}
				// state 0 draws the unchecked icon; any other value draws the checked one.
				if (src.state==0) {
					view.getImage("勾").setImageResource(R.drawable.daixuan);
				} else {
					view.getImage("勾").setImageResource(R.drawable.xuanzhong);
				}
			}

			@Override
			public void Item_Click(ViewHolder view, Info src, int position) {
				// The flag is stored on the item itself, so both select-all and confirm read the
				// current choice directly from the adapter's list.
				src.state=src.state==0?1:0;
				data.notifyDataSetChanged();
			}
		});
		User_Model1.VerifyMD verify=User_Common1.getVerify(CurrContext);
		getMemberInfoList(verify.username, verify.password, lab_id, age_range_id, breed_stage, keywords, data);
	}
	/**
	 * Sends credentials plus the three filter ids and the keyword; bindlist passes "0" for each
	 * filter and an empty keyword.
	 */
	public void getMemberInfoList(String username,String password,String lab_id,String age_range_id,String breed_stage,String keywords,final V1Adapter<Info> data){
		UtilHelper.MessageShowPro("正在获取");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("lab_id", lab_id);
		params.put("age_range_id", age_range_id);
		params.put("breed_stage", breed_stage);
		params.put("keywords", keywords);
		new Connect(CurrContext).post(CommonUtily1.url+"/Store/getMemberInfoList",params, new HttpListener() {
			@Override
			public void success(String result) {
				Member s=new Member();
				JsonHelper.JSON(s, result);
				List<Info> list=new ArrayList<Info>();
				JsonHelper.JSON(list, Info.class, s.info);
				// Appended with add, so rows already in the adapter are kept and the new ones
				// follow them.
				data.add(list);
				data.notifyDataSetChanged();
			}
			
			@Override
			public void progress(int arg0, int arg1) {}
			
			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
			}
			
			@Override
			public void fail(int arg0, String arg1) {}
		});
	}
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void _OnResume() {
	}

}
