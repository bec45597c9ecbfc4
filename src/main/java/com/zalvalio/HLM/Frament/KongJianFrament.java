/*
 * Drives the space tab: it shows the current baby's header (name, age, avatar, background) and
 * that baby's moment list, and opens screens to post a photo, text or video, browse all photos or
 * videos, or see firsts. Each refresh or resume calls getBabyList. Only after that succeeds does
 * it call getBabymomentList, which refills the list adapter. The photo entry uploads the picture
 * first and opens the editor only if the server accepts it. The static pzstate flag is set when a
 * background crop starts and makes the next resume skip one reload.
 */
package com.zalvalio.HLM.Frament;

import Fast.Activity.BaseFragmentV1;
import Fast.Activity.ICropImageActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.PhotoHelper;
import Fast.Helper.PhotoHelper.OnPhotoListener;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.zalvalio.HLM.KongJian_All_Pic;
import com.zalvalio.HLM.KongJian_All_Video;
import com.zalvalio.HLM.KongJian_BaoBao.BabyList;
import com.zalvalio.HLM.KongJian_BianHa;
import com.zalvalio.HLM.KongJian_BianHa2;
import com.zalvalio.HLM.KongJian_BianHa_Update;
import com.zalvalio.HLM.KongJian_BianHa_Update1;
import com.zalvalio.HLM.KongJian_DiYiCi;
import com.zalvalio.HLM.R;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model.Verify;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import boss.zhipin.video.FFmpegRecorderActivity;

public class KongJianFrament extends BaseFragmentV1 {

	public KongJianFrament() {
		super(R.layout.frament_kongjian);
	}

	/** 1: 正在更换背景（MainActivity 上传后置 0） */
	public static int pzstate = 0;

	/**
	 * The moment-list adapter, created by bindlist. Each successful getBabymomentList clears and
	 * refills it.
	 */
	V1Adapter<momentList.Info> data;

	@Override
	public void _OnCreate() {

	}

