package com.zalvalio.HLMMD;

import Fast.Activity.BaseActivity;
import Fast.Helper.DownLoadInstallHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;

import com.zalvalio.HLM.Find_PassWord;
import com.zalvalio.md.Application.Page;
import com.zalvalio.md.utils.CommonUtily1;
import com.zalvalio.md.utils.User_Model1;
import com.zalvalio.md.utils.User_VER1;
import com.zalvalio.md.utils.Util1;

/**
 * Store login screen. On success it replaces the saved login record, opens MainActivity and then
 * calls Util1 exit().
 */
public class MDLoginActivityo extends BaseActivity{


	@Override
	protected void _OnInit() {
		setContentView(R.layout.mdlogin);
		// Registered with Util1, whose exit() is called after a successful login.
		Util1.getInstance().addActivity(this);
		
		__.setText(R.id.title,"登录");
		
		__.get("登录").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields are checked before any request is sent. The first empty one shows
				// its message and stops the click.
				if (CommonUtily1.isNull(__.getText("手机号")))
				{
					UtilHelper.MessageShow("请输入手机号~");
					return;
				}
				
				if (CommonUtily1.isNull(__.getText("密码")))
				{
					UtilHelper.MessageShow("请输入密码~");
					return;
				}
				memberLogin(__.getText("手机号"),__.getText("密码"));
				
			}
		});
		
		
		__.get("忘记密码").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CurrContext,Find_PassWord.class);
				startActivity(intent);
				
			}
		});
		//切换会员端
		__.get("切换会员端").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the member login by action name, and finishes this screen so that back
				// does not return to it.
				Intent intent=new Intent("com.zalvalio.HLM.LoginActivity");
				startActivity(intent);
				finish();
			}
		});

		
		
	}
	private void startAppUpdate() {
		Page page = Page.getInstance();
		System.out.println("AppDir="+page.getCurrAppDir());
		DownLoadInstallHelper helper = new DownLoadInstallHelper(this);
		helper.CheckVersion(CommonUtily1.update);
	}
	/**
	 * 会员登录
	 */
	public void memberLogin(String username,String password)
	{
		UtilHelper.MessageShowPro("正在登录");
		Connect _ConnectCommon = new Connect(CurrContext);
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		_ConnectCommon.post(CommonUtily1.url+"/Store/storeLogin", params, new Connect.HttpListener() {
			@Override
			public void success(String json) {
				memberLoginstate state = new memberLoginstate();
				JsonHelper.JSON(state, json);
				// Only state 0 counts as success. Any other value just shows the failure message.
				// info is itself a JSON string and is parsed a second time into Info.
				if (state.state == 0) {
					memberLoginstate.Info info = new memberLoginstate.Info();
					JsonHelper.JSON(info, state.info);
					
					//保存登录信息
					User_Model1.VerifyMD model = new User_Model1.VerifyMD();
					model.username = username;
					model.password = password;
					model.head_pic=info.head_pic;
					model.introduce=info.introduce;
					model.store_id=info.id;
					model.no=info.no;

					User_VER1 ver = new User_VER1(CurrContext);
					// "1=1" deletes every stored row, so only the latest login is kept.
					ver.deleteWhere("1=1");
					ver.save(model);
					
					// MainActivity is started before Util1 exit() runs.
					Intent intent = new Intent(CurrContext,MainActivity.class);
					startActivity(intent);
					Util1.getInstance().exit();
				


				} else {
					UtilHelper.MessageShow("登录失败~");
					return;
				}
			}
			@Override
			public void progress(int position, int total) {
			}
			@Override
			public void fail(int statusCode, String strMessage) {
			}
			@Override
			public void finish() {
				// Hides the progress dialog opened at the start of memberLogin.
				UtilHelper.MessageShowProHide();
			}
		});
	}
		
	
	  /**
	   * JsonHelper fills state and info from the response. info holds nested JSON for Info.
	   */
	  public static class memberLoginstate {
			public int state;
			public String info;
			public static class Info {
				private int id;//后台返回的ID
				private String name;//后台返回的名字
				private String address;//后台返回的地址
				private String no;
				private String head_pic;
				private String introduce;
				
			}
		}
	@Override
	protected void _OnResume() {
		
	}
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
