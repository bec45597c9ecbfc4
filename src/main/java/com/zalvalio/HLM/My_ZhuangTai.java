/*
 * Shows and changes the signed-in member's body state: preparing for pregnancy, pregnant, or baby
 * born. On each resume it fetches member info from the server, sets the matching checkmark and
 * rebuilds the baby list, keeping only the member's own babies. Choosing a state or tapping a baby
 * posts the new state through MemChangeState. When that succeeds, memberLogin fetches the login
 * data again, replaces the single stored Verify record and closes the screen. The baobaoid and
 * state fields carry what getMemberInfo learned into the list's row drawing.
 */
package com.zalvalio.HLM;

import static com.zalvalio.utils.CommonUtily.url;

import Fast.Activity.BaseActivity;
import Fast.Adapter.V1Adapter;
import Fast.Adapter.V1Adapter.V1AdapterListener;
import Fast.Adapter.ViewHolder;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.Connect.HttpListener;
import Fast.Http.HttpParams;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.zalvalio.HLM.KongJian_BaoBao.BabyList;
import com.zalvalio.HLM.LoginActivity.memberLoginstate;
import com.zalvalio.HLM.ZiLiao.MemberInfo;
import com.zalvalio.HLM.ZiLiao.MemberInfo.Info;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.DAL_BaoBao_Info;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model.BaoBaoInfo;
import com.zalvalio.utils.User_Model.Verify;
import com.zalvalio.utils.User_VER;

import java.util.ArrayList;
import java.util.List;

public class My_ZhuangTai extends BaseActivity {

