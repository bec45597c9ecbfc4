/*
 * Gives access to the application object as a BasePage and to the server address, which is read
 * from a system property.
 */
package Fast.Config;

import Fast.Activity.BasePage;

import android.content.Context;

/**
 * 配置文件
 *
 */
public class AppConfig
{
      public static BasePage get(Context context)
      {
          return (BasePage) context.getApplicationContext();
      }

      /* 服务器地址：系统属性 hlm.server，默认本机 */
      public static String getServer()
      {
          return System.getProperty("hlm.server", "http://127.0.0.1:8012");
      }
      
}
