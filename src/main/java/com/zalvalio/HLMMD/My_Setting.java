/*
 * Builds a settings screen with three stored on/off toggles, a cache-size readout with a clear
 * action, a version readout, and links to about, feedback, recommendation and login screens.
 * During _OnInit each toggle reads its stored state through User_Common1, picks its checkbox
 * images, and installs a click listener. That listener flips an int counter for the toggle and
 * rewrites the matching table with one record holding "0" or "1". Cache size comes from Page's
 * singleton, which also clears the cache after a confirmation dialog. Logout deletes the stored
 * version and login rows before it opens the login activity.
 */
package com.zalvalio.HLMMD;

import Fast.Activity.BaseActivity;
import Fast.Helper.AppHelper;
import Fast.Helper.DownLoadInstallHelper;
import Fast.Helper.WindowDialog;
import Fast.View.CheckboxView;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalvalio.md.Application.Page;
import com.zalvalio.md.utils.CommonUtily1;
import com.zalvalio.md.utils.DAL_Wifi;
import com.zalvalio.md.utils.DAL_Xiaoxi;
import com.zalvalio.md.utils.DAL_YuanTu;
import com.zalvalio.md.utils.User_Common1;
import com.zalvalio.md.utils.User_LoginState;
import com.zalvalio.md.utils.User_Model1;
import com.zalvalio.md.utils.User_VER1;