	/**
	 * Id of the locally stored baby, read only when the server reports the baby-born state; it is
	 * a string so it can be compared with baby_id+"" when rows are drawn.
	 */
	private String baobaoid="";
	/**
	 * Set by getMemberInfo: 1 for either pregnancy state and 3 for baby born; any other reply
	 * leaves the previous value, which starts at 0. Only the value 3 is acted on, in Item_View.
	 */
	private int state=0;
	@Override
	protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void _OnInit() {
		setContentView(R.layout.my_zhuangtai);
		__.setText(R.id.title, "我的状态");
		__.setText(R.id.lefttitle, "我的");
		__.get(R.id.left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		__.get(R.id.update).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the pregnancy screen directly; _OnResume redraws the checkmarks and list
				// when this screen comes back.
				Intent it = new Intent(CurrContext,My_ZhuangTai_HuaiYun.class);
				startActivityForResult(it,1);
			}
		});
		__.get(R.id.addbody).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CurrContext,My_ZhuangTai_BaoBao.class));
			}
		});
		__.get(R.id.state).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Verify ver = User_Common.getVerify(CurrContext);
				// Sends the preparing state with "0" as prepare_date; the stored baby record is
				// cleared at once, before the server answers, so no baby stays selected.
				MemChangeState(ver.username, ver.password, "我备孕了", "0");
				new DAL_BaoBao_Info(CurrContext).deleteWhere("1=1");
			}
		});
		__.get(R.id.huaiyun).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				User_Common.getVerify(CurrContext);
				// Goes through getMemberInfo1, which chooses between asking for a date and
				// switching state directly; the stored baby record is cleared right away here too.
				getMemberInfo1(User_Common.getVerify(CurrContext).username, User_Common.getVerify(CurrContext).password);
				new DAL_BaoBao_Info(CurrContext).deleteWhere("1=1");
			}
		});
	}
	/**
	 * Fetches member info only to decide how to switch to pregnant: with no prepare_date on the
	 * server it opens My_ZhuangTai_HuaiYun to collect one, otherwise it passes that date to
	 * MemChangeState. A nonzero state shows a failure message, and finish hides the progress
	 * dialog shown first.
	 */
	public void getMemberInfo1(String username,String password) {
		UtilHelper.MessageShowPro(CurrContext, "正在获取");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		new Connect(CurrContext).post(url+"/Member/getMemberInfo", params, new HttpListener() {
			@Override
			public void success(String json) {
				MemberInfo s=new MemberInfo();
				JsonHelper.JSON(s, json);
				if(s.state==0){
					Info info = new Info();
					JsonHelper.JSON(info, s.info);
					if(CommonUtily.isNull(info.prepare_date)){
						Intent it = new Intent(CurrContext,My_ZhuangTai_HuaiYun.class);
						startActivity(it);
					}else{
						Verify ver = User_Common.getVerify(CurrContext);
						MemChangeState(ver.username, ver.password, "我怀孕了", info.prepare_date);
					} 
				}else{
					UtilHelper.MessageShow("获取资料失败~");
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
			public void fail(int statu, String Error) {
				
			}
		});
	}
	public void bindlist(){
		// Builds a fresh adapter on each call, and so on each resume, binds it to listView1, wires
		// row drawing and clicks, then starts getBabyList to fill it.
		final V1Adapter<com.zalvalio.HLM.KongJian_BaoBao.BabyList.BabyListInfo> data=new V1Adapter<com.zalvalio.HLM.KongJian_BaoBao.BabyList.BabyListInfo>(CurrContext, R.layout.kongjian_baobao_item);
		  data.imageHelper.setImagePlaceHolder(R.drawable.default_img);
		  data.imageHelper.setImageSize(300, 300);
		  data.bindTo((ListView)__.get(R.id.listView1));
		  data.bindListener(new V1AdapterListener<com.zalvalio.HLM.KongJian_BaoBao.BabyList.BabyListInfo>() {
			@Override
			public void Item_View(ViewHolder view,final com.zalvalio.HLM.KongJian_BaoBao.BabyList.BabyListInfo src, final int position) {
				data.viewBinding.set(view.convertView, src);
				data.imageHelper.setImageSize(300, 300);
				data.imageHelper.setImageViewTask(view.getImage("头像"), url+src.head_pic);
				view.setText("m_age_year", src.m_age_year+"岁"+ src.m_age_month+"月");
				
				// Rows are marked only in the baby-born state with a stored id: the matching baby
				// gets duigou and every other row a white dot, while both top checkmarks are reset
				// to white dots because neither pregnancy state applies.
				if(state==3&&!CommonUtily.isNull(baobaoid)){
					if(baobaoid.equals(src.baby_id+"")){
				 		__.setImageResource("i1", R.drawable.white_dot);
				 		__.setImageResource("i2", R.drawable.white_dot);
				 		__.setImageResource(view.convertView, "image", R.drawable.duigou);
					}else{
						__.setImageResource("i1", R.drawable.white_dot);
				 		__.setImageResource("i2", R.drawable.white_dot);
				 		__.setImageResource(view.convertView, "image", R.drawable.white_dot);
					}
				}
			}
			@Override
			public void Item_Click(ViewHolder view,com.zalvalio.HLM.KongJian_BaoBao.BabyList.BabyListInfo src, int position) {
				BaoBaoInfo baoBao=new BaoBaoInfo();
				baoBao.baobaoid=src.baby_id+"";
				baoBao.member_id=src.member_id;
				baoBao.baobaoname=src.childhood_name;
				baoBao.head_pic=src.head_pic;
				DAL_BaoBao_Info info=new DAL_BaoBao_Info(CurrContext);
				info.deleteWhere("1=1");
				info.save(baoBao);
				Verify v = User_Common.getVerify(CurrContext);
				MemChangeState(v.username, v.password, "宝宝已出生", "0");
			}
		});	
		Verify v=User_Common.getVerify(CurrContext);
		getBabyList(v.username, v.password, data);
	}
	/**
	 * Posts the credentials, parses s.info into a list, keeps only babies whose member_id string
	 * equals the stored userid as text (userid 42 matches "42") and appends copies of them to the
	 * adapter; a nonzero state leaves the list unchanged.
	 */
	public void getBabyList(final String username,final String password, final V1Adapter<com.zalvalio.HLM.KongJian_BaoBao.BabyList.BabyListInfo> data){
 		UtilHelper.MessageShowPro(CurrContext, "正在获取");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		new Connect(CurrContext).post(url+"/Member/getBabyList", params, new HttpListener() {
			@Override
			public void success(String json) {
				BabyList s = new BabyList();
				JsonHelper.JSON(s, json);
				if(s.state==0){
					List<com.zalvalio.HLM.KongJian_BaoBao.BabyList.BabyListInfo> list=new ArrayList<com.zalvalio.HLM.KongJian_BaoBao.BabyList.BabyListInfo>();
					JsonHelper.JSON(list, com.zalvalio.HLM.KongJian_BaoBao.BabyList.BabyListInfo.class, s.info);
					List<com.zalvalio.HLM.KongJian_BaoBao.BabyList.BabyListInfo> list1=new ArrayList<com.zalvalio.HLM.KongJian_BaoBao.BabyList.BabyListInfo>();
					for (com.zalvalio.HLM.KongJian_BaoBao.BabyList.BabyListInfo in : list) {
						if(in.member_id.equals(User_Common.getVerify(CurrContext).userid+"")){
							com.zalvalio.HLM.KongJian_BaoBao.BabyList.BabyListInfo i=new com.zalvalio.HLM.KongJian_BaoBao.BabyList.BabyListInfo();
							i.baby_id=in.baby_id;
							i.birthday=in.birthday;
							i.childhood_name=in.childhood_name;
							i.gender=in.gender;
							i.head_pic=in.head_pic;
							i.member_id=in.member_id;
							i.m_age_year=in.m_age_year;
							i.m_age_month=in.m_age_month;
							i.childhood_name=in.childhood_name;
							list1.add(i);
						}
					}
					// Appends rather than replaces; this works because bindlist creates a new
					// adapter before each fetch.
					data.add(list1);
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
			public void fail(int statu, String Error) {
				
			}
		});
		
	}
	/**
	 * Posts body_state and prepare_date. The success callback ignores the response body and runs
	 * memberLogin to pull the updated state, so the local record changes only through that login;
	 * failure does nothing.
	 */
	public void MemChangeState(final String username,final String password,final String body_state,final String prepare_date){
		  HttpParams params = new HttpParams();
		  params.put("username", username);
		  params.put("password", password);
		  params.put("body_state", body_state);
		  params.put("prepare_date", prepare_date);
		new Connect(CurrContext).post(url+"/Member/MemChangeState", params, new HttpListener() {
			@Override
			public void success(String json) {
				//重新登录以刷新本地保存的状态
				memberLogin(username, password);
			}
			@Override
			public void progress(int progress, int max) {
				
			}
			@Override
			public void finish() {
				
			}
			@Override
			public void fail(int statu, String Error) {
				
			}
		});	
	}
	/**
	 * Logs in again with the same credentials. When the reply state is 0 it builds Verify from the
	 * reply, keeps it as the only User_VER row and finishes the activity; any other state keeps
	 * the screen open.
	 */
	public void memberLogin(final String username,final String password) {
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		new Connect(CurrContext).post(url+"/Member/memberLogin", params, new HttpListener() {
			@Override
			public void success(String json) {
				memberLoginstate s=new memberLoginstate();
				JsonHelper.JSON(s, json);
				if(s.state==0){
					memberLoginstate.Info info=new memberLoginstate.Info();
					JsonHelper.JSON(info, s.info);
					Verify v=new Verify();
					v.username=username;
					v.password=password;
					v.body_state=info.body_state;
					v.store_id=info.store_id;
					v.userid=info.id;
					v.prepare_date=info.prepare_date;
					User_VER ver=new User_VER(CurrContext);
					// Deleting every row before saving keeps exactly one stored login, which
					// User_Common.getVerify reads throughout this screen.
					ver.deleteWhere("1=1");
					ver.save(v);	
					My_ZhuangTai.this.finish();
				}
			}
			@Override
			public void progress(int progress, int max) {
				
			}
			@Override
			public void finish() {
				
			}
			@Override
			public void fail(int statu, String Error) {
				
			}
		});
	}
	@Override
	protected void _OnResume() {
		// Runs on every resume, including the return from the pregnancy and baby screens, so the
		// shown state always comes from a new server request.
		getMemberInfo(User_Common.getVerify(CurrContext).username, User_Common.getVerify(CurrContext).password);
	}
	/**
	 * Sets the two top checkmarks and the state field from the server's body_state, loads the
	 * stored baby id for the baby-born case, and then rebinds the list after any successful reply.
	 */
	public void getMemberInfo(String username,String password) {
		UtilHelper.MessageShowPro(CurrContext, "正在获取");
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		new Connect(CurrContext).post(url+"/Member/getMemberInfo", params, new HttpListener() {
			@Override
			public void success(String json) {
				MemberInfo s=new MemberInfo();
				JsonHelper.JSON(s, json);
				if(s.state==0){
					Info info = new Info();
					JsonHelper.JSON(info, s.info);
					// The three labels are matched exactly; a body_state that matches none of them
					// leaves the checkmarks and state untouched, but bindlist still runs.
					if("我备孕了".equals(info.body_state)){
				 		__.setImageResource("i1", R.drawable.duigou);
				 		__.setImageResource("i2", R.drawable.white_dot);
				 		state=1;
					}
					if("我怀孕了".equals(info.body_state)){
				 		__.setImageResource("i1", R.drawable.white_dot);
				 		__.setImageResource("i2", R.drawable.duigou);
				 		state=1;
					}
					if("宝宝已出生".equals(info.body_state)){
						// The selected baby comes from local storage, saved by Item_Click, not
						// from the server reply; without it no row gets the duigou mark.
						BaoBaoInfo baoBao = User_Common.getBaoBao(CurrContext);
						baobaoid=baoBao.baobaoid;
						state=3;
					}
					bindlist();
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
			public void fail(int statu, String Error) {
				
			}
		});
	}
}
