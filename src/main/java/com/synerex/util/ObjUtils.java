/*
 * Wraps Gson to turn objects and lists into JSON and back; each method builds a new Gson with
 * serializeNulls, so null fields are written as JSON null instead of being left out.
 */
package com.synerex.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class ObjUtils {
    /**
     * The second argument supplies only its runtime class, and an empty string or a null object
     * gives null.
     */
    public static Object unSerializeObject(String serializedObject, Object object) {
        if (serializedObject.length() == 0 || object == null)
            return null;

        Gson gsonObject = new GsonBuilder().serializeNulls().create();
        return gsonObject.fromJson(serializedObject, object.getClass());
    }

    public static String serializeObject(Object object) {
        if (object == null)
            return null;

        Gson gsonObject = new GsonBuilder().serializeNulls().create();
        String serializedObject = gsonObject.toJson(object);
        return serializedObject;
    }

    /**
     * Copies by writing JSON and parsing it back into the same runtime class, so the copy shares
     * no references but loses fields Gson skips, such as transient ones.
     */
    public static Object cloneObject(Object object) {
        if (object == null)
            return null;

        String json = serializeObject(object);
        return unSerializeObject(json, object);
    }


    public static <T> List<T> getListFromJsonArr(String jsonArrStr, Class<T> classType) {
        List<T> list = null;
        if (!TextUtils.isEmpty(jsonArrStr)) {
            Gson gsonObject = new GsonBuilder().serializeNulls().create();
            // Building the parameterized List type makes Gson create elements of classType instead
            // of generic maps; an empty or null string gives null, not an empty list.
            Type type = TypeToken.getParameterized(List.class, classType).getType();

            list = gsonObject.fromJson(jsonArrStr, type);
        }
        return list;
    }

    public static <T> Object jsonStringToObject(Class<T> classType, String strObj) {

        if (!TextUtils.isEmpty(strObj)) {
            Gson gsonObject = new GsonBuilder().serializeNulls().create();
            return gsonObject.fromJson(strObj, classType);
        } else {
            return null;
        }

    }

    public static <T> String listToJsonArrString(List<T> objlist) {
        Gson gsonObject = new GsonBuilder().serializeNulls().create();
        JsonElement jsonObj = gsonObject.toJsonTree(objlist);
        JsonArray jsonArrail = jsonObj.getAsJsonArray();
        return jsonArrail.toString();
    }

    /**
     * Unlike serializeObject, a null argument yields the text null instead of a null reference.
     */
    public static String objectToJsonString(Object obj) {
        Gson gsonObject = new GsonBuilder().serializeNulls().create();
        return gsonObject.toJson(obj);
    }
}
