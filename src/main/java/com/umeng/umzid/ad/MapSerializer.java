/*
 * Converts a JSON object into a HashMap keyed by its names, with each value converted by
 * JsonConverter to the map's value type.
 */
package com.umeng.umzid.ad;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * String-keyed maps from JSON objects, each value converted to the value type.
 */
final class MapSerializer implements Serializer {
    @Override
    public boolean supports(Class<?> cls) {
        return Map.class.isAssignableFrom(cls);
    }

    @Override
    public Object deserialize(Object src, Type typeOfT) {
        // Anything but a JSON object, null included, gives null.
        if (!(src instanceof JSONObject)) {
            return null;
        }
        JSONObject object = (JSONObject) src;
        Map<String, Object> result = new HashMap<>();
        // Index 1 is the value type, such as Integer for Map<String, Integer>; keys always stay
        // strings.
        Type valueType = TypeUtils.getTypeArgument(typeOfT, 1);
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // A JSON null becomes a Java null before conversion.
            result.put(key, JsonConverter.fromJson(object.isNull(key) ? null : object.opt(key), valueType));
        }
        return result;
    }
}
