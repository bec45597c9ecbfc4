/*
 * Android fragment that lists store members and lets the user filter them by label, age range and
 * breeding stage, and search them by keyword. The four current filter values live in fields that
 * every popup handler updates before calling bindlist. bindlist builds a new list adapter, binds
 * it to the list view, and posts the saved login plus all four filters to the member endpoint; the
 * parsed result fills that adapter. The label filter works in two steps: it first fetches the
 * store's labels from the server and only then opens a drop-down built from them. Each resume
 * reloads the list with whatever filters are current.
 */
package com.zalvalio.HLMMD.Frament;

import Fast.Activity.BaseFragmentV1;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Helper.WindowDialog;
import Fast.Helper.WindowPopup;
import Fast.Helper.WindowPopup.WindowType;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.Http.HttpParams;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.zalvalio.HLMMD.HuiYuan_BiaoQian1;
import com.zalvalio.HLMMD.HuiYuan_YaoQing;
import com.zalvalio.HLMMD.Huiyuan_ZiLiao;
import com.zalvalio.HLMMD.MDKongJian_SiXin;
import com.zalvalio.HLMMD.R;
import com.zalvalio.md.utils.CommonUtily1;
import com.zalvalio.md.utils.User_Common1;
import com.zalvalio.md.utils.User_Model1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HuiYuanFrament extends BaseFragmentV1 {

	/**
	 * The layout given to the base constructor must hold every view looked up below, both by id
	 * (title, left, imageView1, listView1, view1) and by name (地区, 年龄段, 孕育, 标签, 年龄, 孕育状态, i1 to
	 * i3).
	 */
	public HuiYuanFrament() {
		super(R.layout.mdframent_huiyuan); 
	} 
	 		
	/**
	 * Shared filter state sent with every list request. "0" is the value each "所有" (all) option
	 * writes back, and an empty keywords string comes from an empty search box.
	 */
	private String lab_id="0",age_range_id="0",breed_stage="0", keywords="";
	
	@Override
	public void _OnCreate() {					
	}

	@Override
	public void _OnInit(View view) { 
		
		__.setText(R.id.title, "会员列表");
		
		//邀请
		__.get(R.id.left).setVisibility(View.GONE);
		__.get(R.id.left).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) { 
				startActivity(new Intent(CurrContext,HuiYuan_YaoQing.class));				
			}
		});
		__.setText(R.id.lefttitle, "邀请");
		
		//搜索
		__.setImageResource(R.id.imageView1, R.drawable.huiyuan_search);
		__.get(R.id.imageView1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// The search popup can submit in two ways, the Enter key in the box or the search
				// button, and both run the same hide-then-reload steps; tapping view1 only closes
				// it.
				final  WindowPopup popup=new WindowPopup(CurrContext, R.layout.mdhuiyuan_search, WindowType.FullScreen);
				((EditText)popup.findViewById(R.id.search)).setOnKeyListener(new OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Enter sends both a down and an up event, so checking ACTION_DOWN makes
						// one press trigger one search instead of two.
						if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {							
							InputMethodManager manager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							if (manager.isActive()) {
								manager.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
							}	
							popup.hide();
							// The assignment inside the argument stores the typed text in the
							// keywords field, so later label, age or stage changes keep filtering
							// by this search term.
							bindlist(lab_id,age_range_id,breed_stage,keywords=((EditText)popup.findViewById(R.id.search)).getText().toString());
							
						}
						
						// Returning false leaves the key event unconsumed, so the EditText still
						// gets its normal Enter handling.
						return false;
					}
				});
				popup.findViewById(R.id.search_but).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popup.hide();
						bindlist(lab_id,age_range_id,breed_stage,keywords=((EditText)popup.findViewById(R.id.search)).getText().toString());
					}
				});
				popup.findViewById(R.id.view1).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popup.hide();
					}
				});
				popup.show(CurrView, 0, 0, 0);
				
				
			}
		});
		
		//标签
		__.get("地区").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				__.setImageResource("i1", R.drawable.pb_up);
				__.setImageResource("i2", R.drawable.pb_dowm);
				__.setImageResource("i3", R.drawable.pb_dowm);
				
				// Highlights only the label title; the other two go back to black (see setcolor).
				setcolor(1,0,0);
				
				// Labels are fetched again on every tap, and the drop-down opens only once the
				// response arrives, because MemberLab is called from the request's success
				// callback.
				User_Model1.VerifyMD verify=User_Common1.getVerify(CurrContext);
				GetMemberLab(verify.username, verify.password);
				
				
			}
		});
		
		//年龄段
		__.get("年龄段").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				__.setImageResource("i1", R.drawable.pb_dowm);
				__.setImageResource("i2", R.drawable.pb_up);
				__.setImageResource("i3", R.drawable.pb_dowm);
				setcolor(0,1,0);
				
				// Each row sets the 年龄 caption and age_range_id together: "all" gives "0", 0-1岁
				// gives "1", 1-3岁 gives "2", 3-6岁 gives "3", and each choice reloads with the
				// other filters unchanged.
				final  WindowPopup pup=new WindowPopup(CurrContext, R.layout.mdhuiyuan_nianling, WindowType.MaxWidth);
				pup.findViewById(R.id.all).setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {						
						pup.hide();
						__.setText("年龄", "所有");
						age_range_id="0";
						bindlist(lab_id,age_range_id,breed_stage,keywords);
					}
				});
				pup.findViewById(R.id.lin1).setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						pup.hide();
						__.setText("年龄", "0-1岁");
						age_range_id="1";
						bindlist(lab_id,age_range_id,breed_stage,keywords);
					}
				});
				pup.findViewById(R.id.lin2).setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						pup.hide();
						__.setText("年龄", "1-3岁");
						age_range_id="2";
						bindlist(lab_id,age_range_id,breed_stage,keywords);
					}
				});
				pup.findViewById(R.id.lin3).setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						pup.hide();
						__.setText("年龄", "3-6岁");
						age_range_id="3";
						bindlist(lab_id,age_range_id,breed_stage,keywords);
					}
				});
				pup.findViewById(R.id.view1).setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						pup.hide();
					}
				});
				// However the popup closes, whether by a pick, view1 or an outside touch, all
				// three arrows go back to the down image; the title colour set by setcolor stays.
				pup.window.setOnDismissListener(new OnDismissListener() {					
					@Override
					public void onDismiss() {
						__.setImageResource("i1", R.drawable.pb_dowm);
						__.setImageResource("i2", R.drawable.pb_dowm);
						__.setImageResource("i3", R.drawable.pb_dowm);
					}
				});
				
				// Anchored under view1, the same anchor the other two filter drop-downs use.
				pup.showAsDropDown(__.get(R.id.view1));
			}
		});
		
		//孕育状态
		__.get("孕育").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				__.setImageResource("i1", R.drawable.pb_dowm);
				__.setImageResource("i2", R.drawable.pb_dowm);
				__.setImageResource("i3", R.drawable.pb_up);
				setcolor(0,0,1);	
				
				// Same pattern as the age popup, for breed_stage: "all" gives "0", 备孕 gives "1",
				// 怀孕 gives "2", 宝宝以出生 gives "3".
				final  WindowPopup pup=new WindowPopup(CurrContext, R.layout.mdhuiyuan_yunyu, WindowType.MaxWidth);
				pup.findViewById(R.id.all).setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						pup.hide();	
						__.setText("孕育状态", "所有");
						breed_stage="0";
						bindlist(lab_id,age_range_id,breed_stage,keywords);
					}
				});
				pup.findViewById(R.id.lin1).setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						pup.hide();
						__.setText("孕育状态", "备孕");
						breed_stage="1";
						bindlist(lab_id,age_range_id,breed_stage,keywords);
					}
				});
				pup.findViewById(R.id.lin2).setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						pup.hide();
						__.setText("孕育状态", "怀孕");
						breed_stage="2";
						bindlist(lab_id,age_range_id,breed_stage,keywords);
					}
				});
				pup.findViewById(R.id.lin3).setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						pup.hide();
						__.setText("孕育状态", "宝宝以出生");
						breed_stage="3";
						bindlist(lab_id,age_range_id,breed_stage,keywords);
					}
				});
				pup.findViewById(R.id.view1).setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						pup.hide();
					}
				});
				
				pup.window.setOnDismissListener(new OnDismissListener() {					
					@Override
					public void onDismiss() {
						__.setImageResource("i1", R.drawable.pb_dowm);
						__.setImageResource("i2", R.drawable.pb_dowm);
						__.setImageResource("i3", R.drawable.pb_dowm);
					
					}
				});
								
				pup.showAsDropDown(__.get(R.id.view1));
				
			}
		});
		
	}	
	
	
	/**
	 * Each argument controls one title in the order label, age, breeding stage: 0 paints it black
	 * and any other value paints it app_color. For example, setcolor(0,1,0) highlights only the
	 * age title.
	 */
	public void setcolor(int i,int j,int k)
	{
		//标签  年龄  孕育状态
		if(i==0)
		{
			((TextView)__.get("标签")).setTextColor(getResources().getColor(R.color.black));
		}
		else
		{
			((TextView)__.get("标签")).setTextColor(getResources().getColor(R.color.app_color));
		}
		if(j==0)
		{
			((TextView)__.get("年龄")).setTextColor(getResources().getColor(R.color.black));
		}
		else
		{
			((TextView)__.get("年龄")).setTextColor(getResources().getColor(R.color.app_color));
		}
		if(k==0)
		{
			((TextView)__.get("孕育状态")).setTextColor(getResources().getColor(R.color.black));
		}
		else
		{
			((TextView)__.get("孕育状态")).setTextColor(getResources().getColor(R.color.app_color));
		}	
	}
	
	
	
	/*
	 * 显示会员标签列表
	 */
	public void MemberLab(List<MemberLab.Info> list)
	{
		// Builds a new popup and adapter each time it is called, filled from the list the server
		// just returned; picking an item both closes the popup and reloads members.
		final  WindowPopup popup=new WindowPopup(CurrContext, R.layout.mdwindowprovince, WindowType.MaxWidth);
		ListView lisview=(ListView)popup.findViewById(R.id.listView1);
		final V1Adapter<MemberLab.Info> data=new V1Adapter<MemberLab.Info>(CurrContext,R.layout.mdprovince_item);
		data.imageHelper.setImagePlaceHolder(R.drawable.default_img);
		data.imageHelper.setImageSize(300,300);
		data.bindTo(lisview);
		data.bindListener(new V1AdapterListener<MemberLab.Info>() {			
			@Override
			public void Item_View(ViewHolder view, MemberLab.Info src, int position) {
				data.viewBinding.set(view.convertView, src);			
			}			
			@Override
			public void Item_Click(ViewHolder view, MemberLab.Info src, int position) {
				popup.hide();
				__.setText("标签", src.lab_name);	
				// Stores the server's label id, not its name, so the next member request filters
				// by that id while the title shows lab_name.
				lab_id=src.id;
				bindlist(lab_id,age_range_id,breed_stage,keywords);
			}
		});
		data.add(list);
		data.notifyDataSetChanged();
		
		popup.findViewById(R.id.all).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				__.setText("标签", "所有");
				popup.hide();
				// "0" clears the label filter, the same value the field starts with.
				lab_id="0";
				bindlist(lab_id,age_range_id,breed_stage,keywords);
				
			}
		});
		popup.findViewById(R.id.view1).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popup.hide();
			}
		});
		popup.window.setOnDismissListener(new OnDismissListener() {					
			@Override
			public void onDismiss() {
				__.setImageResource("i1", R.drawable.pb_dowm);
				__.setImageResource("i2", R.drawable.pb_dowm);
				__.setImageResource("i3", R.drawable.pb_dowm);
			}
		});
		
		popup.showAsDropDown(__.get(R.id.view1));
		
	}
	
	
	/*
	 * 绑定列表
	 */
	public void bindlist(String lab_id,String age_range_id,String breed_stage,String keywords)
	{
		// A new adapter on every call replaces the one the list view had, so a reload shows only
		// the new response and does not append to the previous results.
		final V1Adapter<Member.Info> data=new V1Adapter<Member.Info>(CurrContext,R.layout.mdhuiyuan_item);		
		data.imageHelper.setImagePlaceHolder(R.drawable.default_img);
		data.imageHelper.setImageSize(300,300);
		data.bindTo((ListView)__.get(R.id.listView1));
		data.bindListener(new V1AdapterListener<Member.Info>() {			
			
			@Override
			public void Item_View(ViewHolder view, final Member.Info src, int position) {		
				data.viewBinding.set(view.convertView, src);
				
				data.imageHelper.setImageViewTask(view.getImage("头像"), CommonUtily1.url+src.head_pic);
				
				// When isNull reports the pinyin as empty, it is passed through unchanged rather
				// than cut, so substring runs only on values isNull accepts.
				if(CommonUtily1.isNull(src.show_pinyin))
				{
					view.setText("字母", src.show_pinyin);	
				}
				else
				{
					view.setText("字母", src.show_pinyin.substring(0,1));
				}
				if(position==0)
				{
					view.get("字").setVisibility(View.VISIBLE);
				}
				else
				{
					// 和上一行的首字母比，同一个字母只显示一次字头
					String last=data.get(position-1).show_pinyin;
					// Compares first letters, with an empty pinyin counted as "". For example,
					// previous "li" and current "liu" both give "l", so the header is hidden;
					// current "wang" gives "w", so it is shown. Each branch sets visibility
					// itself, so the result never depends on the row view's earlier state.
					if(!(CommonUtily1.isNull(last)?"":last.substring(0,1)).equals(CommonUtily1.isNull(src.show_pinyin)?"":src.show_pinyin.substring(0,1)))
					{
						view.get("字").setVisibility(View.VISIBLE);
					}
					else
					{
						view.get("字").setVisibility(View.GONE);
					}
				}
				
				view.get("电话").setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// ACTION_CALL dials the member's number straight away instead of opening
						// the dialer with it filled in.
						Intent phoneIntent = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:"
										+ src.telephone));
						startActivity(phoneIntent);
					}
				});	
				
				view.get("短信").setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(CurrContext, MDKongJian_SiXin.class);
						Bundle bundle=new Bundle();
						// Passing src whole through the Bundle relies on Member.Info implementing
						// Serializable; the message, profile and label screens all read it under
						// the key "info".
						bundle.putSerializable("info", src);
						intent.putExtras(bundle);
						startActivity(intent);						
					}
				});
				
				
				view.get(R.id.huiyuan).setOnClickListener(new OnClickListener() {					
					
					@Override
					public void onClick(View v) {
						
						Intent intent=new Intent(CurrContext, Huiyuan_ZiLiao.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("info", src);
						intent.putExtras(bundle);
						startActivity(intent);				
					}
				});	
				
				// A long press opens a dialog whose only action leads to the label-editing screen
				// for this member.
				view.get(R.id.huiyuan).setOnLongClickListener(new OnLongClickListener() {					
					@Override
					public boolean onLongClick(View v) {
						final  WindowDialog popup=new WindowDialog(CurrContext, R.layout.mddialog_biaoqian, WindowDialog.WindowType.MaxWidth);
						popup.show();
						popup.findViewById(R.id.biaoqian).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								popup.hide();
								Intent intent=new Intent(CurrContext, HuiYuan_BiaoQian1.class);
								
								Bundle bundle=new Bundle();
								bundle.putSerializable("info", src);
								intent.putExtras(bundle);
								
								startActivity(intent);
								
							}
						});
						popup.findViewById(R.id.quxiao).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								popup.hide();
							}
						});
						
						
						
						
						// Returning true consumes the long press, so the row's normal click, which
						// opens the profile, does not also fire.
						return true;
					}
				});		
			
			}
			
			@Override
			public void Item_Click(ViewHolder view, Member.Info src, int position) {

			}
		});
		
		// Each request resends the stored username and password as post parameters, along with the
		// filters passed in.
		User_Model1.VerifyMD verify=User_Common1.getVerify(CurrContext);
		getMemberInfoList(verify.username, verify.password,lab_id,age_range_id,breed_stage,keywords, data);
		
	}
	
	
	/*
	 * 获取会员
	 */
	public void getMemberInfoList(String username,String password,String lab_id,String age_range_id,String breed_stage,String keywords,final V1Adapter<Member.Info> data)
	{
		// The progress message is hidden in finish, not in success, so it also goes away when the
		// request fails.
		UtilHelper.MessageShowPro("正在获取");
	    final  HttpParams params=new HttpParams(); 
		params.put("username", username);
		params.put("password", password);
		params.put("lab_id", lab_id);
		params.put("age_range_id", age_range_id);
		params.put("breed_stage", breed_stage);
		params.put("keywords", keywords);		
		
		 
		   
		// The response is written into the adapter passed in by bindlist, which is already bound
		// to the list view, so notifyDataSetChanged shows the rows as soon as they arrive.
		new Connect(CurrContext).post(CommonUtily1.url+"/Store/getMemberInfoList", params, new HttpListener() {
			@Override
			public void success(String result) { 

				Member s=new Member();
				// Parsing takes two passes: first into Member, whose info field holds the member
				// array as a JSON string, then that string into a list of Member.Info.
				JsonHelper.JSON(s, result);
				
				List<Member.Info> list=new ArrayList<Member.Info>();
				JsonHelper.JSON(list, Member.Info.class, s.info);
				
				//传递数据
				data.add(list);
				data.notifyDataSetChanged();
				
			} 
			@Override
			public void progress(int current, int total) { 			
				
			}
			@Override
			public void finish() {
				UtilHelper.MessageShowProHide();
			}
			// A failed request leaves the adapter empty, so the list view shows no rows rather
			// than an error.
			@Override
			public void fail(int code, String message) {			
			}
		});	
		
	}
		
	/*
	 * 获取标签
	 */
	public void GetMemberLab(String username,String password)
	{
		UtilHelper.MessageShowPro("正在获取");
		final  HttpParams params=new HttpParams();
		params.put("username", username);
		params.put("password", password);
		// Same credential post as the member list; success passes the parsed labels to MemberLab,
		// which builds and shows the drop-down.
		new Connect(CurrContext).post(CommonUtily1.url+"/Store/GetMemberLab", params, new HttpListener() {
			@Override
			public void success(String result) { 
				
				MemberLab s=new  MemberLab();
				JsonHelper.JSON(s, result);
				
				List<MemberLab.Info> list=new ArrayList<MemberLab.Info>();
				// Same two-pass parsing as the member list: MemberLab.info is a JSON string that
				// is parsed a second time into MemberLab.Info items.
				JsonHelper.JSON(list, MemberLab.Info.class, s.info);
				
				//传递数据
				MemberLab(list);
				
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
	
	
	/**
	 * Outer shape of the member response; only info is read, and total is parsed but not used
	 * here.
	 */
	public static class Member
	{

		public String info;
		public int total;
		 
		/**
		 * Serializable so a single member can be put into the Bundle handed to the message,
		 * profile and label screens.
		 */
		public static class Info implements Serializable {
			public String realname;
			public String remark;
			public int state = 0;
			public String labs;
			
			public String Shutup_remark;
			public String telephone;
			public int id;
			public String nickname;
			public String nickname_pinyin;
			public String head_pic;
			
			//名称拼音
			public String show_pinyin;
			/**
			 * Filled in by the JSON helper along with the fields above; the row layout gets these
			 * values through viewBinding.set, and show_pinyin also drives the letter headers.
			 */
			public String show_name;
			
		}
		
	}
	
	/**
	 * Outer shape of the label response; unlike Member, total is a String, and its Info is not
	 * Serializable because it never leaves this fragment.
	 */
	public static class MemberLab
	{
		public String  info;
		public String  total;
		public static class Info
		{
		 public String id;
		 public String store_id;
		 public String lab_name;
		 public String sort;		
		}
				
	}
	
	
	@Override
	public void _OnRefresh() {
		
	}
	
	/**
	 * _OnInit loads nothing, so the list shown on entry comes from this call. It also reloads with
	 * the current filters after coming back from the invite, message, profile or label screens.
	 */
	@Override
	public void _OnResume() {						
		bindlist(lab_id,age_range_id,breed_stage,keywords);
	}
	
}
