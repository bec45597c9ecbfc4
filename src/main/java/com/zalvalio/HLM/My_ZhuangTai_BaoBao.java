/*
 * Builds a form for a baby's details: nickname, birth date, gender, relation to the user and an
 * avatar. The gender and relation rows each act as a three-way choice: a tap swaps the check
 * images and stores a fixed string in a field. A tap on the avatar opens a photo dialog and
 * uploads the picked file; the server-returned path is stored in head_pic and shown as a preview.
 * Save reads the text views, checks each value in turn, then posts everything with the stored
 * credentials. A response state of 0 closes the screen.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Helper.DatePickerHelper;
import Fast.Helper.JsonHelper;
import Fast.Helper.PhotoHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;
import com.zalvalio.utils.Util;

import java.io.File;

/**
 * 
 *         我——已有宝宝——新增宝宝信息
 * 
 * */
public class My_ZhuangTai_BaoBao extends BaseActivity {
	/**
	 * Filled at save time from the "日期" text view, which the date picker writes into.
	 */
	private String birthday;// 出生日期
	private String childhood_name;// 昵称
	/**
	 * Starts as "未知", matching the third gender option, so gender is already set before any tap.
	 */
	private String gender = "未知";// 性别
	private int sexstate = 0;// 未选择
	/**
	 * Starts as "其他", matching the "qita" option that is selected when the screen opens.
	 */
	private String relation = "其他";// 关系
	/**
	 * Set only by a successful upload, to the server path it returns. Save refuses to send while
	 * this is empty.
	 */
	private String head_pic;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Passes every activity result to the shared PhotoHelper instance, the same one the avatar
		// dialog uses.
		PhotoHelper.getInstance(CurrContext).onActivityResult(requestCode,
				resultCode, data);
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.my_zhuangtai_baobao);
		Util.getInstance().addActivity(this);
		__.setText(R.id.title, "宝宝信息");
		__.setText(R.id.righttitle, "保存");
		// The title-bar save label is hidden. Saving is handled by the view looked up by "保存"
		// below.
		__.get(R.id.righttitle).setVisibility(View.GONE);

		// Checks run in order: nickname, birth date, gender, relation, avatar. The placeholder
		// "请选择出生日期" counts as no date. The first failed check shows its message and stops, and
		// credentials are read and the request sent only when every check passes.
		__.get("保存").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				childhood_name = __.getText("小名");
				birthday = __.getText("日期");
				if (CommonUtily.isNull(childhood_name)) {
					UtilHelper.MessageShow("请输入小名~");
				} else if (CommonUtily.isNull(birthday)
						|| "请选择出生日期".equals(birthday)) {
					UtilHelper.MessageShow("请输入出生日期~");
				} else if (CommonUtily.isNull(gender)) {
					UtilHelper.MessageShow("请选择性别~");
				} else if (CommonUtily.isNull(relation)) {
					UtilHelper.MessageShow("请选择关系~");
				} else if (CommonUtily.isNull(head_pic)) {
					UtilHelper.MessageShow("请设置宝宝头像~");
				} else {
					User_Model.Verify verify = User_Common
							.getVerify(CurrContext);
					addBabyInfo(verify.username, verify.password,
							childhood_name, birthday, gender, relation,
							head_pic);
				}
			}
		});
		__.get("tou_x").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final PhotoHelper pHelper = PhotoHelper
						.getInstance(CurrContext);
				pHelper.doPhotoDialog(new PhotoHelper.OnPhotoListener() {
					@Override
					public void onSelected(String path) {
						// Closes the popup before the upload starts, so the upload's progress
						// dialog is not covered.
						pHelper.exitPopup();
						User_Model.Verify verify = User_Common
								.getVerify(CurrContext);
						// Passes usertype "1" and filetype "1" as literal values.
						UploadFile(verify.username, verify.password, "1", "1",
								path);
					}
				});
			}
		});

		__.get(R.id.left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Each of the three gender rows marks its own image "xuanzhong" and the other two
		// "daixuan", then stores its gender string. Tapping one row repeatedly leaves the same
		// state.
		__.get(R.id.sex).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				__.getImage(R.id.sex_img).setImageResource(R.drawable.xuanzhong);
				__.getImage(R.id.sex_img2).setImageResource(R.drawable.daixuan);
				__.getImage(R.id.sex_img3).setImageResource(R.drawable.daixuan);
				gender = "男";
			}
		});
		__.get(R.id.sex1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				__.getImage(R.id.sex_img2).setImageResource(R.drawable.xuanzhong);
				__.getImage(R.id.sex_img).setImageResource(R.drawable.daixuan);
				__.getImage(R.id.sex_img3).setImageResource(R.drawable.daixuan);
				gender = "女";
			}
		});
		__.get(R.id.sex2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				__.getImage(R.id.sex_img2).setImageResource(R.drawable.daixuan);
				__.getImage(R.id.sex_img).setImageResource(R.drawable.daixuan);
				__.getImage(R.id.sex_img3).setImageResource(R.drawable.xuanzhong);
				gender = "未知";
			}
		});
		__.get(R.id.lin2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The helper is bound to the "日期" view. The selection callback is empty, so the
				// picked date is read back from that view only when saving.
				DatePickerHelper helper = new DatePickerHelper(CurrContext,
						(TextView) __.get("日期"));
				helper.DatePickerDialog(new DatePickerHelper.OnDatePickerListener() {

					@Override
					public void onSelected(String Value) {
					}
				});
			}
		});
		// The relation rows follow the same pattern as the gender rows, storing "妈妈", "爸爸" or
		// "其他".
		__.get(R.id.mama).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				__.getImage(R.id.mama_img).setImageResource(R.drawable.xuanzhong);
				__.getImage(R.id.baba_img).setImageResource(R.drawable.daixuan);
				__.getImage(R.id.qita_img).setImageResource(R.drawable.daixuan);
				relation = "妈妈";
			}
		});
		__.get(R.id.baba).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				__.getImage(R.id.mama_img).setImageResource(R.drawable.daixuan);
				__.getImage(R.id.baba_img).setImageResource(R.drawable.xuanzhong);
				__.getImage(R.id.qita_img).setImageResource(R.drawable.daixuan);
				relation = "爸爸";
			}
		});
		__.get(R.id.qita).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				__.getImage(R.id.mama_img).setImageResource(R.drawable.daixuan);
				__.getImage(R.id.baba_img).setImageResource(R.drawable.daixuan);
				__.getImage(R.id.qita_img).setImageResource(R.drawable.xuanzhong);
				relation = "其他";
			}
		});
	}

	/**
	 * 增加宝宝信息
	 * 
	 * @param childhood_name
	 *            小名
	 * @param birthday
	 *            生日
	 * @param gender
	 *            性别
	 * @param relation
	 *            与宝宝关系
	 * @param head_pic
	 *            头像
	 * */
	public void addBabyInfo(String username,String password,String childhood_name,String birthday,String gender,String relation,String head_pic) {
		// The progress dialog opened here is hidden in the listener's finish callback.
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
						// The JSON reply is parsed into addBabystate. State 0 shows the server
						// message and closes the screen. Any other state shows the message and
						// keeps the form open for another try.
						addBabystate s = new addBabystate();
						JsonHelper.JSON(s, result);
						if (s.state == 0) {
							UtilHelper.MessageShow(s.info);
							My_ZhuangTai_BaoBao.this.finish();
						} else {
							UtilHelper.MessageShow(s.info);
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

	@Override
	protected void _OnResume() {

	}

	/**
	 * Shape of the addBabyInfo reply: state 0 means success, and info holds the message to show.
	 */
	public static class addBabystate {
		public int state; /* =0成功 */
		public String info;
	}

	/**
	 * 文件上传
	 * 
	 * @param filetype
	 *            文件类型
	 * 
	 * */
	public void UploadFile(String username, String password, String usertype,
			String filetype, String filePath) {
		// The progress dialog shown here is hidden in finish().
		UtilHelper.MessageShowPro(CurrContext, "正在上传");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("usertype", usertype);
		params.put("filetype", filetype);
		// The file is sent as a File built from the path the photo dialog returned.
		params.put("file", new File(filePath));
		new Connect(CurrContext).post(CommonUtily.url+"/Other/UploadFile", params,
				new HttpListener() {

					@Override
					public void success(String result) {
						FileState s = new FileState();
						JsonHelper.JSON(s, result);
						// On state 0, info is the uploaded file's server path. It becomes
						// head_pic, which addBabyInfo later sends, and CommonUtily.url plus that
						// path loads a 300x300 preview. Any other state leaves head_pic and the
						// preview unchanged.
						if (s.state == 0) {
							imageHelper.setImageSize(300, 300);
							head_pic = s.info;
							imageHelper.setImageViewTask(__.getImage("头像"),
									CommonUtily.url + s.info);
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
	/**
	 * Shape of the upload reply, filled by JsonHelper.JSON: state and info hold the server path.
	 */
	public static class FileState {
		private int state;
		private String info;
	}
}
