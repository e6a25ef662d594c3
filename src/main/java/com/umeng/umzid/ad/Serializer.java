package com.umeng.umzid.ad;

import java.lang.reflect.Type;

/**
 * One of JsonConverter's converters: turns a parsed JSON value into an object of the given type.
 */
public interface Serializer {
    /** Whether this converter handles the raw class. */
    boolean supports(Class<?> cls);

    /** The object for src, or null when src doesn't fit. */
    Object deserialize(Object src, Type typeOfT);
}
