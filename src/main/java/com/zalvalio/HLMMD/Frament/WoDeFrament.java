package com.zalvalio.HLMMD.Frament;

import Fast.Activity.BaseFragmentV1;
import Fast.Helper.BarCodeHepler;
import Fast.Helper.JsonHelper;
import Fast.Helper.MobileHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;
import Fast.View.BannerView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.zalvalio.HLM.Find_MengDian_ZiLiao;
import com.zalvalio.HLMMD.Map;
import com.zalvalio.HLMMD.My_Setting;
import com.zalvalio.HLMMD.R;
import com.zalvalio.HLMMD.WoDe;
import com.zalvalio.md.utils.CommonUtily1;
import com.zalvalio.md.utils.User_Common1;
import com.zalvalio.md.utils.User_Model1;

public class WoDeFrament extends BaseFragmentV1 {

	public WoDeFrament() {
		super(R.layout.mdframent_wode);
		
		
	}
	BannerView view;
	@Override
	public void _OnCreate() {
		
	}

	
	@Override
	public void _OnInit(View view) {
		__.get(R.id.left).setVisibility(View.GONE);
		__.setText(R.id.title, "门店资料");
		
		getStoreInfoById1(User_Common1.getVerify(CurrContext).store_id+"");
		 
		
		  __.get(R.id.righttitle).setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {	
					startActivity(new Intent(CurrContext, My_Setting.class));
				}
			});
		  
		__.get("我的").setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CurrContext, WoDe.class);
					Bundle bundle = new Bundle();
					bundle.putStringArray("posters_pics", posters_pics);
					intent.putExtras(bundle);
					startActivity(intent);	
				}
			});	
		  
		__.get("地图").setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					startActivity(new Intent(CurrContext, Map.class));
				}
			});	
		__.get("打电话").setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					//门店电话
					Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+__.getText("telephone"))); 
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					startActivity(intent);						
				}
			});
	}

	@Override
	public void _OnRefresh() {
		
	}

	@Override
	public void _OnResume() {
		//登录信息获取
		User_Model1.VerifyMD user = User_Common1.getVerify(CurrContext);
		getStoreInfoById(user.store_id+"");
	}
	
	
	public void getStoreInfoById(String userid, String password) {
        UtilHelper.MessageShowPro("正在获取");

        Connect connect = new Connect(CurrContext);
        HttpParams params = new HttpParams();
        params.put("username", userid);
        params.put("password", password);
        connect.post(CommonUtily1.url+"/Store/getStoreInfo", params, new Connect.HttpListener() {
            @Override
            public void success(String json) {
                toreInfo t = new toreInfo();
                JsonHelper.JSON(t, json);

                if (t.state == 0) {
                	toreInfo.Info i = new toreInfo.Info();
                    JsonHelper.JSON(i, t.info);
                    viewBinding.set(CurrView, i);
                    
                    __.setText("会员数", "会员"+i.member_count);
                    //头像
                    imageHelper.setImageViewTask(__.getImage("头像"), CommonUtily1.url+i.head_pic);
                    posters_pics = i.posters_pics.split(",");
                    showBanner();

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
            public void fail(int code, String ex) {

            }
        });
    }
	
	
	public void getStoreInfoById1(String store_id) {
        UtilHelper.MessageShowPro("正在获取");

        Connect connect = new Connect(CurrContext);
        connect.get(CommonUtily1.url+"/Store/getStoreInfoById?store_id=" + store_id, new Connect.HttpListener() {
            @Override
            public void success(String json) {

            	Find_MengDian_ZiLiao.toreInfo t = new Find_MengDian_ZiLiao.toreInfo();
                /*
                 * 解析返回的json
                 */
                JsonHelper.JSON(t, json);

                if (t.state == 0) {
                	//调用门店资料
                	Find_MengDian_ZiLiao.toreInfo.Info i = new Find_MengDian_ZiLiao.toreInfo.Info();
                    JsonHelper.JSON(i, t.info);
                    viewBinding.set(CurrView, i);
                    
            		//生成门店二维码
            		int bitmapWH = (int) MobileHelper.dip2px(CurrContext,200);
                	Bitmap bitmapBar = BarCodeHepler.createQRCode(i.store_no, bitmapWH);
                	__.getImage("二维码").setImageBitmap(bitmapBar);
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
            public void fail(int code, String ex) {

            }
        });
    }
	
	public void getStoreInfoById(String store_id) {
        UtilHelper.MessageShowPro("正在获取");

        Connect connect = new Connect(CurrContext);
        connect.get(CommonUtily1.url+"/Store/getStoreInfoById?store_id=" + store_id, new Connect.HttpListener() {
            @Override
            public void success(String json) {

            	toreInfo t = new toreInfo();
                /*
                 * 解析返回的json
                 */
                JsonHelper.JSON(t, json);

                if (t.state == 0) {
                	toreInfo.Info i = new toreInfo.Info();
                    JsonHelper.JSON(i, t.info);
                    viewBinding.set(CurrView, i);
                    
                    __.setText("会员数", "会员"+i.member_count);
                    //头像
                    imageHelper.setImageViewTask(__.getImage("头像"), CommonUtily1.url+i.head_pic);
                    posters_pics = i.posters_pics.split(",");
                    showBanner();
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
            public void fail(int code, String ex) {

            }
        });
    }
	
	
	private String[] posters_pics;
	// 门店信息
	public static class toreInfo{
		
		public int state;
		public String info;
		
		public static class Info{

	        public String name;
	        public String introduce;
	        public String member_count;
	        public String address;
	        public String telephone;
	        public String head_pic;
	        public String posters_pics;
	        public String latitude;
	        public String longitude;
		}
	}
	

	

	 /////////////////////////////////// 轮播图 /////////////////////////////////
    /**
     * 轮播图效果
     */
    private void showBanner() {
        //实例化
        BannerView view = (BannerView) __.get(R.id.slider1);
        //圆点颜色
        view.setCircleActiveColor("#fc7791");
        view.setCircleInActiveColor("#f3f3f3");
        
        
        //设置监听事件
        view.setBannerEvent(new BannerView.BannerEvent() {

            @Override
            public void Item_Click(View view, int postion) {
            }
        });

        //清空图片链接
        view.clearImageUrl();

      //添加图片链接
        for (int i = 0; i < posters_pics.length; i++) {
        	view.addImageUrl(CommonUtily1.url+posters_pics[i]);
		}
        
        //通知刷新数据
        view.notifyDataSetChanged();
    }
}
