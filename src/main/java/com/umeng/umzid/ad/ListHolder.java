/*
 * Generic Gson wrapper whose value is read from the JSON key "list".
 */
package com.umeng.umzid.ad;

import com.google.gson.annotations.SerializedName;

public class ListHolder<T> {
    @SerializedName(value = "list")
    public T list;
}
