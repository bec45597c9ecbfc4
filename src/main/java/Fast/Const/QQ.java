/*
 * Holds a QQ app ID for one instance, empty until setApp_ID is called.
 */
package Fast.Const;

/**
 * QQ 接口
 *
 */
public class QQ
{
        private String APP_ID = "";//APPID
        public QQ(){}
        
        public String getApp_ID()
        {
               return APP_ID;
        }
        public void setApp_ID(String app_id)
        {
               APP_ID = app_id;
        }
}
