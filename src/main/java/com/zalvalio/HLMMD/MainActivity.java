package com.zalvalio.HLMMD;

import Fast.Activity.BaseActivity;
import Fast.Helper.JsonHelper;
import Fast.Helper.WindowDialog;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.TabFrament.TabFramentView;
import Fast.View.TabFramentViewV1;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.HLMMD.Frament.HuiYuanFrament;
import com.zalvalio.HLMMD.Frament.SheQuFrament;
import com.zalvalio.HLMMD.Frament.WoDeFrament;
import com.zalvalio.HLMMD.Frament.XiaoXiFrament;
import com.zalvalio.md.utils.CommonUtily1;
import com.zalvalio.md.utils.User_Common1;
import com.zalvalio.md.utils.User_LoginState;
import com.zalvalio.md.utils.User_Model1;

/**
 * Store main screen with four tabs and a message-count badge.
 */
public class MainActivity extends BaseActivity {

	 /**
	  * These are static, so every new MainActivity overwrites the tab and badge that other code
	  * reaches through them.
	  */
	 public static TabFramentViewV1 tab;
	 public static TextView viewNum;
	 @Override
	protected void _OnInit() {
		setContentView(R.layout.mdactivity_main);
		//登录状态
		User_LoginState ver = new User_LoginState(CurrContext);
		// Clears all login-state rows first, so only one row with state "1" remains afterwards.
		ver.deleteWhere("1=1");

		User_Model1.Loginstate model = new User_Model1.Loginstate();		
		model.state = "1";
	
		ver.save(model);
		tab = (TabFramentViewV1) __.get(R.id.tabView1);
		tab.addTab("消息", R.drawable.tab_xiaoxi_n, R.drawable.tab_xiaoxi_s, new XiaoXiFrament());
		tab.addTab("会员", R.drawable.tab_huiyuan_n, R.drawable.tab_huiyuan_s, new HuiYuanFrament());
		tab.addTab("发现", R.drawable.tab_faxian_n, R.drawable.tab_faxian_s, new SheQuFrament() );
		tab.addTab("我的", R.drawable.tab_wode_n, R.drawable.tab_wode_s, new WoDeFrament());
		
		//设置文字颜色-横向导航模式这样设置
		tab.setHeadTextColor("#999999", "#ff708c");
		//设置标签间隔宽度，只限于横向导航模式
		tab.setHeadScrollWitdh(80);
		//设置游标高度
		tab.setCursorHeight(0);
		tab.getHeadView().setHeadNumRes(R.drawable.fast_view_tabframent_number_shape);
		//设置标签规定高度
		tab.setHeadHeight(60);
		//设置标签图标高度
		tab.setHeadIconHeight(25);
		//设置标签方向
				tab.setDirection(TabFramentViewV1.Direction.T321);
				tab.getHeadView().setHeadNumRes(R.drawable.fast_view_tabframent_number_shape);
				tab.Bind(new TabFramentView.OnTabListener() {
					@Override
					public void onPageSelected(View headIcon, View headText,int position) {
						// Every tab change refreshes the tab and fetches the message count again,
						// using usertype "2" and the saved credentials.
						tab.setTabOnRefresh();
						GetMessageNum("2",User_Common1.getVerify(CurrContext).username,User_Common1.getVerify(CurrContext).password);
						
					}
					@Override
					public void onBindItem(View headIcon, View _viewNum, View headText,int position) {
						//根据索引号绑定数据
						if(position==0){
							viewNum = (TextView) _viewNum;
						}
					}
				});
		if (tab!=null) {
			tab.getHeadView().setCurrHeadClick(3);
		}
	}
	 /*
     * 页面返回监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is not called for back, so back does not leave directly. The screen
		// closes only when 确定 is pressed in the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final WindowDialog dia = new WindowDialog(CurrContext, R.layout.md_dia_exit);
			dia.show();
			dia.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dia.dismiss();
				}
			});
			dia.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dia.dismiss();
					finish();
				}
			});
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
    public String[] arr;
    public void GetMessageNum(String usertype,String username,String password)
  	{
  		Connect _ConnectCommon = new Connect(CurrContext);
  		HttpParams params = new HttpParams();
  		params.put("usertype", usertype);
  		params.put("username", username);
  		params.put("password", password);
  		_ConnectCommon.post(CommonUtily1.url+"/Member/GetMessageNum", params, new Connect.HttpListener() {
  			@Override
  			public void success(String json) {
  				MessageNum state = new MessageNum();
  				JsonHelper.JSON(state, json);
  				if (state.state == 0) {
  					// info is a comma-separated pair of counts, and the badge shows their sum. For
  					// example, "3,2" shows 5, and "0,0" hides the badge.
  					arr=state.info.split(",");
  					int num1=Integer.parseInt(arr[0])+Integer.parseInt(arr[1]);
  					if (num1==0) {
						viewNum.setVisibility(View.GONE);
					}else{
  						viewNum.setText(num1+"");
  						viewNum.setVisibility(View.VISIBLE);
						
					}
  				}else {viewNum.setVisibility(View.GONE);}
  			}
  			@Override
  			public void progress(int position, int total) {
  			}
  			@Override
  			public void fail(int statusCode, String strMessage) {
  			}
  			@Override
  			public void finish() {
  			}
  		});
  	}
  	public static class MessageNum {
  		public int state;
  		public String info;
  	}
  	@Override
  	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

  	}
	@Override
	protected void _OnResume() {
	}
}
