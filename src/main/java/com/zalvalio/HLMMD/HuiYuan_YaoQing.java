/*
 * Shows the user's community code as text and as a QR code and lets them share an invitation. When
 * the code is non-empty it draws a 200dp QR code and requests the store by store_id. The store
 * reply fills the view, sets the share fields and only then attaches the share button handler.
 * That handler opens a full-screen popup with WeChat, Weibo and QQ targets; each one shares the
 * stored fields, and success shows a message and hides the popup. The back button is wired only
 * inside the non-empty-code branch.
 */
package com.zalvalio.HLMMD;

import Fast.API.Share.QQ;
import Fast.API.Share.ShareAPI;
import Fast.API.Share.ShareAPIListener;
import Fast.API.Share.SinaWeibo;
import Fast.API.Share.WeiXin;
import Fast.API.Share.WeiXin.ShareType;
import Fast.Activity.BaseActivity;
import Fast.Helper.BarCodeHepler;
import Fast.Helper.JsonHelper;
import Fast.Helper.MobileHelper;
import Fast.Helper.UtilHelper;
import Fast.Helper.WindowPopup;
import Fast.Helper.WindowPopup.WindowType;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalvalio.HLM.Find_MengDian_ZiLiao.toreInfo;
import com.zalvalio.HLM.Find_MengDian_ZiLiao.toreInfo.Info;
import com.zalvalio.md.utils.CommonUtily1;
import com.zalvalio.md.utils.User_Common1;
import com.zalvalio.md.utils.User_Model1;

/**
 * 邀请会员
 */
