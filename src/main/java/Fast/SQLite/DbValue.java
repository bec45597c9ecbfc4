/*
 * Converts between entity objects and SQLite by reflecting over declared fields and picking a
 * storage type from the end of each field's type name: String, int or Integer, long, float, Date
 * and boolean. get builds ContentValues for writes, DbCreaet builds the CREATE TABLE statement,
 * and getCursor builds entity lists from query rows; all three apply the same type tests in the
 * same order, so written and read columns line up. Unrecognized types are logged and skipped, and
 * exceptions inside the field loops are caught, so a bad field or row is skipped instead of
 * failing the call.
 */
package Fast.SQLite;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

public class DbValue {
    private static String TAG = "DbValue";
    /**
     * Only the object's own declared fields are read, not inherited ones. Example:
     * test{id=3,title="a",content="b"} gives {id=3,title=a,content=b}.
     */
    public static ContentValues get(Object object) {
        ContentValues ret = new ContentValues();
        Class<? extends Object> obj = object.getClass();
        Field[] fs = obj.getDeclaredFields();
        for (int i = 0; i < fs.length; i++) {
            Field f = fs[i];
            f.setAccessible(true);
            String key = f.getName();
            // Class.toString gives "int" for primitives and "class java.lang.String" for classes;
            // endsWith is case-sensitive, so boxed Long, Float and Boolean fall to the unknown
            // branch.
            String value_type = f.getType().toString();

            try {
                // A null String throws on toString and the empty catch skips that field, so an
                // insert leaves the column NULL and an update leaves it unchanged.
                if (value_type.endsWith("String")) {
                    ret.put(key, f.get(object).toString());
                } else if (value_type.endsWith("int")
                        || value_type.endsWith("Integer")) {
                    ret.put(key, StrToInt(f.get(object).toString()));
                } else if (value_type.endsWith("long")) {
                    ret.put(key, StrToLong(f.get(object).toString()));
                } else if (value_type.endsWith("float")) {
                    ret.put(key, StrToFloat(f.get(object).toString()));
                } else if (value_type.endsWith("Date")) {
                    Date date;
                    if (f.get(object) == null) {
                        date = new Date("1970-01-01");
                    } else {
                        date = (Date) f.get(object);
                    }
                    // Dates are stored as epoch milliseconds, matching the LONG column DbCreaet
                    // declares and LongToDate on read.
                    ret.put(key, date.getTime());
                } else if (value_type.endsWith("boolean")) {
                    // Stored through the Boolean overload; getCursor reads it back, accepting "1"
                    // or "true".
                    ret.put(key, StrToBool(f.get(object).toString()));
                } else {
                    Log.i(TAG, " DbSQLite 未知类型：" + value_type);
                }
            } catch (Exception e) {
            }

        }

        return ret;
    }


    /**
     * 根据实体类型返回建表语句
     *
     * @param cls_ 实体类
     * @return 建表语句
     */
    public static StringBuffer DbCreaet(Class cls_, String tableName) {
        // Example: test gives CREATE TABLE IF NOT EXISTS [test] ([id] INTEGER,[title]
        // TEXT,[content] TEXT), with columns in getDeclaredFields order.
        StringBuffer sBuffer = new StringBuffer();
        try {
            Field[] fs = cls_.getDeclaredFields();
            for (int i = 0; i < fs.length; i++) {
                Field f = fs[i];
                f.setAccessible(true);
                String key = f.getName().trim();
                String value_type = f.getType().toString();
                if (value_type.endsWith("String")) {
                    // Square brackets quote the identifier, so field names that are SQL keywords
                    // still work as columns.
                    sBuffer.append("[" + key + "] TEXT,");
                } else if (value_type.endsWith("int")
                        || value_type.endsWith("Integer")) {
                    sBuffer.append("[" + key + "] INTEGER,");
                } else if (value_type.endsWith("long")) {
                    sBuffer.append("[" + key + "] LONG,");
                } else if (value_type.endsWith("float")) {
                    sBuffer.append("[" + key + "] FLOAT,");
                } else if (value_type.endsWith("Date")) {
                    sBuffer.append("[" + key + "] LONG,");
                } else if (value_type.endsWith("boolean")) {
                    sBuffer.append("[" + key + "] BOOLEAN,");
                } else {
                    Log.i(TAG, " DbSQLite 未知类型：" + value_type);
                }
            }

            // If no field maps to a known type, the buffer stays empty and is returned without any
            // CREATE text.
            if (sBuffer.length() > 0) {
                String buff = sBuffer.substring(0, sBuffer.length() - 1);
                sBuffer = new StringBuffer();
                sBuffer.append("CREATE TABLE IF NOT EXISTS [" + tableName + "] (" + buff + ")");
            }

            return sBuffer;
        } catch (Exception e) {
        }

        return sBuffer;
    }