public class My_Setting extends BaseActivity {
	CheckboxView view;
	 CheckboxView view1;
	 CheckboxView view2;
	/**
	 * Click counters, one pair per toggle. The plain field is used when the stored state was not
	 * "1", and the field ending in 1 when it was. Each starts at 0 and flips on every click, so an
	 * odd click count means the toggle has moved away from its starting state.
	 */
	public int ytstate=0;
	public int ytstate1=0;
	public int xxstate=0;
	public int xxstate1=0;
	public int wistate=0;
	public int wistate1=0;
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.mdmy_setting);
		__.get("版本").setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(CurrContext, com.zalvalio.HLM.AppInfo.class));
			}
		});
		// getAppInfo returns null if the package lookup fails, so the label can be set to null.
		__.setText("版本号", getAppInfo());
		 view = (CheckboxView) __.get(R.id.chk);
		// A stored state of "1" puts the on image first and uses the ytstate1 listener. For
		// example, starting at "1", the first click makes ytstate1 1 and saves "0", and a second
		// click makes it 0 and saves "1" again.
		if ("1".equals(User_Common1.getyt(CurrContext).state)) {
			view.setCheckboxRes(R.drawable.wode_on,R.drawable.wode_off);
			view.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					view.setCheckboxToggle();
					ytstate1 = ytstate1 == 0 ? 1 : 0;
					if (ytstate1 == 0) {
						User_Model1.YuanTu y = new User_Model1.YuanTu();
						y.state = "1";
						DAL_YuanTu d = new DAL_YuanTu(CurrContext);
						// The where clause matches every row, so after the save the table holds
						// only the record just written.
						d.deleteWhere("1=1");
						d.save(y);
					} else {
						User_Model1.YuanTu y = new User_Model1.YuanTu();
						y.state = "0";
						DAL_YuanTu d = new DAL_YuanTu(CurrContext);
						d.deleteWhere("1=1");
						d.save(y);
						Log.i("test7", "2----" + User_Common1.getyt(CurrContext).state);
					}
				}
			});
		}else{
			view.setCheckboxRes(R.drawable.wode_off,R.drawable.wode_on);
			view.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					view.setCheckboxToggle();
					// With no stored "1" (any other value), the first click makes ytstate 1 and
					// saves "1", and the next saves "0".
					ytstate = ytstate==0 ? 1 : 0;
					if(ytstate==0){
						User_Model1.YuanTu y = new User_Model1.YuanTu();
						y.state = "0";
						DAL_YuanTu d = new DAL_YuanTu(CurrContext);
						d.deleteWhere("1=1");
						d.save(y);
					}else{
						User_Model1.YuanTu y = new User_Model1.YuanTu();
						y.state = "1";
						DAL_YuanTu d = new DAL_YuanTu(CurrContext);
						d.deleteWhere("1=1");
						d.save(y);
					}
				}});
		}
		 view1 = (CheckboxView) __.get(R.id.chk1);
		// Same pattern as the first toggle, applied to the Xiaoxi table with the xxstate1 and
		// xxstate counters.
		if ("1".equals(User_Common1.getxx(CurrContext).state)) {
			view1.setCheckboxRes(R.drawable.wode_off,R.drawable.wode_on);
			view1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					view1.setCheckboxToggle();
					xxstate1 = xxstate1 == 0 ? 1 : 0;
					if (xxstate1 == 0) {
						User_Model1.Xiaoxi y = new User_Model1.Xiaoxi();
						y.state = "1";
						DAL_Xiaoxi d = new DAL_Xiaoxi(CurrContext);
						d.deleteWhere("1=1");
						d.save(y);
						Log.i("test7", "1----" + User_Common1.getyt(CurrContext).state);
					} else {
						User_Model1.Xiaoxi y = new User_Model1.Xiaoxi();
						y.state = "0";
						DAL_Xiaoxi d = new DAL_Xiaoxi(CurrContext);
						d.deleteWhere("1=1");
						d.save(y);
					}
				}
			});
		}else{
			view1.setCheckboxRes(R.drawable.wode_on,R.drawable.wode_off);
			view1.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					view1.setCheckboxToggle();
					xxstate = xxstate==0 ? 1 : 0;
					if(xxstate==0){
						User_Model1.Xiaoxi y = new User_Model1.Xiaoxi();
						y.state = "0";
						DAL_Xiaoxi d = new DAL_Xiaoxi(CurrContext);
						d.deleteWhere("1=1");
						d.save(y);
					}else{
						User_Model1.Xiaoxi y = new User_Model1.Xiaoxi();
						y.state = "1";
						DAL_Xiaoxi d = new DAL_Xiaoxi(CurrContext);
						d.deleteWhere("1=1");
						d.save(y);
					}
				}});
		}
		 view2 = (CheckboxView) __.get(R.id.chk2);
		// Same pattern again for the Wifi table with the wistate1 and wistate counters.
		if ("1".equals(User_Common1.getwi(CurrContext).state)) {//开启
			view2.setCheckboxRes(R.drawable.wode_on,R.drawable.wode_off);
			view2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					view2.setCheckboxToggle();
					wistate1 = wistate1 == 0 ? 1 : 0;
					if (wistate1 == 0) {
						User_Model1.Wifi y = new User_Model1.Wifi();
						y.state = "1";
						DAL_Wifi d = new DAL_Wifi(CurrContext);
						d.deleteWhere("1=1");
						d.save(y);
					} else {
						User_Model1.Wifi y = new User_Model1.Wifi();
						y.state = "0";
						DAL_Wifi d = new DAL_Wifi(CurrContext);
						d.deleteWhere("1=1");
						d.save(y);
					}
				}
			});
		}else{
			view2.setCheckboxRes(R.drawable.wode_off,R.drawable.wode_on);
			view2.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					view2.setCheckboxToggle();
					wistate = wistate==0 ? 1 : 0;
					if(wistate==0){
						User_Model1.Wifi y = new User_Model1.Wifi();
						y.state = "0";
						DAL_Wifi d = new DAL_Wifi(CurrContext);
						d.deleteWhere("1=1");
						d.save(y);
					}else{
						User_Model1.Wifi y = new User_Model1.Wifi();
						y.state = "1";
						DAL_Wifi d = new DAL_Wifi(CurrContext);
						d.deleteWhere("1=1");
						d.save(y);
					}
				}});
		}
		__.setText(R.id.huanc, Page.getInstance().getCurrAppCacheDirSize());
		// The length check stops substring(0,1) from throwing on an empty string. A size such as
		// "0.05MB" starts with "0" and is shown as "0MB" instead.
		if(__.getText(R.id.huanc).length()>0){
			if ("0".equals(__.getText(R.id.huanc).substring(0,1))) {
				__.setText(R.id.huanc, "0MB");
			} 
		}
		
		__.get("缓存").setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The confirm button deletes the cache and sets the label straight to "0MB"
				// without reading the size again. The cancel button only closes the dialog.
				final WindowDialog dia = new WindowDialog(CurrContext, R.layout.md_dia_exit);
				dia.show();
				((TextView) dia.findViewById(R.id.t1)).setText("确定清空当前缓存吗?");
				dia.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						dia.dismiss();
					}
				});
				dia.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						Page.getInstance().deleteCurrAppCacheDir();
						__.setText(R.id.huanc, "0MB");
						dia.dismiss();
					}
				});
			}
		});
		__.get("关于").setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent in = new Intent(CurrContext, Web_View1.class);
				in.putExtra("title","关于");
				// The page address is CommonUtily1.url with a fixed path appended, opened in
				// Web_View1 under the given title.
				in.putExtra("url",CommonUtily1.url+"/API/web_about_hlm/index.html");
				startActivity(in);
			}
		});
		// The back button only finishes this activity. No result is set.
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		__.setText(R.id.title, "设置");
		__.get("注销").setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Uses the same dialog layout as the cache prompt, but its text view is not
				// changed here, so the layout's own text is shown.
				final WindowDialog dia = new WindowDialog(CurrContext, R.layout.md_dia_exit);
				dia.show();
				dia.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						dia.dismiss();
					}
				});
				dia.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// Both tables are emptied with an all-rows clause before
						// AppHelper.logoutActivity runs. The login activity is then started by
						// explicit package and class name, and the dialog is dismissed last.
						new User_VER1(CurrContext).deleteWhere("1=1");
						new User_LoginState(CurrContext).deleteWhere("1=1");
						AppHelper.logoutActivity(CurrContext);
						Intent intent1 = new Intent(Intent.ACTION_VIEW);
						intent1.setClassName("com.zalvalio.HLM", "com.zalvalio.HLM.LoginActivity");
						startActivity(intent1);
						dia.dismiss();
					}
				});
				
			}
		});
		__.get("反馈问题").setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(CurrContext, YiJianFanKui.class));
			}
		});
		__.get("推荐").setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				startActivity(new Intent(CurrContext, HuiYuan_YaoQing.class));
			}
		});
	}

	// 更新
	private void startAppUpdate() {
		// Prints the app directory, then hands the version check to DownLoadInstallHelper with
		// CommonUtily1.update as its argument.
		System.out.println("AppDir=" + Page.getInstance().getCurrAppDir());
		DownLoadInstallHelper appUpdateHelper = new DownLoadInstallHelper(this);
		appUpdateHelper.CheckVersion(CommonUtily1.update);
	}

	@Override
	protected void _OnResume() {

	}

	/**
	 * Reads versionName for this app's own package from PackageManager. Any exception, such as a
	 * failed package lookup, is swallowed and null is returned.
	 */
	private String getAppInfo() {
		try {
			String pkName = getPackageName();
			String  versionName = getPackageManager().getPackageInfo(pkName, 0).versionName;
			return  versionName;
		} catch (Exception e) {
		}
		return null;
	}

}
