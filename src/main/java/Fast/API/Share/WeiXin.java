/*
 * Shares a web page link through the SDK client held in IWXAPI, using one process-wide instance.
 * doShare checks that the client app is installed, builds a WXMediaMessage into the msg field and
 * hands off to getImageObj, which either downloads a thumbnail asynchronously or goes straight on.
 * The download callbacks and the no-image path all end in doShareFinish, which picks the scene
 * from shareType and sends the request. The reply comes back through onResp, which forwards
 * success or cancel to a static listener. msg and shareType are read only when the send happens,
 * so a new doShare before that point replaces them.
 */
package Fast.API.Share;

import Fast.Config.AppConfig;
import Fast.Helper.BitmapHelper;
import Fast.Helper.DownLoadHelper;
import Fast.Helper.UtilHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信
 */
public class WeiXin {
    private final static String TAG="WeiXin - Share";

    private DownLoadHelper downLoadHelper;

    private ShareType shareType;
    private IWXAPI wxApi;
    private Fast.Const.WeiXin weiXin;
    private Context context;
    private WXMediaMessage msg;
    private Bitmap thumb;

    public enum ShareType{
        HaoYou, //好友
        PengYouQuan  //朋友圈
    }

    /**
     * Reads the app ID from AppConfig and registers it with the SDK once; later getInstance calls
     * reuse this client even when they pass a different context.
     */
    private WeiXin(Context context)
    {
        this.context=context;
        this.weiXin= AppConfig.get(context).WeiXin;
        wxApi= WXAPIFactory.createWXAPI(this.context, weiXin.getApp_ID());
        wxApi.registerApp(weiXin.getApp_ID());
    }

    private static WeiXin instance=null;

    public static WeiXin getInstance(Context context)
    {
        // Only the first call constructs; every call then swaps in the given context, which the
        // install toast and the downloader use.
        if(instance==null) instance=new WeiXin(context);
        instance.context=context;
        return instance;
    }

    private void getImageObj(String pic_url)
    {
        // An empty URL skips the download and sends at once without a thumbnail.
        if (!pic_url.isEmpty())
        {
            Log.i(TAG,"正在下载图片");
            downLoadHelper=DownLoadHelper.getInstance(instance.context);
            downLoadHelper.setTitle("正在缓存图片");
            downLoadHelper.setDirName("SharePic");
            downLoadHelper.setDownLoadFileUrl(pic_url);
            downLoadHelper.setDownLoadEvent(new DownLoadHelper.DownLoadEvent(){
                @Override
                public void success(String filePath) {
                    Bitmap bitmap=BitmapHelper.getBitmap(filePath);
                    // A bitmap that fails to decode leaves the message without a thumbnail, but
                    // the share still goes out.
                    if (bitmap!=null)
                    {
                        thumb = WeiXin.this.createBitmapThumbnail(bitmap);
                        msg.setThumbImage(thumb);
                    }
                    WeiXin.this.doShareFinish();
                }

                @Override
                public void fail() {
                    // A failed download still sends, just without the image.
                    WeiXin.this.doShareFinish();
                }
            });
            downLoadHelper.downLoadFile();
        }else doShareFinish();
    }
    public void doShare(WeiXin.ShareType _shareType,String url,String title,String description,String pic_url)
    {
        if(!wxApi.isWXAppInstalled()){
            UtilHelper.MessageShow(context,"请安装微信客户端");
        }
        else
        {
            shareType=_shareType;
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;

            msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;

            getImageObj(pic_url);
        }
    }

    private void doShareFinish()
    {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;

        // Both transaction strings contain "share", which onResp matches on to recognise these
        // replies.
        switch (shareType)
        {
            case HaoYou:
                req.scene= SendMessageToWX.Req.WXSceneSession;
                req.transaction = "share,分享到好友";
                break;
            case PengYouQuan:
                req.scene= SendMessageToWX.Req.WXSceneTimeline;
                req.transaction = "share,分享到朋友圈";
                break;
        }
        wxApi.sendReq(req);
    }

    /**
     * Scales to about 99 by 99 pixels whatever the aspect ratio: a 200 by 100 source gets factors
     * 0.495 and 0.99, so both sides land near 99 and the picture is squeezed horizontally.
     */
    private Bitmap createBitmapThumbnail(Bitmap bitMap) {
        int width = bitMap.getWidth();
        int height = bitMap.getHeight();
        int newWidth = 99;
        int newHeight = 99;

        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap newBitMap = Bitmap.createBitmap(bitMap, 0, 0, width, height,
                matrix, true);
        return newBitMap;
    }

    /**
     * Static, so the listener is kept for every caller of the shared instance until it is
     * replaced.
     */
    private static ShareAPIListener _shareListener=null;

    public void setShareAPIListener(ShareAPIListener shareListener)
    {
        _shareListener=shareListener;
    }
    public void onResp(BaseResp resp) {
        // 2: 发送消息到微信的响应
        if(resp.getType() == 2)
        {
            // A null transaction becomes empty, so indexOf returns -1 and the reply is ignored.
            String tran = resp.transaction == null ? "" : resp.transaction;
            if(tran.indexOf("share" )!= -1)
                switch (resp.errCode){
                    case BaseResp.ErrCode.ERR_OK:
                        Log.d(TAG + " - onComplete", "分享成功");
                        if (_shareListener != null)_shareListener.onSuccess(ShareAPI.WeiXin);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        Log.d(TAG + " - onCancel", "分享取消");
                        if (_shareListener != null)_shareListener.onCancel(ShareAPI.WeiXin);
                        break;
                }
        }
    }
}
