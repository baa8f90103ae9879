/*
 * JSON helpers built on Gson, fastjson and org.json. Most methods catch parse errors, log or
 * ignore them, and return a fallback such as null, "", -1, false or 0 instead of throwing, so
 * callers cannot tell bad input from a real value. The simple conversions share one default static
 * Gson. Methods that need special settings (serialized nulls, complex map keys, longs as strings)
 * build a new Gson on each call.
 */
package lorbenex.app.android.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.LongSerializationPolicy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Default-configured and shared by toJson and the fromJson overloads. With default settings,
     * null fields are left out of the output.
     */
    private static Gson gson = new Gson();

    private JsonUtils() {
    }

    /**
     * bean转json
     *
     * @param obj
     * @return
     */
    public static String toJson(Object obj) {
        // Null input yields the JSON text "null", not a Java null.
        if (obj == null) return gson.toJson(JsonNull.INSTANCE);

        String ret = null;
        try {
            ret = gson.toJson(obj);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * json转bean
     *
     * @param str
     * @param type
     * @return
     */
    public static <T> T fromJson(String str, Class<T> type) {
        T ret = null;
        try {
            // The cast to Type picks Gson's Type overload. A null str yields null.
            ret = gson.fromJson(str, (Type) type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static <T> T fromJson_1(String str, Class<T> type) {
        T t = null;
        try {
            // Same result as fromJson(String, Class), but through Gson's Class overload.
            t = gson.fromJson(str, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> T fromJson_2(String str, Class<T> type) {
        T t = null;
        try {
            // Builds a new Gson for each call, with complex map key support switched on.
            t = new GsonBuilder().enableComplexMapKeySerialization()
                    .create().fromJson(str, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * json转bean
     *
     * @param str
     * @param type
     * @return
     */
    public static Object fromJson(String str, Type type) {
        Object ret = null;
        try {
            // Meant for generic targets such as parameterised lists. The caller must cast the
            // result.
            ret = gson.fromJson(str, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getValue(String jsonStr, String key) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            // A missing key and unparseable JSON both give an empty string.
            return object.optString(key, "");
        } catch (Exception e) {
        }
        return "";
    }

    public static Long getLongValue(String jsonStr, String key) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            // optLong gives 0 for a missing or non-numeric key, so a result of 0 does not prove
            // the key exists.
            return object.optLong(key);
        } catch (Exception e) {
        }
        return 0l;
    }


    public static JSONObject toJSONObject(Object obj) {
        try {
            // Round-trips through Gson, so the object's non-null fields become keys. Null input
            // turns into the text "null", which cannot be parsed as an object, so this returns
            // null.
            return new JSONObject(toJson(obj));
        } catch (Exception e) {
        }
        return null;
    }

    public static JSONArray getArray(String jsonStr, String key) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            // getJSONArray throws when the key is missing or does not hold an array. That
            // exception is caught, giving null.
            return object.getJSONArray(key);
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean getValueBoolean(String jsonStr, String key) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            // Missing keys, non-boolean values and bad JSON all give false.
            return object.optBoolean(key, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static String getListValue(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            // The key is fixed to "list". A nested array or object comes back as its JSON text,
            // and a missing key gives "".
            return object.getString("list");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static Double getDoubleValue(String jsonStr, String key) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            // optDouble gives NaN for a missing key. null is returned only when jsonStr itself
            // fails to parse.
            return object.optDouble(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static Double getDoubleValue(String jsonStr, String key, Double myDefault) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            // Returns myDefault for a missing or non-numeric key, but null for bad JSON. A null
            // myDefault throws during unboxing, which is caught, so the result is null.
            return object.optDouble(key, myDefault);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static int getIntValue(String jsonStr, String key) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            // -1 stands for a missing key, a non-numeric value and bad JSON alike.
            return object.optInt(key, -1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    public static String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the asset reader. Lines are joined without newlines, and the
        // platform default charset is used. A missing asset gives an empty string.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static <T> Object fromFastJson(String jsonText, Class<T> type) {
        Object ret = null;
        try {
            // Only Gson's exception type is caught, so fastjson's own parse exceptions reach the
            // caller.
            ret = JSON.parseObject(jsonText, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String mapToJson(Map<String, Object> myMap) {
        return new Gson().toJson(myMap, Map.class); // 转化成json
    }


    public static String mapToIntJson(Map<String, Integer> myMap) {
        return new Gson().toJson(myMap, Map.class); // 转化成json
    }


    public static HashMap<String, Object> toMap(String json) {
        // Parses into a raw map, so every number becomes a Double: for example, {"id":5} gives
        // 5.0. Nested objects come back as Gson's own map type.
        return new Gson().fromJson(json, HashMap.class); // json 转成map
    }


    /**
     * 将long类型转换为String后再转成map
     *
     * @param json
     * @return
     */
    public static HashMap<String, Object> toMapValueTypeLong(String json) {

        // fastjson parses first, keeping integers too large for int as Long. The Gson below then
        // writes those Longs as strings. For example, {"id":12345678901} becomes
        // "id":"12345678901", so that value ends up as an exact String instead of a rounded
        // Double. Small integers still come out as Double.
        Object jsonStr = com.alibaba.fastjson.JSONObject.parse(json);
        Gson gson = new GsonBuilder()
                .setLongSerializationPolicy(LongSerializationPolicy.STRING)
                .create();
        String js = gson.toJson(jsonStr);
        return new Gson().fromJson(js, HashMap.class); // json 转成map
    }

    public static <T> T toMap(String json, Class<T> claszz) {
        // Despite the name, this parses into any given class.
        Gson gson = new Gson();
        return gson.fromJson(json, claszz); // json 转成map
    }

    /**
     * json解析成bean对象，long类型先转换为String
     *
     * @param json
     * @param claszz
     * @return
     */
    public static <T> Object jsonToObjectLong(String json, Class<T> claszz) {

        // Same long-to-string pass as toMapValueTypeLong. Large integers therefore reach claszz as
        // JSON strings, which Gson can place into String fields without losing digits.
        Object jsonStr = com.alibaba.fastjson.JSONObject.parse(json);
        Gson gson = new GsonBuilder()
                .setLongSerializationPolicy(LongSerializationPolicy.STRING)
                .create();
        String js = gson.toJson(jsonStr);
        return new Gson().fromJson(js, claszz);
    }

    public static Map<String, Object> objectToMap(Object obj) throws IllegalAccessException {
        Map<String, Object> map = new HashMap<String,Object>();
        Class<?> clazz = obj.getClass();
        // Only fields declared on the object's own class are read; inherited ones are not, and
        // static fields are included. setAccessible lets private values be read. A null obj throws
        // NullPointerException.
        for(Field field : clazz.getDeclaredFields()){
            field.setAccessible(true);
            String fieldName = field.getName();
            Object value = field.get(obj);
            map.put(fieldName,value);
        }
        return map;
    }


    /**
     * 转json时保留值为null的字段
     * @param map
     * @return
     */
    public static String toJsonNull(Object map) {
        // Unlike toJson, fields holding null are written out as "name":null. A new serializing
        // Gson is built on each call.
        if (map == null) return create().toJson(JsonNull.INSTANCE);

        String ret = null;
        try {
            ret = create().toJson(map);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return ret;

    }

    private static Gson create(){
        return new GsonBuilder().serializeNulls().create();
    }
}
