/*
 * Private-message screen. The title names the recipient from the "name" extra, and 发送 checks the
 * 内容 text before MemberCall posts it to /Member/MemberCall with the stored login. A reply with
 * state 0 closes the screen and any other state shows the server's info. A progress prompt covers
 * the request.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;

public class KongJian_SiXin extends BaseActivity{
	
	protected void _OnActivityResult(int requestCode,int resultCode,Intent data){
		
	}

	protected void _OnInit() {
		setContentView(R.layout.kongjian_sixin);
		
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		__.get(R.id.lefttitle).setVisibility(View.GONE);
		__.setText(R.id.title, "私信给" + this.getIntent().getStringExtra("name"));// 设置标题名称
		__.get(R.id.righttitle).setVisibility(View.GONE);
		__.get("发送").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Checks run in order: empty text first, then length over 50. A 51-character
				// message is refused; one of exactly 50 characters is sent.
				if (CommonUtily.isNull(__.getText("内容"))) {
					UtilHelper.MessageShow("请输入私信内容~");
				} else if (__.getText("内容").length() > 50) {
					UtilHelper.MessageShow("私信内容不能超过50字~");
				} else {
					try {
						User_Model.Verify model = User_Common
								.getVerify(CurrContext);
						// usertype is always "1", and the recipient id sent is the stored
						// store_id, not a value from the intent. An exception while reading the
						// login is only printed and nothing is sent.
						MemberCall(model.username, model.password, "1",model.store_id+"",
								__.getText("内容"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	public void MemberCall(String username, String password,String usertype,
			String rev_member_id,String content) {
		UtilHelper.MessageShowPro("正在提交");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("usertype", usertype);
		params.put("rev_member_id", rev_member_id);
		params.put("content", content);
		Connect conn = new Connect(CurrContext);
		conn.post(CommonUtily.url + "/Member/MemberCall", params,
				new Connect.HttpListener() {
					@Override
					public void success(String result) {
						Call s = new Call();
						JsonHelper.JSON(s, result);
						if (s.state == 0) {
							KongJian_SiXin.this.finish();
						} else {
							UtilHelper.MessageShow(s.info);
						}
					}

					@Override
					public void progress(int count, int countLength) {
					}

					@Override
					public void finish() {
						UtilHelper.MessageShowProHide();
					}

					@Override
					public void fail(int errorNo, String strMsg) {
					}
				});
	}
	
	/**
	 * Shape of the reply: state 0 means success; otherwise info carries the message to show.
	 */
	public static class Call {
		public int state;
		public String info;
	}

	protected void _OnResume() {

	}

}
