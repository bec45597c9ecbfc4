/*
 * Edits an existing moment passed in the "info" intent extra and sends the changes back to the
 * server. _OnInit fills the text and time fields from that record and splits its comma-separated
 * picture paths into list. bindFileEx rebuilds the thumbnail strip from list each time it changes.
 * Uploads append the returned path to list, and saving joins list back into one comma string.
 * Pickers for visibility, date and location write into the fields visible_range and location and
 * into views, which the update request reads when it is sent. A Tencent location listener runs
 * once to enable the location picker.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.AlertHelper;
import Fast.Helper.BitmapHelper;
import Fast.Helper.DatePickerHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.PhotoHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import Fast.Activity.ICropImageActivity;
import com.zalvalio.HLM.Frament.KongJianFrament;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.Util;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity needs the "info" extra, because _OnInit and initFileEx read info.content,
 * info.release_time, info.pics and info.id straight away.
 */
public class KongJian_BianHa_Update extends BaseActivity {

	/**
	 * The thumbnail container; bindFileEx empties and refills it.
	 */
	public LinearLayout filesView;

	/**
	 * Picture entries in display order; the strip and the saved pics string are both built from
	 * this list.
	 */
	List<HuaTi> list;
	/**
	 * Set only on save. For example, entries a.jpg and b.jpg give "a.jpg,b.jpg".
	 */
	private String pics;
	KongJianFrament.momentList.Info info;
	private int time = 0;
	/**
	 * Starts as "1", the value of the first item in the visibility dialog; the dialog sets it to
	 * "1" or "2".
	 */
	private String visible_range="1";
	/**
	 * Empty means no location is sent. It is set by the location dialog or by a result carrying
	 * "city".
	 */
	private String location="";
	/**
	 * Set to null once the first fix arrives, so onDestroy then skips removeUpdates.
	 */
	private TencentLocationManager locationManager;
	private Location listener;
	/**
	 * The address from the first fix; the location dialog shows it as its current-position item.
	 */
	private String mycity;
	private TencentLocationRequest request;

