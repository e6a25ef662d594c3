/*
 * Converts objects to sorted name-to-value maps and builds objects back from JSONObject input,
 * both by reading and writing fields directly. serialize hands each non-null field value to
 * ObjectConverter.convert, and deserialize hands each present JSON value to JsonConverter.fromJson
 * with the field's generic type, so nested values go through those converters. Exceptions from
 * reflection leave both methods unchanged through rethrow.
 */
package com.umeng.umzid.ad;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * Maps objects to and from field maps by reflection. It walks every declared instance field up
 * the class chain and stops at Object. supports accepts every class.
 */
public final class ReflectiveSerializer implements Serializer, TypeSerializer {

    @Override
    public final Object serialize(Object src) {
        try {
            // A TreeMap keeps keys in name order, whatever the declaration order; a name declared
            // in both a subclass and a superclass ends up with the superclass value when that is
            // non-null, since superclasses are visited later and put overwrites.
            TreeMap<String, Object> treeMap = new TreeMap<>();
            Class<?> cls = src.getClass();
            do {
                Field[] declaredFields = cls.getDeclaredFields();
                // The Object check comes after getDeclaredFields, so reaching Object ends the walk
                // and returns the map without reading its fields.
                if (cls.equals(Object.class)) {
                    return treeMap;
                }
                if (declaredFields != null && declaredFields.length > 0) {
                    for (Field field : declaredFields) {
                        Object obj = null;
                        // Static fields and the enclosing-instance reference this$0 are skipped.
                        if (field == null || src == null || "this$0".equals(field.getName()) || Modifier.isStatic(field.getModifiers())) {
                            continue;
                        }
                        boolean isAccessible = field.isAccessible();
                        field.setAccessible(true);
                        Object obj2 = field.get(src);
                        if (obj2 != null) {
                            field.setAccessible(isAccessible);
                            obj = ObjectConverter.convert(obj2);
                        }
                        // Fields whose value is null, or converts to null, are left out of the
                        // map.
                        if (obj != null) {
                            treeMap.put(field.getName(), obj);
                        }
                    }
                }
                cls = cls.getSuperclass();
            } while (true);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final Object deserialize(Object src, Type typeOfT) {
        try {
            // Any source other than exactly JSONObject, including a subclass, gives null; a null
            // source throws NullPointerException from getClass.
            if (!src.getClass().equals(JSONObject.class)) {
                return null;
            }
            JSONObject object = (JSONObject) src;
            // typeOfT must be a Class with an accessible no-argument constructor; a parameterized
            // Type fails this cast.
            Class cls = (Class) typeOfT;
            Object newInstance = cls.newInstance();
            do {
                Field[] declaredFields = cls.getDeclaredFields();
                if (cls.equals(Object.class)) {
                    return newInstance;
                }
                if (declaredFields != null && declaredFields.length > 0) {
                    for (Field field : declaredFields) {
                        String name = field.getName();
                        Type genericType = field.getGenericType();
                        // Only keys present in the JSON are set, so fields without a key keep the
                        // value the constructor gave them; a JSON null is passed on as null before
                        // conversion.
                        if (object.has(name) && !Modifier.isStatic(field.getModifiers())) {
                            field.setAccessible(true);
                            field.set(newInstance, JsonConverter.fromJson(object.isNull(name) ? null : object.opt(name), genericType));
                        }
                    }
                }
                cls = cls.getSuperclass();
            } while (true);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final boolean supports(Class<?> cls) {
        return true;
    }

    // rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
