/*
 * Abstract pass-through to DbModel, so that a subclass such as X extends DataModel<test_news>
 * gives findTypeModel a concrete type argument.
 */
package Fast.SQLite;

import android.content.Context;

import java.io.File;

public abstract class DataModel<T> extends DbModel<T> {
	public DataModel(Context context, File dbFile) {
		super(context, dbFile);
	}

	public DataModel(Context context) {
		super(context);
	}
}