	/**
	 * Location results are matched by resultCode 3, not by request code. Every result is then
	 * passed on to PhotoHelper before the crop result is handled.
	 */
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 3) {
			try {
				__.setText("位置", data.getStringExtra("city"));
				// If reading the extra throws, the catch resets location to empty so an old value
				// is not sent.
				location = data.getStringExtra("city");
			} catch (Exception e) {
				location = "";
				e.printStackTrace();
			}
		}
		PhotoHelper.getInstance(CurrContext).onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request 100 is the crop screen started from bindFileEx. Its "PATH" extra is uploaded
			// the same way as an uncropped photo.
			case 100:
				String filepath = data.getStringExtra("PATH");
				if (filepath != null) {
					User_Model.Verify v = User_Common.getVerify(CurrContext);
					UploadFile(v.username, v.password, "1", "1", filepath);
				}
				break;
			}
		}
	}

	@Override
	protected void _OnInit() {
		// The layout must be set before any view lookup. The listener is kept in a field in the
		// same expression so onDestroy can unregister it.
		setContentView(R.layout.kongjian_bianhua_update);
		Util.getInstance().addActivity(KongJian_BianHa_Update.this);
		info = (KongJianFrament.momentList.Info) (getIntent().getSerializableExtra("info"));
		request = TencentLocationRequest.create();
		request.setRequestLevel(1);
		locationManager = TencentLocationManager.getInstance(CurrContext);
		locationManager.requestLocationUpdates(request, listener = new Location());
		picbuffer=new StringBuffer();
		// Must come after info is read, since it splits info.pics.
		initFileEx();
		__.setText(R.id.title, "宝宝新变化");
		__.setText(R.id.righttitle, "保存");
		__.setText("内容", info.content);
		__.setText(R.id.time, info.release_time);
		
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KongJian_BianHa_Update.this.finish();
			}
		});
		__.get(R.id.righttitle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Checks run in order: empty content, empty time, more than 300 characters, fewer
				// than 5. The first one that fails shows its message and nothing is sent. For
				// example, 4 characters of content pass the first three checks and stop at the
				// last.
				if (CommonUtily.isNull(__.getText("内容"))) {
					UtilHelper.MessageShow("请填写内容~");
				} else if (CommonUtily.isNull(__.getText(R.id.time))) {
					UtilHelper.MessageShow("请选择记录时间~");
				} else if (__.getText("内容").length() > 300) {
					UtilHelper.MessageShow("内容不能超过300字~");
				} else if (__.getText("内容").length() < 5) {
					UtilHelper.MessageShow("内容不能少于5字~");
				} else {

					// Appends each path plus a comma, then drops the final comma. An empty list
					// gives "".
					StringBuffer str = new StringBuffer();
					for (HuaTi h : list) {
						str.append(h.path).append(",");
					}
					if (str.length() > 0) {
						pics = str.substring(0, str.length() - 1);
					} else {
						pics = "";
					}

					Log.i("test6", pics);

					User_Model.Verify v = User_Common.getVerify(CurrContext);

					// With no stored baby id the record is saved as a personal moment; otherwise
					// as a baby moment under that id. The title and videos are sent empty, and
					// info.id is turned into a string by concatenation.
					if (CommonUtily.isNull(User_Common.getBaoBao(CurrContext).baobaoid)) {
						updatePersonal(v.username, v.password, info.id + "", "", __.getText("内容"), pics, "", "", visible_range, location);
					} else {
						updateBabymoment(v.username, v.password, info.id + "", User_Common.getBaoBao(CurrContext).baobaoid, "", __.getText("内容"), pics, "", visible_range, location);
					}

				}
			}
		});
		
		
		
		__.get("时间").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
		 // The picker writes the chosen date into the R.id.time TextView itself, so onSelected can
		 // stay empty. Save reads that view when it builds the request.
		 new DatePickerHelper(CurrContext,
					(TextView) __.get(R.id.time))
					.DatePickerDialog(new DatePickerHelper.OnDatePickerListener() {
						@Override
						public void onSelected(String v) {
						}
					});
			}
			}
		);
		
		__.get("可见范围").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertHelper aler = new AlertHelper(CurrContext);
				aler.setTitle("可见范围");
				// The item values "1" and "2" go into visible_range; the item text is shown in the
				// "范围" view.
				aler.addItem("所有家人", "1");
				aler.addItem("仅自己可见", "2");
				aler.show(new AlertHelper.OnItemSelectedListener() {

					@Override
					public void onItemSelected(String text, String value) {
						__.setText("范围", text);
						visible_range = value;
						Log.i("test", visible_range + "");
					}
				});
			}
		});

	}

	private StringBuffer picbuffer;

	/**
	 * Splits info.pics on commas, one entry per piece. For example, "a.jpg,b.jpg" gives two
	 * entries. If CommonUtily.isNull judges pics empty, the list starts empty.
	 */
	private void initFileEx() {
		filesView = (LinearLayout) __.get(R.id.files);
		list = new ArrayList<HuaTi>();
		if (!CommonUtily.isNull(info.pics)) {
			String[] s = info.pics.split(",");
			for (int i = 0; i < s.length; i++) {
				HuaTi h = new HuaTi();
				h.path = s[i];
				list.add(h);
			}
		}
		bindFileEx();
	}

	/**
	 * Removes every child and inflates one item per entry plus a final add tile. It runs after
	 * each change to list, so the strip always matches the list.
	 */
	private void bindFileEx() {
		filesView.removeAllViews();
		for (final HuaTi file : list) {
			final View view = viewBinding.set(filesView, R.layout.test__main_choose_pic_item, null);
			ImageView img = __.getImage(view, "filePicPath");
			// Paths are relative and are prefixed with CommonUtily.url both for display and for
			// the upload endpoint.
			imageHelper.setImageViewTask(img, CommonUtily.url + file.path);

			Log.i("test1", CommonUtily.url + file.path);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					filesView.removeView(view);
					// HuaTi does not override equals, so this removes this exact object even when
					// two entries share a path.
					list.remove(file);
					bindFileEx();
				}
			});
			view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					filesView.removeView(view);
					list.remove(file);
					bindFileEx();
				}
			});
		}
		// The add tile is always the last child, after the thumbnails.
		View view = viewBinding.set(filesView, R.layout.test__main_choose_pic_item_add, null);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// When getwi state is "1", photos may be picked only on Wi-Fi; otherwise the same
				// dialog opens with no network check.
				if ("1".equals(User_Common.getwi(CurrContext).state)) {
					if (CommonUtily.isWifiActive(CurrContext)) {
						PhotoHelper.getInstance(CurrContext).doPhotoDialog(new PhotoHelper.OnPhotoListener() {

							@Override
							public void onSelected(String filePath) {
								PhotoHelper.getInstance(CurrContext).exitPopup();
								// When getyt state is "1", the original is uploaded only if both
								// sides are under 1300 px. For example, 1280x960 uploads, but
								// 1300x800 is refused because its width is not below 1300.
								// Otherwise the photo goes to the crop screen at an 800:350 ratio
								// with request 100.
								if ("1".equals(User_Common.getyt(CurrContext).state)) {
									Bitmap bitmap = BitmapHelper.getBitmap(filePath);
									Log.i("getBitmap", "w:" + bitmap.getWidth() + ",h:" + bitmap.getHeight());
									if (bitmap.getWidth() < 1300 && bitmap.getHeight() < 1300) {
										User_Model.Verify v = User_Common.getVerify(CurrContext);
										UploadFile(v.username, v.password, "1", "1", filePath);
									} else {
										UtilHelper.MessageShow("图片过大,请关闭上传原图");
									}
								} else {
									Intent intent = new Intent(CurrContext, ICropImageActivity.class);
									intent.putExtra("PATH", filePath);
									intent.putExtra("CropperMode", 1);
									intent.putExtra("RatioX", 800);
									intent.putExtra("RatioY", 350);
									startActivityForResult(intent, 100);
								}
							}
						});
					} else {
						UtilHelper.MessageShow("非Wifi环境，请先连接Wifi");
					}
				} else {
					PhotoHelper.getInstance(CurrContext).doPhotoDialog(new PhotoHelper.OnPhotoListener() {

						@Override
						public void onSelected(String filePath) {
							PhotoHelper.getInstance(CurrContext).exitPopup();
							if ("1".equals(User_Common.getyt(CurrContext).state)) {
								Bitmap bitmap = BitmapHelper.getBitmap(filePath);
								Log.i("getBitmap", "w:" + bitmap.getWidth() + ",h:" + bitmap.getHeight());
								if (bitmap.getWidth() < 1300 && bitmap.getHeight() < 1300) {
									User_Model.Verify v = User_Common.getVerify(CurrContext);
									UploadFile(v.username, v.password, "1", "1", filePath);
								} else {
									UtilHelper.MessageShow("图片过大,请关闭上传原图");
								}
							} else {
								Intent intent = new Intent(CurrContext, ICropImageActivity.class);
								intent.putExtra("PATH", filePath);
								intent.putExtra("CropperMode", 1);
								intent.putExtra("RatioX", 800);
								intent.putExtra("RatioY", 350);
								startActivityForResult(intent, 100);
							}
						}
					});
				}
			}
		});

		// Scrolling is delayed 200 ms so the rebuilt strip has a measured width. Scrolling to that
		// width brings the add tile at the end into view.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				final HorizontalScrollView hv = (HorizontalScrollView) __.get(R.id.horizontalScrollView1);
				hv.smoothScrollTo(hv.getMeasuredWidth(), 0);
			}
		}, 200);
	}

	@Override
	protected void _OnResume() {
	}

	/**
	 * locationManager is still set only while no fix has arrived, because the listener clears it
	 * after the first fix.
	 */
	@Override
	protected void onDestroy() {
		// 还没定到位置就离开：取消定位监听
		if (locationManager != null) {
			locationManager.removeUpdates(listener);
		}
		super.onDestroy();
	}

	/** 上传文件 */
	public void UploadFile(final String username, final String password, final String usertype, final String filetype, final String file) {
		// A progress message stays up until finish, which hides it whether the post succeeds or
		// fails. fail is empty, so a failed upload leaves list unchanged.
		UtilHelper.MessageShowPro(CurrContext, "正在上传");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("usertype", usertype);
		params.put("filetype", filetype);
		params.put("file", new File(file));

		new Connect(CurrContext).post(CommonUtily.url + "/Other/UploadFile", params, new Connect.HttpListener() {

			@Override
			public void success(String result) {
				FileState s = new FileState();
				JsonHelper.JSON(s, result);
				// State 0 means success, and info holds the stored file path. An empty path is
				// ignored. Otherwise the path is added and the strip redrawn, with the image size
				// set to 300x300 first.
				if (s.state == 0) {
					imageHelper.setImageSize(300, 300);
					HuaTi h = new HuaTi();
					h.path = s.info;
					if (!CommonUtily.isNull(h.path)) {
						list.add(h);
						bindFileEx();
					}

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
			public void fail(int code, String error) {

			}
		});
	}

	/**************************************
	 * 发布宝宝动态
	 **************************************/
	public void addBabymoment(final String username, final String password, final String baby_id, final String title, final String content, final String pics, final String videos,
			final String visible_range, final String location) {
		// Posts a new moment rather than an update, so no moment_id is sent. release_time is read
		// from the view at call time. On success it closes only this activity.
		UtilHelper.MessageShowPro(CurrContext, "正在获取");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("baby_id", baby_id);
		params.put("title", title);
		params.put("content", content);
		params.put("pics", pics);
		params.put("videos", videos);
		params.put("visible_range", visible_range);
		params.put("location", location);
		params.put("release_time", __.getText(R.id.time));

		new Connect(CurrContext).post(CommonUtily.url + "/Member/addBabymoment", params, new Connect.HttpListener() {

			@Override
			public void success(String result) {
				Babymoment s = new Babymoment();
				JsonHelper.JSON(s, result);
				// Any non-zero state shows a fixed network-error message, whatever the server
				// returned in info.
				if (s.state == 0) {
					UtilHelper.MessageShow(s.info);
					KongJian_BianHa_Update.this.finish();
				} else {
					UtilHelper.MessageShow("网络错误！请重试~");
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
			public void fail(int code, String error) {

			}
		});
	}

	
	
	
	/**************************************
	 * 更新宝宝动态
	 **************************************/
	public void updateBabymoment(final String username, final String password, final String moment_id, final String baby_id, final String title, final String content,
			final String pics, final String videos,final String visible_range, final String location) {
		// Same request as addBabymoment plus moment_id, but sent to the update endpoint.
		UtilHelper.MessageShowPro(CurrContext, "正在获取");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("moment_id", moment_id);
		params.put("baby_id", baby_id);
		params.put("title", title);
		params.put("content", content);
		params.put("pics", pics);
		params.put("videos", videos);
		params.put("visible_range", visible_range);
		params.put("location", location);
		params.put("release_time", __.getText(R.id.time));

		new Connect(CurrContext).post(CommonUtily.url + "/Member/updateBabymoment", params, new Connect.HttpListener() {

			@Override
			public void success(String result) {
				Babymoment s = new Babymoment();
				JsonHelper.JSON(s, result);
				if (s.state == 0) {
					UtilHelper.MessageShow(s.info);
					// On success this calls exit on the Util singleton instead of finishing one
					// activity; _OnInit registered this activity with that singleton through
					// addActivity.
					Util.getInstance().exit();
				} else {
					UtilHelper.MessageShow("网络错误！请重试~");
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
			public void fail(int code, String error) {

			}
		});
	}
	
	/**************************************
	 * 修改个人动态
	 **************************************/
	public void updatePersonal(final String username, final String password, final String moment_id, final String title, final String content, final String pics, final String videos, final String videos_pic, final String visible_range, final String  location) {
		// Used when no baby id is stored. It sends no baby_id or title, and it adds videos_pic.
		UtilHelper.MessageShowPro(CurrContext, "正在提交");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("moment_id", moment_id);
		params.put("content", content);
		params.put("pics", pics);
		params.put("videos", videos);
		params.put("videos_pic", videos_pic);
		params.put("visible_range", visible_range);
		params.put("location", location);
		params.put("release_time", __.getText(R.id.time));
		
		new Connect(CurrContext).post(CommonUtily.url + "/Member/updatePersonal", params, new Connect.HttpListener() {

			@Override
			public void success(String result) {
				
				Babymoment s = new Babymoment();
				JsonHelper.JSON(s, result);
				if (s.state == 0) {
					UtilHelper.MessageShow(s.info);
					Util.getInstance().exit();
				} else {
					UtilHelper.MessageShow("网络错误！请重试~");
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
			public void fail(int code, String error) {

			}
		});
	}
	
	
	
	

	/** 文件上传状态 */
	public static class FileState {
		/**
		 * Filled from the upload response by JsonHelper.JSON; state 0 marks success and info
		 * carries the path.
		 */
		private String info;
		private int state;
	}

	/**
	 * Holds the reply to moment requests: state 0 is success, and info is the message shown to the
	 * user.
	 */
	public static class Babymoment {
		public int state;
		public String info;
	}

	/**
	 * One picture entry holding its path relative to CommonUtily.url.
	 */
	public static class HuaTi {
		public String path;

	}

	/**
	 * Only a callback with a non-null address does anything. Until then no click listener is set
	 * here on "所在位置".
	 */
	public class Location implements TencentLocationListener {
		@Override
		public void onStatusUpdate(String provider, int status, String reason) {
			// provider的状态在可用、暂不可用和无服务三个状态直接切换时触发此函数
		}

		@Override
		public void onLocationChanged(TencentLocation location, int error, String reason) {
			// 定位回调处理，根据定位结果进行业务处理
			if (location.getAddress() != null) {
				mycity = location.getAddress();
				__.get("所在位置").setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertHelper aler = new AlertHelper(CurrContext);
						aler.setTitle("选择位置");
						// Item values: empty hides the location, mycity uses the current address,
						// and "3" opens Select_Location with request 1. That screen's result is
						// handled in _OnActivityResult by resultCode 3.
						aler.addItem("不显示我的位置", "");
						aler.addItem("当前位置:" + mycity, mycity);
						aler.addItem("更多位置", "3");

						aler.show(new AlertHelper.OnItemSelectedListener() {

							@Override
							public void onItemSelected(String text, String value) {
								if ("3".equals(value)) {
									startActivityForResult(new Intent(CurrContext, Select_Location.class), 1);
								} else {
									// An empty value shows the hide-location text, but location is
									// still stored as empty, so no location is sent.
									if (CommonUtily.isNull(value)) {
										__.setText("位置", "不显示我的位置");
									} else {
										__.setText("位置", value);
									}
									KongJian_BianHa_Update.this.location = value;
									Log.i("test", KongJian_BianHa_Update.this.location + "");
								}
							}
						});
					}
				});
				// 只需一次定位结果，取消本监听
				locationManager.removeUpdates(this);
				// Clearing the field tells onDestroy the listener is already removed.
				locationManager = null;
			}
		}
	}
}
