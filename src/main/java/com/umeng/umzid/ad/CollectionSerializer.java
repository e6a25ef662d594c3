package com.umeng.umzid.ad;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists and sets from JSON arrays, each element converted to the element type.
 */
final class CollectionSerializer implements Serializer {
    @Override
    public boolean supports(Class<?> cls) {
        return Collection.class.isAssignableFrom(cls);
    }

    @Override
    public Object deserialize(Object src, Type typeOfT) {
        if (!(src instanceof org.json.alipay.a)) {
            return null;
        }
        org.json.alipay.a array = (org.json.alipay.a) src;
        Collection<Object> result = Set.class.isAssignableFrom(TypeUtils.getRawClass(typeOfT)) ? new HashSet<>() : new ArrayList<>();
        Type elementType = TypeUtils.getTypeArgument(typeOfT, 0);
        for (int i = 0; i < array.a(); i++) {
            result.add(JsonConverter.fromJson(array.a(i), elementType));
        }
        return result;
    }
}
