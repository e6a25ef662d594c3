/*
 * Turns a JSON string into the enum constant with exactly that name.
 */
package com.umeng.umzid.ad;

import java.lang.reflect.Type;

/**
 * Enum constants, given by name.
 */
final class EnumSerializer implements Serializer {
    @Override
    public boolean supports(Class<?> cls) {
        return cls.isEnum();
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object deserialize(Object src, Type typeOfT) {
        // Anything but a string, null included, gives null rather than a constant.
        if (!(src instanceof String)) {
            return null;
        }
        // Enum.valueOf throws IllegalArgumentException when no constant has the name.
        return Enum.valueOf((Class) TypeUtils.getRawClass(typeOfT), (String) src);
    }
}