public class HuiYuan_YaoQing extends BaseActivity {
	/**
	 * Share clients created in _OnInit; the popup buttons and setShareAPIListener use them, so
	 * setShareAPIListener needs _OnInit to have run first.
	 */
	public WeiXin weiXin = null;
	public SinaWeibo sinaWeibo = null;
	public QQ qq = null;
	@Override
	protected void _OnInit() {
		setContentView(R.layout.mdhuiyuan_yaoqing);
		qq = QQ.getInstance(CurrContext);
		weiXin = WeiXin.getInstance(CurrContext);
		sinaWeibo = SinaWeibo.getInstance(CurrContext);
		__.get(R.id.lefttitle).setVisibility(View.GONE);
		__.setText(R.id.title, "邀请会员");
		__.setText("社区码", User_Common1.getVerify(CurrContext).no);
		if (!User_Common1.getVerify(CurrContext).no.isEmpty()) {
			// 200dp converted to pixels for the current screen density, so the QR code keeps the
			// same physical size on different screens.
			int px=(int) MobileHelper.dip2px(CurrContext, 200);
			Bitmap bitmapBar = BarCodeHepler.createQRCode(User_Common1.getVerify(CurrContext).no, px);
			__.getImage("二维码").setImageBitmap(bitmapBar);
			User_Model1.VerifyMD verify = User_Common1.getVerify(CurrContext);
			// store_id is turned into a string so it can be appended to the request's query
			// string.
			getStoreInfoById(verify.store_id+"");
			__.get(R.id.left).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	public void getStoreInfoById(String store_id){
		UtilHelper.MessageShowPro("正在获取");
		new Connect(CurrContext).get(CommonUtily1.url+"/Store/getStoreInfoById?store_id=" + store_id, new HttpListener() {
			
			@Override
			public void success(String result) {
				toreInfo s=new toreInfo();
				JsonHelper.JSON(s, result);
				// Only state 0 fills the view and attaches the share handler; with any other state
				// the share button does nothing.
				if (s.state==0) {
					Info d = new Info();
					// s.info is parsed again into the store's own fields, which are then bound
					// into the view.
					JsonHelper.JSON(d, s.info);
					viewBinding.set(CurrView, d);
					imageHelper.setImageViewTask(__.getImage("头像"), CommonUtily1.url+d.head_pic);
					__.setText(R.id.t1, "欢迎加入"+d.name);
					
					// These fields are set before the share handler is attached, so every share
					// uses the store's name and picture and the user's code as its description.
					title=d.name;
					description=User_Common1.getVerify(CurrContext).no;
					appName="怀了妈";
					imageUrl=CommonUtily1.url+d.head_pic;
					url="http://www.baidu.com";
					Log.i("test7", imageUrl);
					__.get("分享").setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// A new popup is built on each tap; tapping the background or the
							// cancel button hides it.
							final WindowPopup popup = new WindowPopup(CurrContext, R.layout.huiyuan_fenxiang, WindowType.FullScreen);
							Animation scaleAnimation = AnimationUtils.loadAnimation(CurrContext, R.anim.popshow_anim1);
							popup.findViewById(R.id.lin1).startAnimation(scaleAnimation);
							((TextView)popup.findViewById(R.id.t1)).setText("微信分享");
							((TextView)popup.findViewById(R.id.t2)).setText("微博分享");
							((TextView)popup.findViewById(R.id.t3)).setText("QQ分享");
							popup.findViewById(R.id.lin).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									popup.hide();
								}
							});
							popup.findViewById(R.id.quxiao).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									popup.hide();
								}
							});
							popup.findViewById(R.id.weixin).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									UtilHelper.MessageShow(CurrContext, "正在分享到微信好友");
									weiXin.doShare(ShareType.HaoYou,url,title,description,imageUrl);
									// On success a message is shown and the popup closes; failure
									// is only logged and cancel does nothing, so the popup stays
									// open in both cases.
									weiXin.setShareAPIListener(new ShareAPIListener() {
										@Override
										public void onSuccess(ShareAPI arg0) {
											UtilHelper.MessageShow("微信分享成功~");
											popup.hide();
										}
										
										@Override
										public void onFail(ShareAPI arg0, String arg1) {
											Log.i("test7", "arg1="+arg1);
										}
										
										@Override
										public void onCancel(ShareAPI arg0) {}
									});
								}
							});
							popup.findViewById(R.id.weibo).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									UtilHelper.MessageShow(CurrContext, "正在分享到微博");
									sinaWeibo.doShare(url,title,description,imageUrl);
									sinaWeibo.setShareAPIListener(new ShareAPIListener() {
										@Override
										public void onSuccess(ShareAPI arg0) {
											UtilHelper.MessageShow("微博分享成功~");
											popup.hide();
										}
										
										@Override
										public void onFail(ShareAPI arg0, String arg1) {
											Log.i("test7", "arg1="+arg1);
										}
										
										@Override
										public void onCancel(ShareAPI arg0) {}
									});
								}
							});
							popup.findViewById(R.id.qq).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									UtilHelper.MessageShow(CurrContext, "正在分享到QQ好友");
									qq.doToQQ(url,title,description,imageUrl,appName);
									qq.setShareAPIListener(new ShareAPIListener() {
										@Override
										public void onSuccess(ShareAPI arg0) {
											UtilHelper.MessageShow("QQ分享成功~");
											popup.hide();
										}
										
										@Override
										public void onFail(ShareAPI arg0, String arg1) {
											Log.i("test7", "arg1="+arg1);
										}
										
										@Override
										public void onCancel(ShareAPI arg0) {}
									});
								}
							});
							// Shown over CurrView with zero offsets.
							popup.show(CurrView, 0, 0, 0);
						}
					});
				}
			}
			
			@Override
			public void progress(int arg0, int arg1) {}
			
			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
			}
			
			@Override
			public void fail(int arg0, String arg1) {}
		});
	}
	/**
	 * Share content, empty until the store request succeeds and fills it.
	 */
	private String url = "";
	private String title = "";
	private String description = "";
	private String imageUrl = "";
	private String appName = "";

	/**
	 * These setters overwrite the share fields directly; the store reply also writes them, so
	 * whichever runs last decides what is shared.
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public interface FXmangerEvent {
		void FXCallback(int id, String ids);
	}

	public FXmangerEvent FXmangerEvent = null;
	private ShareAPIListener _shareListener = null;

	/**
	 * Keeps the listener and installs it on all three share clients at once.
	 */
	public void setShareAPIListener(ShareAPIListener shareListener) {
		this._shareListener = shareListener;
		qq.setShareAPIListener(_shareListener);
		weiXin.setShareAPIListener(_shareListener);
		sinaWeibo.setShareAPIListener(_shareListener);
	}
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void _OnResume() {
	}

}
