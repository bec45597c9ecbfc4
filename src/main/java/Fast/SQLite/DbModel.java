/*
 * Maps one entity class to one SQLite table by reflection. The constructor reads the entity type
 * from the subclass's generic argument, names the table after its simple name, and creates or
 * rebuilds the table so that its columns match the fields. Every operation takes the instance
 * lock, opens the database through Open, runs one statement, closes the handle and unlocks. Row
 * conversion goes through DbValue in both directions, and the DbKEY field names the column used by
 * update, delete, find and ordering.
 */
package Fast.SQLite;

import Fast.Config.AppConfig;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Instantiate only through a subclass that fixes T to a concrete entity class with a no-argument
 * constructor, since findTypeModel reads T from the generic superclass.
 */
public class DbModel<T> {
    private static String TAG = "DbModel";
    private enum OpenType{Write,Read}

    private Context context;
    private Class<T> typeModel;
    /**
     * Name of the DbKEY field, used as the key column; it stays empty when the entity has no such
     * field.
     */
    private String tablekey="";
    private String tableName= "";
    /**
     * Handle from the latest Open; every operation closes it before releasing the lock.
     */
    private SQLiteDatabase Db;
    private DbBase helper;

    /**
     * findTypeModel must run first, because tableName and reset both need typeModel; reset then
     * makes sure the table exists.
     */
    public DbModel(Context context){
        this.context = context;
        this.DbFile = null;
        findTypeModel();
        tableName = typeModel.getSimpleName();
        reset();
    }
    /**
     * Per instance, so it serializes calls on this object only; two DbModel objects for the same
     * table don't block each other.
     */
    private final ReentrantLock lock=new ReentrantLock();
    /**
     * When non-null, Open uses this file directly and the helper is never created.
     */
    private File DbFile = null;
    public DbModel(Context context,File dbFile){
        this.context = context;
        this.DbFile =dbFile;
        findTypeModel();
        tableName = typeModel.getSimpleName();
        reset();
    }
    /**
     * Builds the expected column list from the entity's declared fields, then creates the table if
     * it is missing, or drops and recreates it if any field has no column.
     */
    private void reset() {
        if(DbFile==null){
            helper = DbBase.getInstance(context);
        }
        //初始化
        String columnNames = "";//表内列名
        //处理表
        Field fs[] = typeModel.getDeclaredFields();
        for (int i = 0; i < fs.length; i++) {
            Field f = fs[i];
            f.setAccessible(true);
            // If several fields carry DbKEY, the last one returned by getDeclaredFields wins.
            if(f.isAnnotationPresent(DbKEY.class)){
                tablekey = f.getName().toString();
            }
            // Example: test yields "id,title,content,"; the trailing comma is harmless because
            // split drops trailing empty strings.
            columnNames = columnNames +  f.getName().toString() + ",";
        }
        if(tablekey.isEmpty()){
            Log.d(TAG, "实体类[" + tableName + "]缺少关键ID ");
        }else {
            Log.d(TAG, "关键ID = " + tablekey);
            Log.d(TAG, "表名= " + tableName);
            if (!TableIs()) {
                //如果不存在，创建表
                TableAdd();
                Log.d(TAG, "创建表 =" + tableName);
            } else //否则判断字段是否完整
            if (!TableColumnExist(columnNames)) {
                //删除升级表~~
                TableDelete();
                TableAdd();
                Log.d(TAG, "升级表 =" + tableName);
            }
        }
    }
    private void findTypeModel() {
        // Only the direct superclass is inspected: with class X extends DataModel<test_news> this
        // yields test_news, while new DbModel<test_news>(ctx) sees Object and typeModel is never
        // set.
        Type ft = this.getClass().getGenericSuperclass();
        if (ft instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) ft;
            Type[] genericClazz = pt.getActualTypeArguments();
            for (int j = 0; j < genericClazz.length; j++) {
                Type para = genericClazz[j];
                if (para instanceof Class) {
                    try {
                        Class<?> cls_ = (Class<?>) para;
                        // The throwaway instance checks that the entity can be built with
                        // newInstance, as getCursor later needs; its class is cls_ itself.
                        Class<?> c_ = cls_.newInstance().getClass();
                        this.typeModel = (Class<T>) c_;
                        Log.i(TAG, para.toString() + "->BaseType succ");
                    } catch (Exception e) {
                        Log.i(TAG, para.toString() + "->BaseType fail");
                    }
                    Log.i(TAG, para.toString());
                    break;
                }
            }
        }
    }
    //表是否存在
    private boolean TableIs() {
        lock.lock();
        Open(OpenType.Read);
        boolean result = false;
        // tableName sits inside a string literal here, unlike the bracket-quoted name in the
        // CREATE statement.
        String isExist = "select count(*) as c from sqlite_master where type ='table' and name ='" + tableName + "';";
        Cursor cursor = Db.rawQuery(isExist, null);
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                result = true;
            }
        }
        Db.close();
        lock.unlock();
        return result;
    }
    /**
     * 新建表
     */
    private void TableAdd() {
        lock.lock();
        Open(OpenType.Write);
        // The statement uses IF NOT EXISTS and declares no primary key, so the DbKEY column is an
        // ordinary column.
        StringBuffer sql = DbValue.DbCreaet(typeModel, tableName);
        Db.execSQL(sql.toString());
        Db.close();
        lock.unlock();
    }

    /**
     * 删除表
     */
    private void TableDelete() {
        lock.lock();
        Open(OpenType.Write);
        String sql = "DROP TABLE IF EXISTS " + tableName;
        Db.execSQL(sql);
        Db.close();
        lock.unlock();
    }

    /**
     * 判断表中是否存在所有字段
     *
     */
    private boolean TableColumnExist(String columnNames) {
        // Counts how many expected names the table has. Example: expected "id,title,content,"
        // against a table with only id and title gives 2 of 3, so the result is false.
        lock.lock();
        Open(OpenType.Read);
        boolean result = false;
        Cursor cursor = null;
        int columnSize = Integer.valueOf(0);
        String[] arrayStrings = columnNames.split(",");
        try {
            // LIMIT 0 returns no rows but still exposes the column names that getColumnIndex
            // checks.
            cursor = Db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            try {
                for (String item : arrayStrings) {
                    result = cursor != null && cursor.getColumnIndex(item) != -1;
                    if (result) {
                        columnSize++;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "TableColumnExist" + e.getMessage());
            }
        } catch (Exception e) {
            // Setting the count to the full length makes the method return true, so a failed query
            // leaves the table in place.
            columnSize = arrayStrings.length;//查询失败时不能判断字段，保留表
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        Db.close();
        lock.unlock();

        return columnSize == arrayStrings.length;
    }

    /**
     * 保存
     *
     * @param varModel 数据
     */
    public void save(T varModel) {
        // The key column has no uniqueness, so saving an entity whose id already exists inserts a
        // second row; use update to change an existing one.
        lock.lock();
        Log.i(TAG, "save:" + tableName);
        Open(OpenType.Write);
        ContentValues initialValues = DbValue.get(varModel);
        Db.insert(tableName, null, initialValues);
        Db.close();
        lock.unlock();
    }

    /**
     * 更新
     *
     * @param Id       ID
     * @param varModel 数据
     */
    public void update(T varModel, Object Id) {
        lock.lock();
        Log.i(TAG, "update:" + tableName);
        Open(OpenType.Write);
        ContentValues newValues = DbValue.get(varModel);
        // Every column in newValues, the key included, is overwritten on the rows whose key equals
        // Id.toString(); giving varModel a different id moves those rows to that id.
        Db.update(tableName, newValues, tablekey + "=?", new String[]{Id.toString()});
        Db.close();
        lock.unlock();
    }

    /**
     * 删除
     *
     * @param Id ID
     */
    public void delete(Object Id) {
        lock.lock();
        Log.i(TAG, "delete:" + tableName);
        Open(OpenType.Write);
        // Removes every row whose key matches Id.toString(), which can be more than one since keys
        // are not unique.
        Db.delete(tableName, tablekey + "=?", new String[]{Id.toString()});
        Db.close();
        lock.unlock();
    }

    /**
     * 删除And条件
     *
     * @param where 条件
     */
    public void deleteWhere(String where) {
        lock.lock();
        Log.i(TAG, "delete:" + tableName);
        Open(OpenType.Write);
        // where is used as the whole WHERE clause with no bound arguments, so its values must be
        // written into the text; null deletes every row.
        Db.delete(tableName, where, new String[]{});
        Db.close();
        lock.unlock();
    }

    /**
     * 获取一行
     *
     * @param Id ID
     */
    public T find(Object Id) {
        Log.i(TAG, "find:" + tableName);
        lock.lock();
        Open(OpenType.Read);
        // limit 0,1 returns at most one of the matching rows; the method returns null when there
        // is none.
        Cursor cursor = Db.rawQuery("select * from " + tableName + " where " + tablekey + "=? order by " + tablekey + " limit 0,1", new String[]{Id.toString()});
        List<T> list = DbValue.getCursor(this.typeModel, cursor);
        Db.close();
        lock.unlock();
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 获取一行
     *
     * @param where and条件
     */
    public T findWhere(String where) {
        Log.i(TAG, "findWhere:" + tableName);
        lock.lock();
        Open(OpenType.Read);
        // where is inserted verbatim between WHERE and ORDER BY, so it must be a bare condition
        // such as "isshow=1"; the match with the lowest key is returned.
        Cursor cursor = Db.rawQuery("select * from " + tableName + " where " + where + "  order by " + tablekey + " limit 0,1", new String[]{});
        List<T> list = DbValue.getCursor(this.typeModel, cursor);
        Db.close();
        lock.unlock();
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 获取总数
     */
    public long getCount() {
        lock.lock();
        Open(OpenType.Read);
        // count(*) always returns exactly one row, so moveToFirst and getLong(0) always find a
        // value.
        Cursor cursor = Db.rawQuery("select count(*) from " + tableName, null);
        cursor.moveToFirst();
        long cnt = cursor.getLong(0);
        Db.close();
        lock.unlock();
        return cnt;
    }

    /**
     * 条件查询
     *
     * @param where And条件
     */
    public ArrayList<T> where(String where) {
        List<T> list = new ArrayList<T>();
        lock.lock();
        Open(OpenType.Read);
        // Anything after WHERE is accepted, so where("isshow=1 order by sort") on a test_news
        // model runs "select * from test_news where isshow=1 order by sort".
        String sql = "select * from " + tableName + " where " + where;
        Cursor cursor = Db.rawQuery(sql, new String[]{});
        ArrayList<T> Vlist = DbValue.getCursor(this.typeModel, cursor);
        Log.d(TAG, sql + ";total=" + cursor.getCount());
        Db.close();
        lock.unlock();
        return Vlist;
    }

    /**
     * 命令查询
     *
     * @param sql 语句
     */
    public ArrayList<T> sql(String sql) {
        // Runs any query text as given; results map to T by matching column names to field names,
        // so the selected columns should be named like the fields.
        List<T> list = new ArrayList<T>();
        lock.lock();
        Open(OpenType.Read);
        Cursor cursor = Db.rawQuery(sql, new String[]{});
        ArrayList<T> Vlist = DbValue.getCursor(this.typeModel, cursor);
        Log.d(TAG, sql + ";total=" + cursor.getCount());
        Db.close();
        lock.unlock();
        return Vlist;
    }

    /**
     * 打开数据库
     *
     * @param openType 打开类型
     */
    private void Open(OpenType openType) {
        // With no DbFile, getSqliteDbFrom chooses the source: 0 uses the shared DbBase helper, 1
        // opens the file AppConfig reports as current. Each call is paired with Db.close() under
        // the lock.
        if(DbFile==null) {
            switch (AppConfig.get(context).getSqliteDbFrom()){
                case 0:
                    switch (openType) {
                        case Write:
                            Db = helper.getWritableDatabase();
                            break;
                        case Read:
                            Db = helper.getReadableDatabase();
                            break;
                    }
                    break;
                case 1:
                    Db = SQLiteDatabase.openOrCreateDatabase(AppConfig.get(context).getCurrDbFile(), null);
                    break;
            }
        }
        else {
            if(DbFile.exists()) {
                Db = SQLiteDatabase.openOrCreateDatabase(DbFile, null);
            }
        }

    }
}
