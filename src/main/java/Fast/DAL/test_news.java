/*
 * Binds DbModel to the Fast.Model.test_news entity using the one-argument DbModel constructor.
 */
package Fast.DAL;

import Fast.SQLite.DbModel;

import android.content.Context;

public class test_news extends DbModel<Fast.Model.test_news>
{
        public test_news(Context ctx)
        {
               super(ctx);
        }
        
}
