/*
 * Binds DbModel to the Fast.Model.test entity through the one-argument DbModel constructor.
 */
package Fast.DAL;

import Fast.SQLite.DbModel;

import android.content.Context;

public class test extends DbModel<Fast.Model.test>
{
    public test(Context ctx)
    {
        super(ctx);
    }
}
