package com.umeng.umzid.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The search conditions: a, the orders; b, the filters.
 */
public class zw {
    @SerializedName("order")
    public a a;
    @SerializedName("filtrate")
    public b b;

    /** The orders; b.get(0) is the default one. */
    public static class a {
        @SerializedName("title")
        public String a;
        @SerializedName("list")
        public List<c> b;
    }

    /** One order: a, the params it adds to a search; b, its title. */
    public static class c {
        @SerializedName("params")
        public Map<String, String> a;
        @SerializedName("title")
        public String b;
    }

    /** The filters. */
    public static class b {
        @SerializedName("list")
        public List<d> a;
    }

    /** One filter: a, its title; b, the search param it sets; c, its values. */
    public static class d {
        @SerializedName("title")
        public String a;
        @SerializedName("key")
        public String b;
        @SerializedName("items")
        public List<e> c;
    }

    /** One filter value: a, its title; b, the value sent ("" = any). */
    public static class e {
        @SerializedName("title")
        public String a;
        @SerializedName("value")
        public String b;
    }
}
