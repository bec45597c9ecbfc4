/*
 * Keeps one process-wide share popup and sends taps on its entries to the QQ, WeChat and Weibo
 * share helpers, or copies the link. Callers set the url, title, description, image url and app
 * name, then call show. onClick picks the action from the tapped view's tag, using the same labels
 * as the popup's view map. setShareAPIListener passes one listener to all three helpers.
 */
package Fast.API.Share;

import Fast.Helper.EffectsHelper;
import Fast.Helper.UtilHelper;
import Fast.Helper.WindowPopup;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.beltadex.R;

public class Manager implements View.OnClickListener {
	/**
	 * The first context passed to getInstance is kept for good. Unlike QQ and SinaWeibo, later
	 * calls do not replace it, and show casts it to Activity.
	 */
	private static Manager instance = null;
	private Context context;

	public WeiXin weiXin = null;
	public SinaWeibo sinaWeibo = null;
	public QQ qq = null;

	private WindowPopup wPopup;
	private String url = "";
	private String title = "";
	private String description = "";
	private String imageUrl = "";
	private String appName = "";
	private ShareAPIListener _shareListener = null;
	public FXmangerEvent FXmangerEvent = null;

	private Manager(Context c) {
		context = c;
		qq = QQ.getInstance(context);
		weiXin = WeiXin.getInstance(context);
		sinaWeibo = SinaWeibo.getInstance(context);
		// The full-screen popup layout is built once, with the singleton.
		wPopup = new WindowPopup(c, R.layout.fast_api_share_manger, WindowPopup.WindowType.FullScreen);
	}
	public void setShareAPIListener(ShareAPIListener shareListener){
		_shareListener = shareListener;
		qq.setShareAPIListener(_shareListener);
		weiXin.setShareAPIListener(_shareListener);
		sinaWeibo.setShareAPIListener(_shareListener);
	}
	public static Manager getInstance(Context context) {
		if (instance == null) instance = new Manager(context);
		return instance;
	}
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

	public void show() {
		// Anchors the popup at the bottom of the Activity's decor view. Listeners are re-attached
		// on every show.
		wPopup.show(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM);
		// onClick compares view tags against these same labels, so the dispatch below depends on
		// them matching.
		wPopup.__.get("QQ好友").setOnClickListener(this);
		wPopup.__.get("QQ空间").setOnClickListener(this);
		wPopup.__.get("微信好友").setOnClickListener(this);
		wPopup.__.get("微信朋友圈").setOnClickListener(this);
		wPopup.__.get("新浪微博").setOnClickListener(this);
		wPopup.__.get("复制链接").setOnClickListener(this);
		wPopup.__.get("取消").setOnClickListener(this);
		wPopup.__.get("其他").setOnClickListener(this);
		Animation showAnimation = EffectsHelper.getAnimation(context, R.anim.defaule_helper_photohelper_show);
		// The panel is animated in and made visible. exitPopup reverses this.
		wPopup.__.get("界面").startAnimation(showAnimation);
		wPopup.__.get("界面").setVisibility(View.VISIBLE);
	}
	@SuppressWarnings("deprecation")
	private void copy(String text) {
		// Uses the android.content clipboard only above Honeycomb, so API 11 itself takes the
		// older android.text ClipboardManager branch.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText("newPlainTextLabel", text);
			clipboard.setPrimaryClip(clipData);
		} else {
			android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(text);
		}
	}
	@Override
	public void onClick(View arg0) {
		// Views without a tag are ignored. The labels differ, so at most one branch runs per tap.
		Object tag = arg0.getTag();
		if(tag!=null){
			// Each share branch also checks its helper for null before toasting and sharing.
			if(tag.equals("QQ好友")&&qq!=null){
				UtilHelper.MessageShow(context, "正在分享到"+tag);
				qq.doToQQ(url, title, description, imageUrl, appName);
			}
			if(tag.equals("QQ空间")&&qq!=null){
				UtilHelper.MessageShow(context, "正在分享到"+tag);
				qq.doToQzone(url, title, description, imageUrl, appName);
			}
			if(tag.equals("微信好友")&&weiXin!=null){
				UtilHelper.MessageShow(context, "正在分享到"+tag);
				weiXin.doShare(WeiXin.ShareType.HaoYou, url, title, description, imageUrl);
			}
			if(tag.equals("微信朋友圈")&&weiXin!=null){
				UtilHelper.MessageShow(context, "正在分享到"+tag);
				weiXin.doShare(WeiXin.ShareType.PengYouQuan, url, title, description, imageUrl);
			}
			if(tag.equals("新浪微博")&&sinaWeibo!=null){
				UtilHelper.MessageShow(context, "正在分享到"+tag);
				sinaWeibo.doShare(url, title, description, imageUrl);
			}
			if(tag.equals("复制链接")){
				copy(url);
				UtilHelper.MessageShow(context, "复制链接成功");
			}
			// Both "cancel" and "other" only close the popup.
			if(tag.equals("取消")||tag.equals("其他")){
				exitPopup();
			}
		}
	}
	public void exitPopup() {
		// The panel is set GONE right away while the hide animation plays. The window is hidden
		// only when the animation ends.
		Animation showAnimation = EffectsHelper.getAnimation(context, R.anim.defaule_helper_photohelper_hide);
		showAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {}
			public void onAnimationRepeat(Animation arg0) {}
			public void onAnimationEnd(Animation arg0) {
				// Posting defers the hide until after the animation-end callback returns.
				new Handler().post(new Runnable() {
					@Override
					public void run () {
						wPopup.hide();
					}
				});
			}
		});
		wPopup.__.get("界面").startAnimation(showAnimation);
		wPopup.__.get("界面").setVisibility(View.GONE);
	}
	
	public interface FXmangerEvent {
		public void FXCallback(int errCode, String message);
	}
}