	@Override
	public void _OnInit(View view) {
		__.setText(R.id.title, "空间");

		// 更换背景
		__.get(R.id.bjt).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoHelper.getInstance(CurrContext).doPhotoDialog(new OnPhotoListener() {
					@Override
					public void onSelected(String filePath) {
						PhotoHelper.getInstance(CurrContext).exitPopup();
						// Marks a background change in progress so that the next _OnResume skips
						// its reload once.
						pzstate = 1;
						Intent intent = new Intent(CurrContext, ICropImageActivity.class);
						intent.putExtra("PATH", filePath);
						intent.putExtra("CropperMode", 1); // 固定大小或 不固定 0 为不固定 ， 1为固定裁到的大小
						intent.putExtra("RatioX", 800); 	  // 裁剪尺寸，当 CropperMode 为 1 时有效
						intent.putExtra("RatioY", 350);	  // 裁剪尺寸，当 CropperMode 为 1 时有效
						// Started from the hosting activity with request code 100, so the crop
						// result goes to that activity's onActivityResult, not to this fragment.
						getActivity().startActivityForResult(intent, 100);
					}
				});
			}
		});

		// 照片
		__.get("照片").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoHelper.getInstance(CurrContext).doPhotoDialog(new OnPhotoListener() {
					@Override
					public void onSelected(String filePath) {
						PhotoHelper.getInstance(CurrContext).exitPopup();
						Verify verify = User_Common.getVerify(CurrContext);
						// Sends usertype and filetype both as "1". On success UploadFile opens
						// KongJian_BianHa with the server's info string.
						UploadFile(verify.username, verify.password, "1", "1", filePath);
					}
				});
			}
		});
		// 文字
		__.get("文字").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CurrContext, KongJian_BianHa2.class));
			}
		});
		// 视频
		__.get("视频").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CurrContext, FFmpegRecorderActivity.class));
			}
		});
		// 所有照片
		__.get("所有照片").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CurrContext, KongJian_All_Pic.class));
			}
		});
		// 所有视频
		__.get("所有视频").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CurrContext, KongJian_All_Video.class));
			}
		});
		// 第一次
		__.get("第一次").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CurrContext, KongJian_DiYiCi.class));
			}
		});

		bindlist();
	}

	@Override
	public void _OnRefresh() {
		Verify v = User_Common.getVerify(CurrContext);
		getBabyList(v.username, v.password);
	}

	@Override
	public void _OnResume() {
		// 更换背景返回时不刷新
		if (pzstate == 0) {
			Verify v = User_Common.getVerify(CurrContext);
			getBabyList(v.username, v.password);
		} else {
			// Clearing the flag means only the one resume after a crop is skipped.
			pzstate = 0;
		}
	}

	public void bindlist() {
		// Rows use kongjian_item. Images load at 300x300 and show default_img until fetched.
		data = new V1Adapter<momentList.Info>(CurrContext, R.layout.kongjian_item);
		data.imageHelper.setImagePlaceHolder(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindTo((ListView) __.get(R.id.listView1));
		data.bindListener(new V1AdapterListener<momentList.Info>() {
			@Override
			public void Item_View(ViewHolder view, momentList.Info src, int position) {
				// viewBinding fills the row's fields from src; the image view is then set here by
				// hand.
				data.viewBinding.set(view.convertView, src);
				// A video thumbnail takes priority over photos. With only photos, the first
				// comma-separated path is shown, e.g. pics "a.jpg,b.jpg" shows a.jpg. With
				// neither, the image is GONE, so the row collapses. isNull counts null and blank
				// strings as absent.
				if (!CommonUtily.isNull(src.videos)) {
					view.getImage("图片").setVisibility(View.VISIBLE);
					data.imageHelper.setImageViewTask(view.getImage("图片"), CommonUtily.url + src.videos_pic);
				} else if (!CommonUtily.isNull(src.pics)) {
					view.getImage("图片").setVisibility(View.VISIBLE);
					data.imageHelper.setImageViewTask(view.getImage("图片"), CommonUtily.url + src.pics.split(",")[0]);
				} else {
					view.getImage("图片").setVisibility(View.GONE);
				}
			}

			@Override
			public void Item_Click(ViewHolder view, momentList.Info src, int position) {
				Intent intent;
				// A post without a video opens KongJian_BianHa_Update and one with a video opens
				// KongJian_BianHa_Update1; either way the whole Info goes as a Serializable "info"
				// extra.
				if (CommonUtily.isNull(src.videos)) {
					intent = new Intent(CurrContext, KongJian_BianHa_Update.class);
				} else {
					intent = new Intent(CurrContext, KongJian_BianHa_Update1.class);
				}
				intent.putExtra("info", src);
				startActivity(intent);
			}
		});
	}

	/**
	 * 宝宝信息（当前宝宝，没有则第一个）
	 */
	public void getBabyList(final String username, final String password) {
		// If the request fails or state is nonzero, nothing is shown and the moment list is not
		// reloaded.
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		new Connect(CurrContext).post(CommonUtily.url + "/Member/getBabyList", params, new HttpListener() {
			@Override
			public void success(String json) {
				BabyList s = new BabyList();
				JsonHelper.JSON(s, json);
				if (s.state == 0) {
					List<BabyList.BabyListInfo> list = new ArrayList<BabyList.BabyListInfo>();
					JsonHelper.JSON(list, BabyList.BabyListInfo.class, s.info);
					// The saved current baby id is a string, so each baby_id is turned into a
					// string with + "" before comparing.
					String baobaoid = User_Common.getBaoBao(CurrContext).baobaoid;
					BabyList.BabyListInfo baby = null;
					// The loop does not break, so if two babies share the id, the last match wins.
					for (BabyList.BabyListInfo in : list) {
						if ((in.baby_id + "").equals(baobaoid)) {
							baby = in;
						}
					}
					// Falls back to the first baby when the saved id matches none, e.g. saved id
					// "7" with babies 3 and 5 picks baby 3.
					if (baby == null && list.size() > 0) {
						baby = list.get(0);
					}
					// With no babies at all, baby_id stays empty and the moment list is still
					// requested with it.
					String baby_id = "";
					if (baby != null) {
						baby_id = baby.baby_id + "";
						__.setText("宝宝名", baby.childhood_name);
						// Age reads as years then months, e.g. 2 and 3 give "2岁3月".
						__.setText("年龄", baby.m_age_year + "岁" + baby.m_age_month + "月");
						imageHelper.setImageViewTask(__.getImage(R.id.image_tou), CommonUtily.url + baby.head_pic);
						// The background is replaced only when the server has one; otherwise the
						// current image stays.
						if (!CommonUtily.isNull(baby.bg_pic)) {
							imageHelper.setImageViewTask(__.getImage(R.id.bjt), CommonUtily.url + baby.bg_pic);
						}
					}
					getBabymomentList(username, password, baby_id);
				}
			}

			@Override
			public void progress(int progress, int max) {
			}

			@Override
			public void finish() {
			}

			@Override
			public void fail(int code, String message) {
			}
		});
	}

	/**
	 * 宝宝动态列表
	 */
	public void getBabymomentList(String username, String password, String baby_id) {
		// Shown here and hidden in the listener's finish().
		UtilHelper.MessageShowPro(CurrContext, "正在获取");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("baby_id", baby_id);
		new Connect(CurrContext).post(CommonUtily.url + "/Member/getBabymomentList", params, new HttpListener() {
			@Override
			public void success(String json) {
				momentList s = new momentList();
				JsonHelper.JSON(s, json);
				if (s.state == 0) {
					List<momentList.Info> list = new ArrayList<momentList.Info>();
					JsonHelper.JSON(list, momentList.Info.class, s.info);
					// Clearing before adding replaces the rows rather than appending, so repeated
					// resumes do not duplicate entries.
					data.clear();
					data.add(list);
					data.notifyDataSetChanged();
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
			public void fail(int code, String message) {
			}
		});
	}

	/**
	 * 上传照片，再去写宝宝新变化
	 */
	public void UploadFile(String username, String password, String usertype, String filetype, String filePath) {
		UtilHelper.MessageShowPro(CurrContext, "正在上传");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("usertype", usertype);
		params.put("filetype", filetype);
		params.put("file", new File(filePath));
		new Connect(CurrContext).post(CommonUtily.url + "/Other/UploadFile", params, new HttpListener() {
			@Override
			public void success(String json) {
				FileState s = new FileState();
				JsonHelper.JSON(s, json);
				// On state 0 the info string is handed to KongJian_BianHa as "photopic"; any other
				// state shows a failure toast.
				if (s.state == 0) {
					Intent intent = new Intent(CurrContext, KongJian_BianHa.class);
					intent.putExtra("photopic", s.info);
					startActivity(intent);
				} else {
					UtilHelper.MessageShow("上传失败~");
				}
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

	// 上传文件结果
	public static class FileState {
		/**
		 * State 0 means success, and info then carries the value passed on to the editor.
		 */
		public int state;
		public String info;
	}

	// 宝宝动态列表
	public static class momentList {
		public int state;
		/**
		 * info is parsed a second time into a list of Info.
		 */
		public String info;

		/**
		 * Serializable so a row can be passed as the "info" extra to the edit screens.
		 */
		public static class Info implements Serializable {
			public int id;
			public String content;
			public String release_time;
			/**
			 * Comma-separated picture paths appended to CommonUtily.url; only the first is shown.
			 */
			public String pics;
			/**
			 * Here videos only decides whether a row is a video post; videos_pic is the thumbnail
			 * shown for it.
			 */
			public String videos;
			public String videos_pic;
		}
	}
}
