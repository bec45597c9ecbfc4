/*
 * Maps JSON text to and from plain objects by reflection over each class's own declared fields.
 * The public JSON and JSONArray overloads parse the text with org.json and pass the result to the
 * private JSON(Object, JSONObject) or JSONArray(ArrayList, Class, JSONArray). Nested objects and
 * list elements recurse through JSON(Class, String), after GetObjectEx or GetObjectArray picks
 * each element's kind from the suffix of its type name. ToJSON runs the other way, building text
 * by string concatenation in ToObjectJSON, ToArrayJSON and getString. Parse failures are printed
 * or logged, and the call then returns null, an empty list or an unchanged object instead of
 * throwing.
 */
package Fast.Helper;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    private final static String TAG = "JsonHelper";


    //region 通用属性与类
    /**
     * 对象类型
     */
    public enum ObjectType {CLASS, STRING, INT, NONE}


    /**
     * 对象集合
     */
    static class ObjectEx {
        /**
         * Holds the instance that newInstance creates in the resolvers; the parsing loops read
         * only _type and _class.
         */
        public Object _obj = null;        //对象
        /**
         * Stays null when no branch of a resolver matches, for example for a List field declared
         * without a type argument.
         */
        public ObjectType _type;        //属性
        public Class _class;            //类型
    }

    //endregion


    //region JSON 解析JSON对象到Object
    public static void JSON(Object objModel, String jsonString) {
        // Calling getClass() on a null objModel throws NullPointerException; for any other object
        // this test is true.
        if (objModel.getClass() instanceof Class) {//判断是否为类
            JSONObject Json = null;
            try {
                Json = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(TAG, e.getMessage());
            }
            // If parsing failed, Json is null here and the private overload returns at once, so
            // objModel is left untouched.
            JSON(objModel, Json);
        }
    }
    //endregion

    //region JSON 解析Json数组到 ArrayList
    public static <T> void JSON(Object objModelList, Class<T> _class, String jsonString) {
        // Anything that is not a List is ignored; the cast below needs an ArrayList in particular.
        if (objModelList instanceof List || objModelList instanceof ArrayList) {
            JSONArray Jsons = null;
            try {
                Jsons = new JSONArray(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(TAG, e.getMessage());
            }

            // After a parse failure Jsons is null and the private method does nothing; otherwise
            // new elements are appended after any elements already in the list.
            JSONArray((ArrayList<T>) objModelList, _class, Jsons);
        }
    }
    //endregion

    //region JSON 解析JSON对象到类
    public static <T> T JSON(Class<T> _class, String jsonString) {
        T Obj = null;

        try {
            // newInstance needs an accessible no-arg constructor; if it fails, Obj stays null, the
            // private JSON does nothing and null is returned.
            Obj = _class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject Json = null;
        try {
            Json = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, e.getMessage());
        }


        JSON(Obj, Json);

        return Obj;
    }
    //endregion

    //region JSON 解析Json数组到类
    public static <T> ArrayList<T> JSONArray(Class<T> _class, String jsonString) {
        ArrayList<T> objModelList = new ArrayList<T>();
        JSONArray array = null;
        try {
            array = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The caller always gets a list back, which is empty when the text is not a JSON array.
        if (array == null) {
            Log.d(TAG, "JSONArray parse is null");
        } else {
            JSONArray(objModelList, _class, array);
        }

        return objModelList;
    }
    //endregion


    //region 私有方法

    /**
     * 将数组JSONArray 转换成对应的类的集合
     *
     * @param <T>
     * @param objModelList 类的集合
     * @param _class       类的集合的泛型
     * @param array        数组
     */
    private static <T> void JSONArray(ArrayList<T> objModelList, Class<T> _class, JSONArray array) {
        if (objModelList == null || array == null) {
            return;
        }

        try {

            // The element kind is resolved once from _class and then applies to every element.
            ObjectEx objectEx = GetObjectArray(_class);
            for (int x = 0; x < array.length(); x++) {
                //根据泛型，分类型添加元素到类集合列表
                switch (objectEx._type) {
                    case CLASS:
                        // Each object element is turned back into text and parsed again, so
                        // element classes are filled with the same field rules as top-level
                        // objects.
                        objModelList.add((T) JsonHelper.JSON(objectEx._class, array.getJSONObject(x).toString()));
                        break;
                    case INT:
                    case STRING:
                        // INT and STRING both store the trimmed text, so an element 5 is added as
                        // "5"; elements that are blank after trimming are dropped.
                        String Value = array.get(x).toString().trim();
                        if (!"".equals(Value))
                            objModelList.add((T) Value);
                        break;
                }
            }
        } catch (Exception e) {
            // One bad element, such as a non-object under CLASS, ends the loop; the elements added
            // before it stay in the list.
            e.printStackTrace();
        }
    }


    /**
     * JSON解析JSON对象到Object
     *
     * @param objModel
     * @param json
     */
    private static void JSON(Object objModel, JSONObject json) {

        // Parse and instantiation failures in the public overloads reach this point as nulls and
        // turn into no-ops.
        if (objModel == null || json == null) {
            return;
        }

        //得到类对象
        Class<? extends Object> obj = objModel.getClass();

        //得到类属性
        Field[] fs = obj.getDeclaredFields();

        //循环赋值
        for (int i = 0; i < fs.length; i++) {

            Field f = fs[i];
            // Fields are matched to JSON keys by exact name, and only fields declared on this
            // class are used; inherited fields and absent keys are left unchanged.
            String Name = f.getName();//获取属性名称

            // Needed to read and write private fields.
            f.setAccessible(true);//设置可访问

            //判断属性是否在json属性中
            if (json.has(Name)) {

                //解析各类型
                String type = f.getType().toString();
                try {

                    // The type is matched on the suffix of Class.toString(), such as "class
                    // java.lang.String" or "int", in this order, and the first match wins; an
                    // ArrayList field ("class java.util.ArrayList") therefore takes the List
                    // branch.
                    if (type.endsWith("String")) { //是否是字符类型

                        f.set(objModel, json.getString(Name));
                    } else if (type.endsWith("int") || type.endsWith("Integer")) { //是否是整数类型

                        f.set(objModel, json.getInt(Name));
                    } else if (type.endsWith("float")) { //是否是浮点类型

                        // Reading through getString and then parseFloat accepts both 1.5 and "1.5"
                        // in the JSON.
                        f.set(objModel, Float.parseFloat(json.getString(Name)));
                    } else if (type.endsWith("boolean")) { //是否是布尔类型

                        // parseBoolean gives true only for the text "true" in any case, so a JSON
                        // value 1 becomes "1" and sets false.
                        f.set(objModel, Boolean.parseBoolean(json.getString(Name)));
                    } else if (type.endsWith("Date")) { //是否是日期类型

                        if (type.endsWith("java.util.Date")) {
                            Date date = new Date();
                            try {
                               // If conversion throws, the field gets the current time from the
                               // new Date() above instead of staying unset.
                               date = DateTimeHelper.StrCFormatToDate(json.getString(Name));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            f.set(objModel, date);

                        } else {
                            Log.d(TAG, Name + "-> is java.util.Date ?");
                        }

                    } else if (type.endsWith("List")) { //是否是集合类型

                        // When assignment succeeds, a fresh list replaces the field's previous
                        // value.
                        List<Object> _list = new ArrayList<Object>();


                        //循环添加List 元素
                        try {
                            //获得类集合类型的泛型
                            ObjectEx objectEx = GetObjectEx(objModel, f);
                            JSONArray array = json.getJSONArray(Name);

                            for (int x = 0; x < array.length(); x++) {
                                //根据泛型，分类型添加元素到List
                                switch (objectEx._type) {
                                    case CLASS:
                                        _list.add(JsonHelper.JSON(objectEx._class, array.getJSONObject(x).toString()));
                                        break;
                                    case INT:
                                    case STRING:
                                        String Value = array.get(x).toString().trim();
                                        if (!"".equals(Value))
                                            _list.add(Value);
                                        break;
                                }
                            }

                            //赋值List属性

                            f.set(objModel, _list);
                        } catch (Exception e) {
                        }

                    } else if (f.getType() instanceof Class) { //是否是类

                        // Any other field type is treated as a nested object; a JSON value of
                        // another shape throws, and the outer catch skips the field.
                        JSONObject jObject = json.getJSONObject(Name);
                        Class<?> _cls = f.getType();
                        Object obi = JsonHelper.JSON(_cls, jObject.toString());
                        f.set(objModel, obi);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // An unset reference field makes toString throw, so the fallback logs only the
                    // name and type.
                    Log.i(TAG, f.getName() + "=" + f.get(objModel).toString() + "=" + type);
                } catch (Exception e) {
                    Log.i(TAG, f.getName() + "=" + type);
                }
            }
        }

        String type = objModel.getClass().getTypeParameters().toString();
        Log.i(TAG + "-end Class", type);
    }

    /**
     * Each type argument of a parameterized field such as List<Foo> is checked in turn. A class
     * with a no-arg constructor gives CLASS, and a later suffix match overrides it, so
     * List<String> ends as STRING even though String can be instantiated. With several arguments,
     * later ones overwrite earlier results.
     */
    private static ObjectEx GetObjectEx(Object Main, Field f) {
        ObjectEx object = new ObjectEx();

        Type ft = f.getGenericType();
        if (ft instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) f.getGenericType();
            Type[] params = pt.getActualTypeArguments();
            for (int j = 0; j < params.length; j++) {
                Type para = params[j];

                if (para instanceof Class) {
                    try {
                        Class<?> _cls = (Class<?>) params[j];
                        object._obj = _cls.newInstance();
                        object._type = ObjectType.CLASS;
                        object._class = _cls;
                    } catch (Exception e) {
                        object._type = ObjectType.NONE;
                    }
                    Log.i(TAG, para.toString());
                }

                if (para.toString().endsWith("String")) {
                    object._type = ObjectType.STRING;
                }

                if (para.toString().endsWith("int")) {
                    object._type = ObjectType.INT;
                }
            }
        }
        return object;
    }

    /**
     * Same rules for a bare element class: Foo.class with a no-arg constructor gives CLASS,
     * String.class becomes STRING through the override, and int.class gives NONE from the failed
     * newInstance and then INT from its name.
     */
    private static <T> ObjectEx GetObjectArray(Class<?> _class) {
        ObjectEx object = new ObjectEx();
        Type para = _class;
        if (para.getClass() instanceof Class) {
            try {
                Class<?> _cls = (Class<?>) para;
                object._obj = _cls.newInstance();
                object._type = ObjectType.CLASS;
                object._class = _cls;
            } catch (Exception e) {
                object._type = ObjectType.NONE;
            }
        }

        if (para.toString().endsWith("String")) {
            object._type = ObjectType.STRING;
        }

        if (para.toString().endsWith("int")) {
            object._type = ObjectType.INT;
        }

        return object;
    }
    //endregion

    /**
     * List转化成Json 数组字符串
     *
     * @param <T>
     * @param objModelList
     * @return
     */
    public static <T> String ToJSON(List<T> objModelList) {
        // Overload resolution picks this when the argument's static type is a List; any other
        // static type goes to ToJSON(Object).
        return ToArrayJSON(objModelList);
    }

    /**
     * 对象转化成Json字符串
     *
     * @param objModel
     * @return
     */
    public static String ToJSON(Object objModel) {
        return ToObjectJSON(objModel);
    }


    private static String ToObjectJSON(Object object) {
        // Null input returns an empty string; otherwise the text is built by concatenation, with
        // each key and value joined by getString.
        String param = "";

        if (object != null) {
            if (object.getClass() instanceof Class) {//判断是否为类
                Class<? extends Object> obj = object.getClass();
                param += "{";

                Field[] fs = obj.getDeclaredFields();
                for (int i = 0; i < fs.length; i++) {

                    Field f = fs[i];
                    String Name = f.getName();

                    f.setAccessible(true);// 设置属性是可以访问的
                    String type = f.getType().toString();// 得到此属性的类型

                    boolean flag = false;//是否添加
                    if (type.endsWith("String")) { //是否为字符串

                        try {
                            // A null string is written as "", and double quotes, slashes and
                            // newlines are escaped.
                            String s = (f.get(object) == null ? "" : f.get(object).toString()).replace("\"", "\\\"").replace("/", "\\/").replace("\n", "\\n");
                            param += getString(Name, "\"" + s + "\"");
                            flag = true;
                        } catch (Exception e) {
                        }
                    } else if (type.endsWith("int") || type.endsWith("Integer")) { //是否为整形

                        try {
                            // A null Integer makes toString throw; the exception is printed and
                            // the field is left out.
                            param += getString(Name, f.get(object).toString());
                            flag = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (type.endsWith("float") || type.endsWith("Float") || type.endsWith("double") || type.endsWith("Double") || type.endsWith("long") || type.endsWith("Long")) { //是否为浮点、长整形

                        try {
                            param += getString(Name, f.get(object).toString());
                            flag = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (type.endsWith("Date")) { //是否为时间

                        try {
                            // Every Date field is written as this same quoted literal, whatever
                            // the field holds.
                            param += getString(Name, "\"/Date(1417053148000)/\"");
                            flag = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (type.endsWith("List")) { //是否为集合:数组

                        try {
                            List<Object> lObject = (List<Object>) f.get(object);
                            // A null list is written as [] by ToArrayJSON.
                            param += getString(Name, ToArrayJSON(lObject));
                            flag = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (type.endsWith("boolean") || type.endsWith("Boolean")) {

                        try {
                            // Booleans are written as 1 or 0, not as true or false.
                            param += getString(Name, (f.get(object).toString() == "true" ? "1" : "0"));
                            flag = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (f.getType() instanceof Class) {//是否为类

                        try {
                            // Any remaining field type is written recursively through the Object
                            // overload.
                            param += getString(Name, ToJSON(f.get(object)));
                            flag = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (flag) {
                        // A comma follows each written field unless it is the last declared field
                        // in fs.
                        param += (i < fs.length - 1 ? "," : "");
                    }
                }

                param += "}";
            }
        }

        return param;
    }

    private static String ToArrayJSON(Object object) {
        // Starts as [], so null input or a non-List gives an empty array.
        String param = "[]";
        if (object != null) {
            if (object.getClass().toString().endsWith("List")) {
                List<Object> lt = (List<Object>) object;
                param = "[";
                for (int j = 0; j < lt.size(); j++) {
                    // The runtime class of an element is never primitive, so boxed names such as
                    // Integer are what match; a null element throws NullPointerException here, and
                    // nothing in this method catches it.
                    Type itemType = lt.get(j).getClass();
                    String itemTypeName = itemType.toString();
                    boolean flag = false;
                    if (itemTypeName.endsWith("String")) {
                        String s = (lt.get(j).toString()).replace("\"", "\\\"").replace("/", "\\/").replace("\n", "\\n");
                        param += ("\"" + s + "\"");
                        flag = true;
                    } else if (itemTypeName.endsWith("int") || itemTypeName.endsWith("Integer") || itemTypeName.endsWith("Float") || itemTypeName.endsWith("Double") || itemTypeName.endsWith("Long")) {
                        param += lt.get(j).toString();
                        flag = true;
                    } else if (itemTypeName.endsWith("Date")) {
                        // Unlike Date fields, a Date in a list is written as its quoted toString()
                        // text.
                        param += "\"" + (lt.get(j).toString()) + "\"";
                        flag = true;
                    } else if (itemTypeName.endsWith("Boolean")) {
                        param += (lt.get(j).toString() == "true" ? "1" : "0");
                        flag = true;
                    } else if (itemType instanceof Class) {
                        // The element's static type is Object, so this calls the Object overload
                        // and writes it as an object.
                        param += ToJSON(lt.get(j));
                        flag = true;
                    }

                    if (flag) {
                        param += (j < lt.size() - 1 ? "," : "");
                    }
                }
                param += "]";
            }
        }
        return param;
    }

    private static String getString(String Name, String value) {
        // Writes the name unescaped and the value as given, which must already be JSON text; for
        // example, getString("age", "3") gives  "age":3 with a leading space.
        return " \"" + Name + "\":" + value;
    }

}
