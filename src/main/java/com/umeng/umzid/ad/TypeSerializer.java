/*
 * The reverse of Serializer.deserialize: a single method that turns an object into a plain value.
 */
package com.umeng.umzid.ad;

/**
 * A converter that also turns an object back into plain values (maps, lists, strings, numbers).
 */
public interface TypeSerializer {
    Object serialize(Object src);
}
