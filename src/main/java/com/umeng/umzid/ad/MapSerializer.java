package com.umeng.umzid.ad;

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
        if (!(src instanceof org.json.alipay.b)) {
            return null;
        }
        org.json.alipay.b object = (org.json.alipay.b) src;
        Map<String, Object> result = new HashMap<>();
        Type valueType = TypeUtils.getTypeArgument(typeOfT, 1);
        for (Iterator<String> keys = object.a(); keys.hasNext(); ) {
            String key = keys.next();
            result.put(key, JsonConverter.fromJson(object.a(key), valueType));
        }
        return result;
    }
}