    /**
     * 依列将数据库数据转换成List
     *
     * @param cursor 数据库指针
     * @return List
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> getCursor(Class<?> cls_, Cursor cursor) {
        // Each row becomes a new instance built with the no-argument constructor, and each field
        // is filled from the column of the same name, using the same type tests as get.
        ArrayList<T> list = new ArrayList<T>();
        try {
            String[] rs = cursor.getColumnNames().clone();

            while (cursor.moveToNext()) {
                try {
                    Object obj = cls_.newInstance();
                    Field[] fs = cls_.getDeclaredFields();
                    // 循环每个字段
                    for (int i = 0; i < fs.length; i++) {
                        Field f = fs[i];
                        f.setAccessible(true);
                        String key = f.getName().trim();
                        String value_type = f.getType().toString();
                        // Columns are looked up by field name, so query results need columns named
                        // exactly like the fields.
                        int index = cursor.getColumnIndex(key);
                        if (value_type.endsWith("String")) {
                            f.set(obj, cursor.getString(index));
                        } else if (value_type.endsWith("int")
                                || value_type.endsWith("Integer")) {
                            f.set(obj, cursor.getInt(index));
                        } else if (value_type.endsWith("long")) {
                            f.set(obj, cursor.getLong(index));
                        } else if (value_type.endsWith("float")) {
                            f.set(obj, cursor.getFloat(index));
                        } else if (value_type.endsWith("Date")) {
                            Date date = LongToDate(cursor.getLong(index));
                            f.set(obj, date);
                        } else if (value_type.endsWith("boolean")) {
                            // 布尔值保存时存为 1/0
                            String text = cursor.getString(index);
                            f.set(obj, text.equals("true") || text.equals("1"));
                        } else {
                            Log.i(TAG, " getCursor 未知类型：" + value_type);
                        }

                    }
                    list.add((T) obj);
                } catch (Exception e) {
                    // A failure in any field drops only that row; the loop continues with the next
                    // one.
                    Log.i(TAG, " Exception 错误类型：" + e.toString());
                }
            }
            // The cursor is closed here once all rows are read, so it is spent when getCursor
            // returns.
            cursor.close();
            return list;
        } catch (Exception e) {
        }

        return list;
    }

    /**
     * Turns stored epoch milliseconds back into a Date, the inverse of getTime in get.
     */
    private static Date LongToDate(Long timeLong) {
        Date date;
        try {
            date = new Date(timeLong);
        } catch (Exception e) {
            date = new Date("1970-01-01");
        }
        return date;
    }

    /**
     * String转float
     *
     * @param intstr str
     * @return float
     */
    private static float StrToFloat(String intstr) {
        // Returns 0 when the text doesn't parse, e.g. "abc"; StrToInt, StrToLong and StrToBool
        // likewise fall back to 0 or false.
        float aa = 0;
        try {
            aa = Float.parseFloat(intstr);
        } catch (Exception ex1) {
        }
        return aa;
    }

    /**
     * String转int
     *
     * @param intstr str
     * @return int
     */
    private static int StrToInt(String intstr) {
        int aa = 0;
        try {
            aa = Integer.parseInt(intstr);
        } catch (Exception ex1) {
        }
        return aa;
    }

    /**
     * String转Bool
     *
     * @param intstr str
     * @return Bool
     */
    private static boolean StrToBool(String intstr) {
        boolean aa = false;
        try {
            aa = Boolean.parseBoolean(intstr);
        } catch (Exception ex1) {
        }
        return aa;
    }

    /**
     * String转long
     *
     * @param intstr str
     * @return long
     */
    private static long StrToLong(String intstr) {
        long aa = 0;
        try {
            aa = Long.parseLong(intstr);
        } catch (Exception ex1) {
        }
        return aa;
    }
}
