// Stand-in for the JSON array class of the Alipay SDK's bundled copy of org.json (the Alipay SDK is served by
// no registry reached here). It wraps Android's org.json.JSONArray.
package org.json.alipay;

import org.json.JSONArray;
import org.json.JSONException;

public class a {
    final JSONArray array;

    public a(String json) {
        try {
            array = new JSONArray(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    a(JSONArray array) {
        this.array = array;
    }

    public int a() {
        return array.length();
    }

    /** The element at index: a String, Boolean, Number, {@link a}, {@link b}, or null. */
    public Object a(int index) {
        return b.wrap(array.opt(index));
    }
}
