package com.umeng.umzid.ad;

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
        if (!(src instanceof org.json.alipay.a)) {
            return null;
        }
        org.json.alipay.a array = (org.json.alipay.a) src;
        Class<?> componentType = TypeUtils.getRawClass(typeOfT).getComponentType();
        Object result = Array.newInstance(componentType, array.a());
        for (int i = 0; i < array.a(); i++) {
            Array.set(result, i, JsonConverter.fromJson(array.a(i), componentType));
        }
        return result;
    }
}
