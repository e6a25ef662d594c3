/*
 * Declares a single callback that receives a JSONObject result.
 */
package com.umeng.umzid.ad;

import org.json.JSONObject;

public interface JsonResultListener {

    void onResult(JSONObject rs);
}
