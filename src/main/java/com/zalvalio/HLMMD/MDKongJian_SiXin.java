/*
 * Lets a logged-in store send a private message of up to 50 characters to a member, then marks a
 * comment as replied. _OnInit reads the target member, the comment id and a state string from the
 * launching Intent, sets the title and wires the send button. A valid send posts the saved store
 * credentials and the text through MemberCall. A response with state 0 then triggers
 * UpdateCommentReply, which closes the screen when its own response also has state 0. Both
 * requests parse their reply into Call, and the second depends on comment_id having been set at
 * init.
 */
package com.zalvalio.HLMMD;

import Fast.Activity.BaseActivity;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;

import com.zalvalio.HLMMD.Frament.HuiYuanFrament;
import com.zalvalio.md.utils.CommonUtily1;
import com.zalvalio.md.utils.User_Common1;
import com.zalvalio.md.utils.User_Model1;

public class MDKongJian_SiXin extends BaseActivity{
	private String mdstate = "";
	
	HuiYuanFrament.Member.Info info;

	/**
	 * Comes from the launching Intent and is sent to UpdateCommentReply only after the message has
	 * been accepted.
	 */
	String comment_id = "";
	
	protected void _OnActivityResult(int requestCode,int resultCode,Intent data){
		
	}

	protected void _OnInit() {
		setContentView(R.layout.mdkongjian_sixin);
		mdstate = this.getIntent().getStringExtra("state");
		comment_id = this.getIntent().getStringExtra("comment_id");
		// The Intent must carry this extra: the title reads info.show_name right away, and sending
		// uses info.id as the receiver.
		info = (HuiYuanFrament.Member.Info) this.getIntent().getSerializableExtra("info");
		
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		__.get(R.id.lefttitle).setVisibility(View.GONE);
		__.setText(R.id.title, "私信给" + info.show_name);// 设置标题名称
		__.get(R.id.righttitle).setVisibility(View.GONE);
		__.get("发送").setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty text is rejected first, then length, so 51 characters gets the length
				// message and no request is sent.
				if (CommonUtily1.isNull(__.getText("内容"))) {
					UtilHelper.MessageShow("请输入私信内容~");
				} else if (__.getText("内容").length() > 50) {
					UtilHelper.MessageShow("私信内容不能超过50字~");
				} else {
					try {
						// Reads the saved store login; if anything here throws, the stack trace is
						// printed and no request is made.
						User_Model1.VerifyMD model = User_Common1
								.getVerify(CurrContext);
						// "2" is the fixed usertype for this call; the member id is converted to
						// text for the form.
						MemberCall(model.username, model.password, "2",info.id+"",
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
		conn.post(CommonUtily1.url + "/Member/MemberCall", params,
				new Connect.HttpListener() {
					@Override
					public void success(String result) {
						Call s = new Call();
						JsonHelper.JSON(s, result);
						// Only an accepted message (state 0) leads to the comment being marked as
						// replied; otherwise the server's info text is shown.
						if (s.state == 0) {
							UpdateCommentReply(comment_id);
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
	 * Reply shape shared by both requests: numeric state, where 0 means success, plus an info
	 * message.
	 */
	public static class Call {
		public int state;
		public String info;
	}

	
	public void UpdateCommentReply(String comment_id) {
		UtilHelper.MessageShowPro(CurrContext, "正在提交");
		Connect conn = new Connect(CurrContext);
		// comment_id is sent as a query parameter of a GET request rather than as form data.
		conn.get(CommonUtily1.url + "/Member/UpdateCommentReply?comment_id=" + comment_id,
				new Connect.HttpListener() {
					public void success(String result) {
						Call s = new Call();
						JsonHelper.JSON(s, result);
						if (s.state == 0) {
							// The screen closes only on state 0; any other state leaves it open
							// with no message.
							MDKongJian_SiXin.this.finish();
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

	protected void _OnResume() {

	}

}
