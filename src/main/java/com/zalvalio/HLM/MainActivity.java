package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.BarCodeHepler;
import Fast.Helper.BitmapHelper;
import Fast.Helper.DownLoadInstallHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.PhotoHelper;
import Fast.Helper.UtilHelper;
import Fast.Helper.WindowDialog;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.TabFrament.TabFramentView;
import Fast.View.TabFramentViewV1;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.HLM.Frament.KongJianFrament;
import com.zalvalio.HLM.Frament.SheQuFrament;
import com.zalvalio.HLM.Frament.ShouYeFrament;
import com.zalvalio.HLM.Frament.WoDeFrament;
import com.zalvalio.HLM.Frament.XiaoXiFrament;
import com.zalvalio.md.utils.User_LoginState;
import com.zalvalio.md.utils.User_Model1;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;

import java.io.File;

public class MainActivity extends BaseActivity {
	public static TextView viewNum;
	public static TabFramentViewV1 tab;
	public String[] arr;

	private int index = 0;
	private int TIME = 4000;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		// 扫码结果回传
		BarCodeHepler.getInstance(CurrContext).onActivityResult(requestCode, resultCode, data);

		// 摄像头上传图片返回
		PhotoHelper.getInstance(CurrContext).onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 100) {
			String pathString = data.getStringExtra("PATH");
			if (pathString != null) {
				Bitmap b = BitmapHelper.getBitmap(pathString);
				Log.i("getBitmap", "w:" + b.getWidth() + ",h:" + b.getHeight());
				User_Model.Verify v = User_Common.getVerify(CurrContext);
				UploadFile(v.username, v.password, "1", "1", pathString);
			}
		}
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.activity_main);

		// 重置登录状态
		User_LoginState ver = new User_LoginState(CurrContext);
		ver.deleteWhere("1=1");
		User_Model1.Loginstate s = new User_Model1.Loginstate();
		s.state = "0";
		ver.save(s);

		tab = (TabFramentViewV1) __.get(R.id.tabView1);
		tab.addTab("首页", R.drawable.home_icon, R.drawable.home_icon_s, new ShouYeFrament());
		tab.addTab("消息", R.drawable.xiaoxi_icon, R.drawable.xiaoxi_icon_s,
				new XiaoXiFrament());
		tab.addTab("空间", R.drawable.kongjian_icon, R.drawable.kongjian_icon_s,
				new KongJianFrament());
		tab.addTab("发现", R.drawable.faxian_icon, R.drawable.faxian_icon_s, new SheQuFrament());
		tab.addTab("我的", R.drawable.wode_icon, R.drawable.wode_icon_s, new WoDeFrament());

		// 设置颜色更改
		tab.setHeadTextColor("#999999", "#ff708c");
		// 设置宽度
		tab.setHeadScrollWitdh(80);
		// 设置游标高度
		tab.setCursorHeight(0);
		// 数量提示的背景
		tab.getHeadView().setHeadNumRes(R.drawable.fast_view_tabframent_number_shape);
		tab.setHeadHeight(60);
		tab.setHeadIconHeight(25);

		// 设置图片的方向
		tab.setDirection(TabFramentViewV1.Direction.T321);
		tab.Bind(new TabFramentView.OnTabListener() {

			@Override
			public void onPageSelected(View arg0, View arg1, int arg2) {
				tab.setTabOnRefresh();
				GetMessageNum("1", User_Common.getVerify(CurrContext).username,
						User_Common.getVerify(CurrContext).password);
			}

			@Override
			public void onBindItem(View viewHead, View _viewNum, View viewPage,
					int position) {
				if (position == 1) {
					viewNum = (TextView) _viewNum;
				}
			}
		});
	}

	private void startAppUpdate() {
		DownLoadInstallHelper appUpdateHelper = new DownLoadInstallHelper(MainActivity.this);
		appUpdateHelper.CheckVersion(CommonUtily.update);
	}

	public void GetMessageNum(String usertype, String username, String password) {
		HttpParams params = new HttpParams();
		params.put("usertype", usertype);
		params.put("username", username);
		params.put("password", password);
		new Connect(CurrContext)
				.post(CommonUtily.url
						+ "/Member/GetMessageNum", params, new Connect.HttpListener() {

					public void success(String response) {
						XiaoXiFrament.MessageNum s = new XiaoXiFrament.MessageNum();
						JsonHelper.JSON(s, response);
						if (s.state == 0) {
							// 截取字符串，转化成int类型
							arr = s.info.split(",");
							int i = Integer.parseInt(arr[0])
									+ Integer.parseInt(arr[1]);
							if (i == 0) {
								viewNum.setVisibility(View.GONE);
							} else {
								viewNum.setText(i + "");
								viewNum.setVisibility(View.VISIBLE);
							}
						} else {
							viewNum.setVisibility(View.GONE);
						}
					}

					@Override
					public void progress(int current, int total) {
					}

					@Override
					public void finish() {
					}

					@Override
					public void fail(int code, String message) {
					}
				});
	}

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				handler.postDelayed(this, TIME);
				System.out.println("do...");
				GetMessageNum("1", User_Common.getVerify(CurrContext).username,
						User_Common.getVerify(CurrContext).password);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("exception...");
			}
		}
	};

	@Override
	protected void _OnResume() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final WindowDialog dia = new WindowDialog(CurrContext, R.layout.dia_exit);
			dia.show();
			((TextView) dia.findViewById(R.id.Tv)).setText("确定退出程序吗?");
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
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	public void UploadFile(final String username, final String password,
			final String usertype, final String filetype, String pathString) {
		UtilHelper.MessageShowPro(CurrContext, "正在上传");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("usertype", usertype);
		params.put("filetype", filetype);
		params.put("file", new File(pathString));
		new Connect(CurrContext)
				.post(CommonUtily.url + "/Other/UploadFile", params,
						new Connect.HttpListener() {

							public void success(String response) {
								KongJianFrament.FileState s = new KongJianFrament.FileState();
								JsonHelper.JSON(s, response);
								if (s.state == 0) {
									setBabyInfoBG(username, password, User_Common.getBaoBao(CurrContext).baobaoid,
											s.info);
								}
								KongJianFrament.pzstate = 0;
							}

							@Override
							public void progress(int current, int total) {
							}

							@Override
							public void finish() {
								UtilHelper.MessageShowProHide();
							}

							@Override
							public void fail(int code, String message) {
							}
						});
	}

	public void setBabyInfoBG(final String username, final String password,
			final String baby_id, final String bg_pic) {
		UtilHelper.MessageShowPro(CurrContext, "正在上传");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("baby_id", baby_id);
		params.put("bg_pic", bg_pic);
		new Connect(CurrContext)
				.post(CommonUtily.url + "/Member/setBabyInfoBG", params,
						new Connect.HttpListener() {

							public void success(String response) {
								tab.setTabOnRefresh();
							}

							@Override
							public void progress(int current, int total) {
							}

							@Override
							public void finish() {
								UtilHelper.MessageShowProHide();
							}

							@Override
							public void fail(int code, String message) {
							}
						});
	}
}
