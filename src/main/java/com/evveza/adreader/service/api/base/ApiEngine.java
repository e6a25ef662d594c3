/*
 * Sends the signed requests and turns each HTTP answer into an ApiResponse. The async methods
 * queue the call on the shared client and route the outcome to one of the listener's two methods.
 * postFormSync executes on the caller's thread and throws instead. Both paths use buildPost for
 * the body and parse for the envelope, so a non-200 status or a body without a code field counts
 * as failure in either.
 */
package com.evveza.adreader.service.api.base;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.umzid.ad.ApiHttpClient;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts requests through ApiHttpClient's client and reads the server's JSON envelope into an
 * ApiResponse. The listener is called on the HTTP worker thread; a request cancelled through
 * ApiHttpClient.getInstance().cancel(tag) calls nothing.
 */
public class ApiEngine {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    /**
     * isForm true posts the map as a form; false posts it as one JSON object.
     */
    public static void postFormASync(Context context, String url, Map<String, String> form, ApiListener listener, Object tag, boolean isForm) {
        // The tag becomes the Request tag, which ApiHttpClient's cancel(tag) matches.
        enqueue(buildPost(url, form, tag, isForm), listener);
    }

    public static void postFormASyncWithTag(String tag, String url, Map<String, String> form, ApiListener listener, boolean isForm) {
        enqueue(buildPost(url, form, tag, isForm), listener);
    }

    /**
     * The same post on the calling thread, for callers that must have the answer before going on.
     */
    public static ApiResponse postFormSync(String url, Map<String, String> form) throws IOException {
        // try-with-resources closes the response on every path, including both exceptions thrown
        // below.
        try (Response response = ApiHttpClient.getInstance().getClient().newCall(buildPost(url, form, null, true)).execute()) {
            if (response.code() != 200) {
                throw new IOException("HTTP " + response.code());
            }
            ApiResponse apiResponse = parse(response.body().string());
            if (apiResponse == null) {
                throw new IOException("not a JSON answer");
            }
            return apiResponse;
        }
    }

    private static Request buildPost(String url, Map<String, String> form, Object tag, boolean isForm) {
        RequestBody body;
        if (isForm) {
            FormBody.Builder builder = new FormBody.Builder();
            // A null map posts an empty form; entries with a null key or value are dropped rather
            // than sent as empty.
            if (form != null) {
                for (Map.Entry<String, String> entry : form.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        builder.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            body = builder.build();
        } else {
            body = RequestBody.create(JSON, GSON.toJson(form));
        }
        return new Request.Builder().url(url).post(body).tag(tag).build();
    }

    private static void enqueue(Request request, final ApiListener listener) {
        ApiHttpClient.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call reports nothing; any other I/O error becomes code -1 with the
                // exception's message.
                if (listener != null && !call.isCanceled()) {
                    listener.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // These early returns still pass through finally, so the response is always
                    // closed.
                    if (listener == null || call.isCanceled()) {
                        return;
                    }
                    // Any status other than 200, even another 2xx, is a failure carrying the HTTP
                    // code and reason phrase.
                    if (response.code() != 200) {
                        listener.onFailure(response.code(), response.message());
                        return;
                    }
                    ApiResponse apiResponse = parse(response.body().string());
                    if (apiResponse == null) {
                        listener.onFailure(-2, "not a JSON answer");
                    } else {
                        listener.onResponse(apiResponse);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Reads {code, msg or message, data}; null when the text is not such an object.
     */
    static ApiResponse parse(String body) {
        try {
            JsonElement element = new JsonParser().parse(body);
            // A JSON array, a primitive, or an object without code yields null, which the callers
            // report as -2 or as an IOException.
            if (!element.isJsonObject() || !element.getAsJsonObject().has("code")) {
                return null;
            }
            JsonObject object = element.getAsJsonObject();
            String msg = null;
            // msg is preferred; message is read only when msg is missing or JSON null.
            if (object.has("msg") && !object.get("msg").isJsonNull()) {
                msg = object.get("msg").getAsString();
            } else if (object.has("message") && !object.get("message").isJsonNull()) {
                msg = object.get("message").getAsString();
            }
            // With Object as the target, Gson builds maps, lists, strings, booleans and Doubles,
            // so numeric ids in data arrive as Double.
            Object data = object.has("data") ? GSON.fromJson(object.get("data"), Object.class) : null;
            return new ApiResponse(object.get("code").getAsInt(), msg, data);
        } catch (Exception e) {
            // A malformed body, or a code that is not a number, also lands here and yields null.
            return null;
        }
    }
}
