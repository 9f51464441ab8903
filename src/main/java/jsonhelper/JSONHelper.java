/*
 * Turns JSON text into typed model objects with Gson, using one shared builder whose Date adapter
 * reads "/Date(millis)/" strings. getList converts each object in a JSON array, and getObject
 * converts a single value. getObjectBase splits an envelope: its "objects" array goes through
 * getList and its "meta" value goes through getObject. Parse failures are mostly logged and turned
 * into empty or null results rather than thrown.
 */
package jsonhelper;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.bravania.android.model.BaseData;
import com.bravania.android.model.Meta;
import com.bravania.android.util.log.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {

    private static final String TAG = "JSONHelper";


    /**
     * Set up once in the static block. Each parse calls create() on it, so every Gson it builds
     * gets the Date adapter.
     */
    private static GsonBuilder gsonb = new GsonBuilder();

    static {
        gsonb.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {
                String date = json.getAsJsonPrimitive().getAsString();
                // Unwraps the "/Date(millis+offset)/" form: "/Date(1000+0800)/" becomes "1000".
                // The "+" or "-" offset is dropped, not applied.
                final String JSONDateToMilliseconds = "\\/(Date\\((.+?)([+-].*)?\\))\\/";
                Pattern pattern = Pattern.compile(JSONDateToMilliseconds);
                // Text that does not match is left unchanged, so a bare "1000" still reaches the
                // number parse below.
                String result = pattern.matcher(date).replaceAll("$2");
                try {
                    return new Date(new Long(result));
                } catch (Exception e) {
                    // Non-numeric text fails the Long parse here. getObject catches the wrapped
                    // exception and returns null.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public static <T> ArrayList<T> getList(String jsonArrayString, Class<T> classOfT) {
        ArrayList<T> data = new ArrayList<T>();

        JSONArray array = null;
        try {
            // Malformed input leaves array null, so the caller gets an empty list, never null.
            array = new JSONArray(jsonArrayString);
        } catch (JSONException e) {
            Log.e(TAG, "Error in getList - " + e);
        }

        if (array != null) {

            Gson gson = gsonb.create();

            // 解析的是一个集合，逐个解析其中每个元组
            for (int i = 0; i < array.length(); i++) {
                JSONObject object;
                try {
                    // A non-object element, such as 5 or "x", throws JSONException and is logged
                    // and skipped, so the list can be shorter than the array. Gson errors are not
                    // caught here and leave getList.
                    object = array.getJSONObject(i);
                    T entity;
                    entity = gson.fromJson(object.toString(), classOfT);
                    data.add(entity);
                } catch (JSONException e) {
                    Log.e(TAG, "Error in getList - " + e);
                }
            }

            return data;
        }
        return data;
    }


    public static <T> BaseData<T> getObjectBase(String JSONString, Class<T> classOfT) {
        BaseData<T> entity = new BaseData<T>();

        try {
            JSONObject jsonObject = new JSONObject(JSONString);

            if (jsonObject.has("objects")) {
                List<T> data = new ArrayList<T>();
                // optString on an array value gives back its JSON text, which getList parses
                // again.
                data = getList(jsonObject.optString("objects"), classOfT);
                if (data == null) {
                    data = new ArrayList<T>();
                }

                entity.setList(data);
            }
            if (jsonObject.has("meta")) {
                LogUtil.d(TAG, "===jsonHelper==has =meta=");
                // A meta value that Gson cannot read comes back as null, so meta is set to null
                // and the list is still kept.
                entity.setMeta(getObject(jsonObject.optString("meta"), Meta.class));
            }

        } catch (JSONException e) {

            // Null only when the top-level text is not a JSON object. A missing key just leaves
            // that part unset.
            entity = null;
        }
        return entity;
    }

    public static <T> BaseData<T> getObjectBase(JSONObject jsonObject, Class<T> classOfT) {
        return getObjectBase(jsonObject.toString(),classOfT);
    }

    public static <T> T getObject(String JSONString, Class<T> classOfT) {
        Gson gson = gsonb.create();

        T entity;
        try {
            entity = gson.fromJson(JSONString, classOfT);
        } catch (Exception e) {
            LogUtil.e("dev_log", "===getObject==JsonHelper :JsonPraseError!");
            entity = null;
        }

        return entity;
    }

    public static <T> T getObject(JSONObject jsonObject, Class<T> classOfT) {
        return getObject(jsonObject.toString(), classOfT);
    }

}
