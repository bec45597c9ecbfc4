/*
 * Lists the current baby's "first time" records. Each resume fetches the list for the saved baby
 * id and replaces the adapter contents. A row shows the tag name and the content with emoji codes
 * rendered. It also shows a picture, a fixed drawable for video-only records, or no image. Adding
 * opens KongJian_DiYiCi_State and tapping a row opens KongJian_DiYiCi_Update with that record.
 * Both actions finish this screen, so it is built and fetched again when reached next time.
 */
package com.zalvalio.HLM;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Emoji.EmojiConversionUtil;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model.Verify;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 第一次列表
 */
public class KongJian_DiYiCi extends BaseActivity {

	/**
	 * Created by bindlist; each successful fetch clears and refills it.
	 */
	V1Adapter<BabyfirstList.Info> data;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.kongjian_diyici);
		__.setText(R.id.title, "第一次");
		__.setText(R.id.righttitle, "添加");
		__.get(R.id.left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 添加第一次
		__.get(R.id.righttitle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CurrContext, KongJian_DiYiCi_State.class));
				// This screen closes rather than waiting underneath, so the list shows again only
				// when it is started anew.
				finish();
			}
		});
		bindlist();
	}

	@Override
	protected void _OnResume() {
		Verify v = User_Common.getVerify(CurrContext);
		// The stored baobaoid is sent as it is, with no fallback to another baby.
		getBabyfirstList(v.username, v.password, User_Common.getBaoBao(CurrContext).baobaoid);
	}

	public void bindlist() {
		data = new V1Adapter<BabyfirstList.Info>(CurrContext, R.layout.kongjian_diyici_item);
		data.imageHelper.setImagePlaceHolder(R.drawable.default_img);
		data.imageHelper.setImageSize(300, 300);
		data.bindTo((ListView) __.get(R.id.listView1));
		data.bindListener(new V1AdapterListener<BabyfirstList.Info>() {
			@Override
			public void Item_View(ViewHolder view, BabyfirstList.Info src, int position) {
				// is_first 1 puts 第一次 before the tag, e.g. tag "走路" shows "第一次走路"; any other value
				// shows the tag alone.
				if (src.is_first == 1) {
					view.setText("tag_name", "第一次" + src.tag_name);
				} else {
					view.setText("tag_name", src.tag_name);
				}
				((TextView) view.get("content")).setText(EmojiConversionUtil.getInstace().getExpressionString(CurrContext, src.content));
				// Pictures take priority over video. The first comma-separated path is loaded; a
				// video-only record shows the diyici_yuyin drawable with no network load; with
				// neither, the image is hidden.
				if (!CommonUtily.isNull(src.pics)) {
					view.getImage("图片").setVisibility(View.VISIBLE);
					data.imageHelper.setImageViewTask(view.getImage("图片"), CommonUtily.url + src.pics.split(",")[0]);
				} else if (!CommonUtily.isNull(src.video)) {
					view.getImage("图片").setVisibility(View.VISIBLE);
					view.getImage("图片").setImageResource(R.drawable.diyici_yuyin);
				} else {
					view.getImage("图片").setVisibility(View.GONE);
				}
			}

			@Override
			public void Item_Click(ViewHolder view, BabyfirstList.Info src, int position) {
				// 修改第一次
				Intent intent = new Intent(CurrContext, KongJian_DiYiCi_Update.class);
				intent.putExtra("info", src);
				startActivity(intent);
				finish();
			}
		});
	}

	public void getBabyfirstList(String username, String password, String baby_id) {
		UtilHelper.MessageShowPro(CurrContext, "正在获取");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("baby_id", baby_id);
		new Connect(CurrContext).post(CommonUtily.url + "/Member/getBabyfirstList", params, new HttpListener() {
			@Override
			public void success(String json) {
				BabyfirstList s = new BabyfirstList();
				JsonHelper.JSON(s, json);
				// A nonzero state shows info as the server's message text.
				if (s.state == 0) {
					List<BabyfirstList.Info> list = new ArrayList<BabyfirstList.Info>();
					JsonHelper.JSON(list, BabyfirstList.Info.class, s.info);
					data.clear();
					data.add(list);
					data.notifyDataSetChanged();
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
			public void fail(int code, String message) {
			}
		});
	}

	// 第一次列表
	public static class BabyfirstList {
		public int state;
		/**
		 * With state 0, info holds the records to parse; otherwise it is shown as a message.
		 */
		public String info;

		/**
		 * Serializable so it can be passed as the "info" extra to KongJian_DiYiCi_Update.
		 */
		public static class Info implements Serializable {
			public int id;
			public int tag_id;
			/**
			 * 1 puts 第一次 before the displayed tag name.
			 */
			public int is_first;
			public String tag_name;
			public String content;
			/**
			 * These fields start as empty strings, which isNull counts as absent.
			 */
			public String pics = "";
			public String video = "";
		}
	}
}
