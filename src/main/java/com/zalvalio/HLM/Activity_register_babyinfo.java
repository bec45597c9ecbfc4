/*
 * Registration step for the baby's details. It reuses My_ZhuangTai_BaoBao's screen but overrides
 * addBabyInfo, so every field is posted to /Member/addBabyInfo and a successful reply logs the
 * user straight in. A progress prompt is shown before the post and hidden again in finish.
 */
package com.zalvalio.HLM;

import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.Http.HttpParams;

import com.zalvalio.utils.CommonUtily;

/**
 * 
 *         注册——辣妈——宝宝信息：同新增宝宝，建好后进入首页
 * 
 * */
public class Activity_register_babyinfo extends My_ZhuangTai_BaoBao {

	@Override
	public void addBabyInfo(final String username,final String password,String childhood_name,String birthday,String gender,String relation,String head_pic) {
		UtilHelper.MessageShowPro(CurrContext, "正在创建");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("childhood_name", childhood_name);
		params.put("birthday", birthday);
		params.put("gender", gender);
		params.put("head_pic", head_pic);
		params.put("relation", relation);
		new Connect(CurrContext).post(CommonUtily.url+"/Member/addBabyInfo",
				params, new HttpListener() {

					@Override
					public void success(String result) {
						addBabystate s = new addBabystate();
						JsonHelper.JSON(s, result);
						UtilHelper.MessageShow(s.info);
						// Only state 0 counts as success. The server's info text is shown in every
						// case, and on success Login1 signs in with the same username and password
						// that were posted.
						if (s.state == 0) {
							CommonUtily.Login1(CurrContext, username, password);
						}
					}

					@Override
					public void progress(int progress, int max) {
					}

					@Override
					public void finish() {
						UtilHelper.MessageShowProHide();
					}

					@Override
					public void fail(int type, String msg) {
					}
				});
	}
}
