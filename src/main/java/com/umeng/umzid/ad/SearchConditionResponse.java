/*
 * Gson maps the search-condition JSON onto these public fields by their SerializedName keys. A
 * search uses the chosen order's params plus, for each filter, its key with the chosen item's
 * value.
 */
package com.umeng.umzid.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The search conditions: the orders and the filters.
 */
public class SearchConditionResponse {
    @SerializedName("order")
    public Orders order;
    /**
     * The field takes the JSON key's spelling as it stands.
     */
    @SerializedName("filtrate")
    public Filtrates filtrate;

    /** The orders; list.get(0) is the default one. */
    public static class Orders {
        @SerializedName("title")
        public String title;
        /**
         * Any list stays null when its key is missing from the JSON, so check it before reading
         * list.get(0).
         */
        @SerializedName("list")
        public List<Order> list;
    }

    /** One order: the params it adds to a search, and its title. */
    public static class Order {
        /**
         * Each entry maps a query parameter name to its value.
         */
        @SerializedName("params")
        public Map<String, String> params;
        @SerializedName("title")
        public String title;
    }

    /** The filters. */
    public static class Filtrates {
        @SerializedName("list")
        public List<Filtrate> list;
    }

    /** One filter: its title, the search param it sets, and its values. */
    public static class Filtrate {
        @SerializedName("title")
        public String title;
        /**
         * The chosen item's value is sent under this parameter name.
         */
        @SerializedName("key")
        public String key;
        @SerializedName("items")
        public List<FiltrateItem> items;
    }

    /** One filter value: its title, and the value sent ("" = any). */
    public static class FiltrateItem {
        @SerializedName("title")
        public String title;
        /**
         * An empty value leaves the filter open.
         */
        @SerializedName("value")
        public String value;
    }
}
