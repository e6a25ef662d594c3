// Stand-in for the JSON object class of the Alipay SDK's bundled copy of org.json (the Alipay SDK is served by
// no registry reached here). It wraps Android's org.json.JSONObject.
package org.json.alipay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class b {
    final JSONObject object;

    public b(String json) {
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    b(JSONObject object) {
        this.object = object;
    }

    /** Whether the object has the key. */
    public boolean b(String name) {
        return object.has(name);
    }

    /** The value under name: a String, Boolean, Number, {@link a}, {@link b}, or null. */
    public Object a(String name) {
        return wrap(object.opt(name));
    }

    public Iterator<String> a() {
        return object.keys();
    }

    static Object wrap(Object value) {
        if (value instanceof JSONObject) {
            return new b((JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return new a((org.json.JSONArray) value);
        }
        return value == JSONObject.NULL ? null : value;
    }
}
