/*
 * Creates a pregnancy record from a due date and an expected baby gender. The three gender views
 * only assign the gender field, which starts as "未知". Save reads the "预产期" text and rejects an
 * empty value or the placeholder. It then checks the network and posts the date and gender with
 * the stored credentials. State 0 in the reply closes the screen.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.JsonHelper;
import Fast.Helper.NetworkHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;

/**
 * 设置预产期 ; 设置性别
 * 
 * */
public class My_ZhuangTai_HuaiYun extends BaseActivity {
	private String gender="未知";//性别 默认未知
	private String prepare_date;//预备日期
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.my_zhuangtai_huaiyun);
		__.setText(R.id.title, "预产期");
		__.setText(R.id.righttitle, "保存");
		__.get(R.id.left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// These taps only set the string, and the last one tapped wins. The shown code changes no
		// image.
		__.get("男").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gender="男";
			}
		});
		__.get("女").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gender="女";
			}
		});
		__.get("未知").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gender="未知";
			}
		});
		
		__.get(R.id.righttitle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				prepare_date = __.getText("预产期");
				if (CommonUtily.isNull(prepare_date)) {
					UtilHelper.MessageShow("请输入预产期时间~");
				} else if ("产品报告上的预产期".equals(prepare_date)) {
					UtilHelper.MessageShow("请输入预产期时间~");
				}else if(!NetworkHelper.isNetworkConnected(CurrContext)){
					UtilHelper.MessageShow("网络错误~");
				}else {
					 User_Model.Verify verify = User_Common.getVerify(CurrContext);
					 addBabyByPrepare(verify.username, verify.password, prepare_date,gender);
				}
			}
		});
	}
	/**
	 *
	 * @param prepare_date 预产期
	 * 
	 * */
	public void addBabyByPrepare(String username,String password,String prepare_date,String gender){
		// Hidden again in the finish callback below.
		UtilHelper.MessageShowPro(CurrContext, "正在创建");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("prepare_date", prepare_date);
		params.put("gender", gender);
		new Connect(CurrContext).post(CommonUtily.url+"/Member/addBabyByPrepare", params,
				new HttpListener() {
					
					@Override
					public void success(String result) {
						// Reuses Activity_register_yuchanqi.Babystate to parse the reply. State 0
						// shows the server message and closes the screen, and any other state only
						// shows the message.
						Activity_register_yuchanqi.Babystate s=new Activity_register_yuchanqi.Babystate();
						JsonHelper.JSON(s,result);
						if(s.state==0){
							UtilHelper.MessageShow(s.info);
							My_ZhuangTai_HuaiYun.this.finish();
						}else{
							UtilHelper.MessageShow(s.info);
						}
					}
					
					@Override
					public void fail(int type, String msg) {
					}
					
					@Override
					public void progress(int progress, int max) {
						
					}
					
					@Override
					public void finish() {
						UtilHelper.MessageShowProHide();
					}
				});
	}

	@Override
	protected void _OnResume() {

	}

}
