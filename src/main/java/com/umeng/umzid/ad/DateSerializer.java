/*
 * Converts a JSON number to a Date through its long value, taken as epoch milliseconds. Any other
 * input, strings included, gives null.
 */
package com.umeng.umzid.ad;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Dates, given as their millis.
 */
final class DateSerializer implements Serializer {
    @Override
    public boolean supports(Class<?> cls) {
        return Date.class.isAssignableFrom(cls);
    }

    @Override
    public Object deserialize(Object src, Type typeOfT) {
        return src instanceof Number ? new Date(((Number) src).longValue()) : null;
    }
}
