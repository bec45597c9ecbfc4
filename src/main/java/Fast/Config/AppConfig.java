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
      
}
