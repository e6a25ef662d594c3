/*
 * Parses JSON text and maps it to a requested type by trying an ordered list of serializers.
 * parseJson wraps bracketed or braced text in org.json arrays or objects and passes any other text
 * through as a string. fromJson then asks each serializer that supports the raw class and returns
 * the first non-null result.
 */
package com.umeng.umzid.ad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class JsonConverter {

    static List<Serializer> converters;

    static {
        // Order matters: ReflectiveSerializer sits last, so it is reached only when every earlier
        // serializer either lacks support or returns null.
        converters = new ArrayList<>();
        converters.add(new SimpleTypeSerializer());
        converters.add(new DateSerializer());
        converters.add(new CollectionSerializer());
        converters.add(new MapSerializer());
        converters.add(new ArraySerializer());
        converters.add(new EnumSerializer());
        converters.add(new JsonObjectSerializer());
        converters.add(new ReflectiveSerializer());
    }

    public static final <T> T fromJson(Object jsonSource, Type token) {
        for (Serializer c : converters) {
            if (c.supports(TypeUtils.getRawClass(token))) {
                T t = (T) c.deserialize(jsonSource, token);
                if (t != null) {
                    return t;
                }
            }
        }
        // Null when no serializer supports the type or when each supporting one returns null.
        return null;
    }

    public static final Object parseJson(String json, Type token) {
        if (json == null || json.length() == 0) {
            return null;
        }

        String s = json.trim();
        Object jsonSource;
        try {
            // Both ends are checked after trimming, so "[1,2]" becomes a JSONArray while "[1,2"
            // falls through as a plain string. Parse errors are rethrown as
            // IllegalArgumentException.
            if (s.startsWith("[") && s.endsWith("]")) {
                jsonSource = new JSONArray(s);
            } else if (s.startsWith("{") && s.endsWith("}")) {
                jsonSource = new JSONObject(s);
            } else {
                return fromJson(s, token);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return fromJson(jsonSource, token);
    }
}
