/*
 * Shows the "mine" tab. Four entries open the profile, status, settings and store info screens,
 * and each resume reloads the member profile using the saved login. getMemberInfo parses the reply
 * twice: first into the state/info wrapper, then info into profile fields. viewBinding copies
 * those onto the fragment's views before the avatar loads from the server URL.
 */
package com.zalvalio.HLM.Frament;

import Fast.Activity.BaseFragmentV1;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;

import com.zalvalio.HLM.Find_MengDian_ZiLiao;
import com.zalvalio.HLM.My_Setting;
import com.zalvalio.HLM.My_ZhuangTai;
import com.zalvalio.HLM.R;
import com.zalvalio.HLM.ZiLiao;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;

public class WoDeFrament extends BaseFragmentV1 {

	public WoDeFrament() {
		super(R.layout.frament_wode);
	}

	@Override
	public void _OnCreate() {

	}

	@Override
	public void _OnInit(View view) {
		__.setText(R.id.title, "我的");
		__.get("个人资料").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CurrContext, ZiLiao.class));
			}
		});
		
		__.get("我的状态").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CurrContext, My_ZhuangTai.class));
			}
		});
		
		__.get("设置").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CurrContext, My_Setting.class));
			}
		});
		
		__.get("门店资料").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CurrContext, Find_MengDian_ZiLiao.class));
			}
		});
	}

	@Override
	public void _OnRefresh() {

	}

	@Override
	public void _OnResume() {
		//登录信息获取
		User_Model.Verify user = User_Common.getVerify(CurrContext);
		// Runs on every resume, so profile changes made elsewhere show when the user returns.
		getMemberInfo(user.username, user.password);
	}
	
	/**
	 * 获取个人资料
	 * @param username
	 * @param password
	 */
	public void getMemberInfo(String username, String password) {

		Connect con = new Connect(CurrContext);
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		// Only success acts; progress, finish and fail are empty, so a network failure leaves the
		// old values on screen with no message.
		con.post(CommonUtily.url + "/Member/getMemberInfo", params, new Connect.HttpListener() {
			@Override
			public void success(String json) {

				ZiLiao.MemberInfo s = new ZiLiao.MemberInfo();
				JsonHelper.JSON(s, json);

				// A nonzero state shows a toast, and the views keep what they held.
				if (s.state == 0) {
					ZiLiao.MemberInfo.Info info = new ZiLiao.MemberInfo.Info();
					JsonHelper.JSON(info, s.info);
					// viewBinding maps Info fields onto views inside CurrView. The avatar is set
					// separately because its path needs the server prefix.
					viewBinding.set(CurrView, info);
					//头像
					imageHelper.setImageViewTask(__.getImage("头像"), CommonUtily.url + info.head_pic);
				} else {
					UtilHelper.MessageShow("获取资料失败~");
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
}
