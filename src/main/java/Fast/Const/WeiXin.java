/*
 * Holds WeChat app and partner credentials and the notify URL in static fields behind instance
 * accessors, so all WeiXin instances share one set of values.
 */
package Fast.Const;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 *微信支付
 *
 */
public class WeiXin
{
        private static BaseResp _BaseResp;//支付请求后返回的参数
        /**
         * All strings start empty, and setting one through any instance changes what every other
         * instance returns.
         */
        private static String APP_ID = "";
        private static String APP_SECRET = "";
        private static String APP_KEY = "";
        private static String PARTNER_ID = "";
        private static String PARTNER_KEY = "";
        private static String notify_url = "";
        
        public WeiXin(){}

		public String getApp_ID() {
			return APP_ID;
		}

		public void setApp_ID(String app_id) {
			APP_ID = app_id;
		}

		public String getApp_SECRET() {
			return APP_SECRET;
		}

		public void setApp_SECRET(String app_SECRET) {
			APP_SECRET = app_SECRET;
		}

		

		/**
		 * Each getter and setter pair maps onto one field; for example, setPartner_KEY writes
		 * PARTNER_KEY and getPartner_KEY reads it back.
		 */
		public String getPartner_ID() {
			return PARTNER_ID;
		}


		public void setPartner_ID(String Partner_ID) {
			PARTNER_ID = Partner_ID;
		}


		public String getApp_KEY() {
			return APP_KEY;
		}


		public void setApp_KEY(String app_KEY) {
			APP_KEY = app_KEY;
		}


		public String getPartner_KEY() {
			return PARTNER_KEY;
		}


		public void setPartner_KEY(String Partner_KEY) {
			PARTNER_KEY = Partner_KEY;
		}


		//异步地址
	    public void setNotifyUrl(String Notify_url)
	    {
	    	notify_url = Notify_url;
	    }
	    public String getNotifyUrl()
	    {
	    	return notify_url;
	    }
        
}
