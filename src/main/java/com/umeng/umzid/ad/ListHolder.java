package com.umeng.umzid.ad;

/**
 * Generic wrapper whose field is mapped from the JSON key "list".
 */
public class ListHolder<T> {
    @JsonKey(value = "list")
    public T list;
}
