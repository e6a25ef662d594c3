/*
 * Recursively converts a value into plain types, and nested elements go through convert again. So
 * a list of dates becomes a list of longs. Objects that match none of the cases go to
 * ReflectiveSerializer.
 */
package com.umeng.umzid.ad;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns a field value into plain values: strings, numbers and booleans stay, dates become their
 * millis, enums their names, collections and arrays lists, maps and other objects sorted maps.
 */
final class ObjectConverter {
    static Object convert(Object value) {
        // Characters are kept as they are, like the other simple types.
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value instanceof Character) {
            return value;
        }
        if (value instanceof Date) {
            // For example, the epoch instant becomes 0L.
            return ((Date) value).getTime();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(convert(item));
            }
            return list;
        }
        // Primitive arrays work too, because Array.get boxes each element.
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(convert(Array.get(value, i)));
            }
            return list;
        }
        if (value instanceof Map) {
            // Keys become strings and the TreeMap sorts them. Keys 10 and 9 come out as "10"
            // before "9", and keys 1 and "1" collapse into one entry, with the later value kept.
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), convert(entry.getValue()));
            }
            return map;
        }
        return new ReflectiveSerializer().serialize(value);
    }
}
