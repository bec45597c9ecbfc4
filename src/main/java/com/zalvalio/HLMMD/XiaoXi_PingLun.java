/*
 * Comment list screen. list posts the login of whichever side is signed in to
 * /Member/getCommentList and appends the decoded Comment items to the adapter. isStore picks the
 * side from User_Common1's stored state, and that same value decides whether clicking a comment
 * opens MDKongJian_SiXin for a reply. list is generic over the path and the item class, and it
 * takes the adapter it should fill.
 */
package com.zalvalio.HLMMD;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalvalio.HLMMD.Frament.HuiYuanFrament;
import com.zalvalio.md.utils.CommonUtily1;
import com.zalvalio.md.utils.User_Common1;
import com.zalvalio.md.utils.User_Model1;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;

import java.util.ArrayList;
import java.util.List;

public class XiaoXi_PingLun extends BaseActivity {
	private V1Adapter<Comment> data;

	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.mdxiaoxi_pinglun);
		__.get(R.id.left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.setText(R.id.title, "评论");
		// Read once at init, so a login change while the screen is open does not change what a
		// click does.
		final boolean store = isStore(CurrContext);
		data = new V1Adapter<Comment>(CurrContext, R.layout.mdxiaoxi_pinglun_item);
		data.bindTo((ListView) __.get(R.id.listView1));
		data.bindListener(new V1AdapterListener<Comment>() {
			@Override
			public void Item_View(ViewHolder view, Comment src, int position) {
				data.viewBinding.set(view.convertView, src);
			}

			@Override
			public void Item_Click(ViewHolder view, Comment src, int position) {
				// 门店回复会员：私信给发信的会员，回复后此条记为已回复
				if (store) {
					// Builds an Info with only id and show_name set. The comment's id also goes to
					// the reply screen as "comment_id".
					HuiYuanFrament.Member.Info info = new HuiYuanFrament.Member.Info();
					info.id = src.member_id;
					info.show_name = src.show_name;
					Intent intent = new Intent(CurrContext, MDKongJian_SiXin.class);
					intent.putExtra("info", info);
					intent.putExtra("comment_id", src.id);
					startActivity(intent);
				}
			}
		});
		list(this, "/Member/getCommentList", Comment.class, data);
	}

	/** 登录的是门店（门店主页记下登录状态 "1"），否则是会员 */
	static boolean isStore(Context context) {
		return "1".equals(User_Common1.getState(context).state);
	}

	/** 取登录一方的消息列表（usertype 2 门店、1 会员），填进列表 */
	static <T> void list(BaseActivity screen, String path, final Class<T> type, final V1Adapter<T> data) {
		HttpParams params = new HttpParams();
		// Both branches send the same three keys; only the source of the credentials and the
		// usertype differ.
		if (isStore(screen)) {
			User_Model1.VerifyMD verify = User_Common1.getVerify(screen);
			params.put("usertype", "2");
			params.put("username", verify.username);
			params.put("password", verify.password);
		} else {
			User_Model.Verify verify = User_Common.getVerify(screen);
			params.put("usertype", "1");
			params.put("username", verify.username);
			params.put("password", verify.password);
		}
		new Connect(screen).post(CommonUtily1.url + path, params, new Connect.HttpListener() {
			@Override
			public void success(String json) {
				// The reply is first read as a state and info pair. On state 0, info holds the
				// list text, which is then decoded into items of the given type. Any other state,
				// and any failure, leaves the adapter unchanged.
				MDKongJian_SiXin.Call s = new MDKongJian_SiXin.Call();
				JsonHelper.JSON(s, json);
				if (s.state == 0) {
					List<T> list = new ArrayList<T>();
					JsonHelper.JSON(list, type, s.info);
					// Items are appended, not replaced, so calling list twice on one adapter shows
					// every entry twice.
					data.add(list);
					data.notifyDataSetChanged();
				}
			}

			@Override
			public void progress(int progress, int max) {
			}

			@Override
			public void finish() {
			}

			@Override
			public void fail(int code, String ex) {
			}
		});
	}

	@Override
	protected void _OnResume() {

	}

	/**
	 * One comment row. member_id is copied into Info.id when the store replies.
	 */
	public static class Comment {
		public String id;
		public int member_id;
		public String show_name;
		public String content;
		public String add_time;
	}
}
