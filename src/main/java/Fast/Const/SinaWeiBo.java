/*
 * Holds a Sina Weibo app key and redirect URL in instance fields. Both start empty, and each
 * getter returns exactly what its setter last stored, null included.
 */
package Fast.Const;

/**
 * 新浪微博
 *
 */
public class SinaWeiBo
{
        private String APP_KEY = "";
        private String REDIRECT_URL = "";
        public SinaWeiBo(){}
        public void setApp_KEY(String app_key)
        {
               APP_KEY = app_key;
        }
        public String getApp_KEY()
        {
               return APP_KEY;
        }
        
        public void setRedirect_URL(String Redirect_URL)
        {
               REDIRECT_URL = Redirect_URL;
        }
        public String getRedirect_URL()
        {
               return REDIRECT_URL;
        }
        
}
