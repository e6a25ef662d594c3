/*
 * Static helpers that reduce a reflection Type to a Class, for converters such as
 * SimpleTypeSerializer.
 */
package com.umeng.umzid.ad;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads classes out of reflection types.
 */
final class TypeUtils {
    /** List&lt;String&gt; gives List; String[] gives String[]. */
    static Class<?> getRawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return getRawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof GenericArrayType) {
            // A generic array's class comes from a zero-length instance of its component, so
            // List<String>[] gives List[].
            return java.lang.reflect.Array.newInstance(getRawClass(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        // Type variables and wildcards fall back to Object.
        return Object.class;
    }

    /** The index-th type argument (List&lt;String&gt;, 0 gives String), or Object. */
    static Type getTypeArgument(Type type, int index) {
        if (type instanceof ParameterizedType) {
            // An index beyond the type arguments throws ArrayIndexOutOfBoundsException; a raw
            // class gives Object.
            return ((ParameterizedType) type).getActualTypeArguments()[index];
        }
        return Object.class;
    }
}
