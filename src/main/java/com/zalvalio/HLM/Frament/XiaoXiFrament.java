package com.zalvalio.HLM.Frament;

import Fast.Activity.BaseFragmentV1;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;

import com.zalvalio.HLM.MainActivity;
import com.zalvalio.HLM.R;
import com.zalvalio.HLMMD.XiaoXi_PingLun;
import com.zalvalio.HLMMD.XiaoXi_WoDe;
import com.zalvalio.HLMMD.XiaoXi_XiTong;
import com.zalvalio.HLMMD.XiaoXi_Zan;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;

/**
 * Messages tab: unread counts for the mentions and system lists, plus the total badge on
 * MainActivity.
 */
public class XiaoXiFrament extends BaseFragmentV1 {

	public XiaoXiFrament() {
		super(R.layout.frament_xiaoxi);
	}

	@Override
	public void _OnCreate() {

	}

	@Override
	public void _OnInit(View view) {
		__.setText(R.id.title, "消息");
		__.setText(R.id.wode, "@我的");
		__.get("我的").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CurrContext,XiaoXi_WoDe.class);
				startActivity(intent);
			}
		});
		
		__.get("评论").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CurrContext,XiaoXi_PingLun.class);
				startActivity(intent);
			}
		});
		
		__.get("赞").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CurrContext,XiaoXi_Zan.class);
				startActivity(intent);
			}
		});
		
		__.get("系统消息").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CurrContext,XiaoXi_XiTong.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void _OnRefresh() {
		//登录信息获取
		User_Model.Verify user = User_Common.getVerify(CurrContext);
		// 调用消息数量
		GetMessageNum("1", user.username, user.password);
	}

	@Override
	public void _OnResume() {
		//登录信息获取
		User_Model.Verify user = User_Common.getVerify(CurrContext);
		// 调用消息数量
		GetMessageNum("1", user.username, user.password);
	}
	
	/**
	 * 调用消息数量
	 * @param usertype
	 * @param username
	 * @param password
	 */
	public void GetMessageNum(String usertype, String username, String password) {

		Connect con = new Connect(CurrContext);
		HttpParams params = new HttpParams();
		params.put("usertype", usertype);
		params.put("username", username);
		params.put("password", password);
		con.post(CommonUtily.url + "/Member/GetMessageNum", params, new Connect.HttpListener() {
			@Override
			public void success(String json) {

				MessageNum s = new MessageNum();
				JsonHelper.JSON(s, json);

				if (s.state == 0) {
					// info must hold at least two comma-separated integers: mentions first, then
					// system messages. With fewer parts the indexing or parsing throws.
					arr = s.info.split(",");
					
					__.setText(R.id.shumu, arr[0]);
					__.setText(R.id.shumu_xt, arr[1]);
					// 未读消息为0 则不显示
					if ("0".equals(__.getText(R.id.shumu))) {
						__.get(R.id.rel).setVisibility(View.GONE);
					}else {
						__.get(R.id.rel).setVisibility(View.VISIBLE);
					}
					if ("0".equals(__.getText(R.id.shumu_xt))) {
						__.get(R.id.rel1).setVisibility(View.GONE);
					}else {
						__.get(R.id.rel1).setVisibility(View.VISIBLE);
					}
					
					//未读消息条数
					int  num = Integer.parseInt(arr[0])+Integer.parseInt(arr[1]);
					if (num == 0) {
						// viewNum is static on MainActivity, so this updates the main screen's
						// badge from this fragment.
						MainActivity.viewNum.setVisibility(View.GONE);
					}else {
						MainActivity.viewNum.setText(num+"");
						MainActivity.viewNum.setVisibility(View.VISIBLE);
					}	
				}
			}

			@Override
			public void progress(int progress, int max) {

			}

			@Override
			public void finish() {

			}

			@Override
			public void fail(int code, String ex) {

			}
		});
	}
	/**
	 * Holds the last parsed counts between requests.
	 */
	String[] arr;
	public static class MessageNum {

		public int state;
		public String info;
	}
}
