/*
 * Lets the user add one label to a member and returns it to the caller. On start it reads the
 * member's current labels (a JSON string in the "list" extra) and the member itself (the "info"
 * extra) from the intent. MemberLab then builds a grid of the store's labels and fills it through
 * GetMemberLab; tapping a grid item copies its name into the "内容" field. Saving rejects an empty
 * or already-present label, then SetMemberLab posts it, and when the server accepts it the
 * activity returns result code 1 carrying the label.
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
import Fast.View.BaseGridView;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalvalio.HLMMD.Frament.HuiYuanFrament.Member.Info;
import com.zalvalio.HLMMD.Frament.HuiYuanFrament.MemberLab;
import com.zalvalio.HLMMD.HuiYuan_ZiLiao_Update.BiaoQian;
import com.zalvalio.md.utils.CommonUtily1;
import com.zalvalio.md.utils.User_Common1;
import com.zalvalio.md.utils.User_Model1;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员标签
 */
public class HuiYuan_BiaoQian1 extends BaseActivity {
	/**
	 * BQlist holds the labels the member already has, parsed from the raw JSON kept in list; info
	 * is the member whose id is sent on save.
	 */
	public List<BiaoQian> BQlist;String list;Info info;
	@Override
	protected void _OnInit() {
		setContentView(R.layout.mdhuiyuan_biaoqian);
		__.get(R.id.lefttitle).setVisibility(View.GONE);
		__.setText(R.id.title, "标签设置");
		__.setText(R.id.righttitle, "保存");
		__.get(R.id.left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		BQlist=new ArrayList<HuiYuan_ZiLiao_Update.BiaoQian>();
		list=getIntent().getStringExtra("list");
		// Without the extra BQlist stays empty, so the duplicate check below matches nothing and
		// any non-empty label can be saved.
		if (list != null) JsonHelper.JSON(BQlist, BiaoQian.class, list);//获取标签列表
		info=(Info) getIntent().getSerializableExtra("info");//会员信息
		MemberLab();
		__.get(R.id.righttitle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset on every click so an earlier duplicate result cannot block a new entry.
				state = true;
				if (CommonUtily1.isNull(__.getText("内容"))) {
					UtilHelper.MessageShow("请输入或选择标签");
				} else {
					if (BQlist.size() > 0 && BQlist != null) {
						for (BiaoQian b : BQlist) {
							// Exact string equality with lab, so labels differing only in case or
							// spacing are not treated as duplicates.
							if (__.getText("内容").equals(b.lab)) {
								state = false;
							}
						}
					}
					if (state) {
						User_Model1.VerifyMD verify = User_Common1.getVerify(CurrContext);
						SetMemberLab(verify.username, verify.password, info.id + "", __.getText("内容"));
					} else {
						UtilHelper.MessageShow("不能添加重复标签");
					}
				}
			}
		});
	}
	/**
	 * Written by the save handler: true means the typed label is not among BQlist.
	 */
	private boolean state;
	/**
	 * labs is final so the success callback can hand the saved label back to the caller.
	 */
	public void SetMemberLab(String username,String password,String member_id,final String labs){
		UtilHelper.MessageShowPro("正在提交");
		HttpParams params=new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("member_id", member_id);
		params.put("labs", labs);
		new Connect(CurrContext).post(CommonUtily1.url+"/Store/SetMemberLab", params, new HttpListener() {
			@Override
			public void success(String result) {
				MemberState s=new MemberState();
				JsonHelper.JSON(s, result);
				// Only state 0 closes the screen; any other value just shows the server's message
				// and leaves the user on this screen to retry.
				if (s.state==0) {
					UtilHelper.MessageShow(s.info);
					Intent resultIntent = new Intent();
					resultIntent.putExtra("labs", labs);
					// The caller receives result code 1 with the saved label under "labs".
					setResult(1, resultIntent);
					HuiYuan_BiaoQian1.this.finish();
				} else {
					UtilHelper.MessageShow(s.info);
				}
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
	/**
	 * Shape of the SetMemberLab reply: a numeric status, where 0 means accepted, and a message to
	 * show.
	 */
	public static class MemberState{
		public int state;
		public String info;
	}
	/**
	 * The adapter is bound to the grid before the request is sent, so rows appear only when the
	 * response is added to it.
	 */
	private void MemberLab(){
		final V1Adapter<MemberLab.Info> data = new V1Adapter<MemberLab.Info>(CurrContext, R.layout.mdhuiyuan_biaoqian_item);
		data.imageHelper.setImagePlaceHolder(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindTo((BaseGridView) __.get(R.id.gridview1));
		data.bindListener(new V1AdapterListener<MemberLab.Info>() {

			@Override
			public void Item_View(ViewHolder view, MemberLab.Info src, int position) {
				data.viewBinding.set(view.convertView, src);
			}

			@Override
			public void Item_Click(ViewHolder view, MemberLab.Info src, int position) {
				__.setText("内容", src.lab_name);
			}
		});
		User_Model1.VerifyMD verify=User_Common1.getVerify(CurrContext);
		GetMemberLab(verify.username, verify.password, data);
	}
	public void GetMemberLab(String username, String password, final V1Adapter<MemberLab.Info> data) {
		UtilHelper.MessageShowPro("正在获取");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		new Connect(CurrContext).post(CommonUtily1.url+"/Store/GetMemberLab", params, new HttpListener() {
			@Override
			public void success(String result) {
				MemberLab s = new MemberLab();
				JsonHelper.JSON(s, result);
				List<MemberLab.Info> infos = new ArrayList<MemberLab.Info>();
				// The reply's info member is parsed a second time into the list of label entries
				// shown in the grid.
				JsonHelper.JSON(infos, MemberLab.Info.class, s.info);
				data.add(infos);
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
