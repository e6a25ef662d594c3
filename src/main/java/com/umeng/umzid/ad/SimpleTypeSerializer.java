/*
 * supports accepts any primitive, String, Number subclass, Boolean or Character. deserialize then
 * converts by the target's raw class: it narrows Number sources and parses the toString text of
 * anything else.
 */
package com.umeng.umzid.ad;

import java.lang.reflect.Type;

/**
 * Strings, numbers, booleans and characters, primitive or boxed.
 */
final class SimpleTypeSerializer implements Serializer {
    @Override
    public boolean supports(Class<?> cls) {
        // isAssignableFrom also accepts Number types such as BigDecimal, for which deserialize
        // returns null, as it does for void.
        return cls.isPrimitive() || cls == String.class || Number.class.isAssignableFrom(cls)
                || cls == Boolean.class || cls == Character.class;
    }

    @Override
    public Object deserialize(Object src, Type typeOfT) {
        if (src == null) {
            return null;
        }
        Class<?> cls = TypeUtils.getRawClass(typeOfT);
        if (cls == String.class) {
            return src.toString();
        }
        String text = src.toString();
        if (cls == int.class || cls == Integer.class) {
            // A Number is narrowed, so 3.9 gives 3. A string is parsed, so "3.9" throws
            // NumberFormatException.
            return src instanceof Number ? ((Number) src).intValue() : Integer.valueOf(text);
        }
        if (cls == long.class || cls == Long.class) {
            return src instanceof Number ? ((Number) src).longValue() : Long.valueOf(text);
        }
        if (cls == double.class || cls == Double.class) {
            return src instanceof Number ? ((Number) src).doubleValue() : Double.valueOf(text);
        }
        if (cls == float.class || cls == Float.class) {
            return src instanceof Number ? ((Number) src).floatValue() : Float.valueOf(text);
        }
        if (cls == short.class || cls == Short.class) {
            return src instanceof Number ? ((Number) src).shortValue() : Short.valueOf(text);
        }
        if (cls == byte.class || cls == Byte.class) {
            // byteValue wraps around, so 300 gives 44.
            return src instanceof Number ? ((Number) src).byteValue() : Byte.valueOf(text);
        }
        if (cls == boolean.class || cls == Boolean.class) {
            // Boolean.valueOf is true only for "true" in any letter case; any other text, such as
            // "1", gives false.
            return src instanceof Boolean ? src : Boolean.valueOf(text);
        }
        if (cls == char.class || cls == Character.class) {
            // Takes the first character of the text, so "abc" gives 'a'; empty text gives null.
            return text.isEmpty() ? null : text.charAt(0);
        }
        return null;
    }
}
