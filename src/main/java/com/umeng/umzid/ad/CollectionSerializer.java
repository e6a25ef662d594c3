/*
 * Turns a JSONArray into a HashSet when the target's raw type is a Set, and into an ArrayList for
 * any other Collection. Each element is converted through JsonConverter to the first type
 * argument.
 */
package com.umeng.umzid.ad;

import org.json.JSONArray;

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
        // Any input other than a JSONArray yields null instead of throwing.
        if (!(src instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) src;
        Collection<Object> result = Set.class.isAssignableFrom(TypeUtils.getRawClass(typeOfT)) ? new HashSet<>() : new ArrayList<>();
        Type elementType = TypeUtils.getTypeArgument(typeOfT, 0);
        for (int i = 0; i < array.length(); i++) {
            // JSON null entries are passed on as null rather than as the array's null marker.
            // Duplicates collapse when the target is a set.
            result.add(JsonConverter.fromJson(array.isNull(i) ? null : array.opt(i), elementType));
        }
        return result;
    }
}
