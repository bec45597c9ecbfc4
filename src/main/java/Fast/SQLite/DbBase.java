/*
 * Single SQLiteOpenHelper for the app-wide database, whose file name and schema version come from
 * AppConfig. It creates no tables itself: onCreate and onUpgrade only log, and DbModel creates or
 * rebuilds each entity table on demand.
 */
package Fast.SQLite;

import Fast.Config.AppConfig;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbBase extends SQLiteOpenHelper {

	private static String TAG ="SQLite_DbBase";
	private static DbBase mInstance = null;
    public static DbBase getInstance(Context context){
        if(mInstance == null){
        	// Holding the application context keeps this long-lived singleton from pinning an
        	// Activity.
        	mInstance = new DbBase(context.getApplicationContext());
        }
        return mInstance;
    }
    private DbBase(Context context) {
        super(context, AppConfig.get(context).getSqliteDbName(), null,AppConfig.get(context).getSqliteDbVer());
        Log.d(TAG, "DatabaseHelper Constructor");
    }
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "数据库创建执行");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "数据库升级从 [ "+oldVersion+"] 到 ["+newVersion+"] ");
		// Raising the version therefore drops nothing; existing tables stay, and DbModel.reset
		// rebuilds any whose columns no longer match the fields.
		onCreate(db);
	}
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		Log.d(TAG, "打开数据库");
	}
	public static class Table {
		public String tableName;
		public Class<?> type;
		public Table(String tableName, Class<?> type) {
			this.tableName = tableName;
			this.type = type;
		}
	}
}
