/*
 * Serializer for array types. supports accepts any array class, and deserialize builds an array of
 * the component type and fills it element by element through JsonConverter.
 */
package com.umeng.umzid.ad;

import org.json.JSONArray;

import java.lang.reflect.Array;
import java.lang.reflect.Type;

/**
 * Java arrays from JSON arrays, each element converted to the component type.
 */
final class ArraySerializer implements Serializer {
    @Override
    public boolean supports(Class<?> cls) {
        return cls.isArray();
    }

    @Override
    public Object deserialize(Object src, Type typeOfT) {
        if (!(src instanceof JSONArray)) {
            // Anything other than a JSONArray yields null rather than an error.
            return null;
        }
        JSONArray array = (JSONArray) src;
        Class<?> componentType = TypeUtils.getRawClass(typeOfT).getComponentType();
        Object result = Array.newInstance(componentType, array.length());
        for (int i = 0; i < array.length(); i++) {
            // A JSON null becomes Java null before conversion, so JSONObject.NULL is never passed
            // to fromJson.
            Array.set(result, i, JsonConverter.fromJson(array.isNull(i) ? null : array.opt(i), componentType));
        }
        return result;
    }
}
