/*
 * Passes parsed JSON objects and arrays through unchanged for fields of those exact types.
 */
package com.umeng.umzid.ad;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Fields typed as the parsed JSON classes themselves get the parsed value as it is.
 */
final class JsonObjectSerializer implements Serializer {
    @Override
    public boolean supports(Class<?> cls) {
        return cls == JSONObject.class || cls == JSONArray.class;
    }

    @Override
    public Object deserialize(Object src, Type typeOfT) {
        // A value of the other kind (an array for a JSONObject field, say) or null gives null.
        return TypeUtils.getRawClass(typeOfT).isInstance(src) ? src : null;
    }
}
