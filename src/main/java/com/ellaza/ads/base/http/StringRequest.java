/*
 * Single HTTP request holding a URL, an optional body and two listeners, run by RequestQueue on a
 * background thread. perform first rewrites the URL through route, sends a POST with a JSON UTF-8
 * content type when body is non-null and a plain GET otherwise, and reads the whole response as a
 * UTF-8 string. A non-2xx status and every other failure surface as VolleyError.
 */
package com.ellaza.ads.base.http;

import com.ellaza.ads.base.http.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 字符串请求：有body时POST，否则GET；应答在RequestQueue中回调到主线程
 */
public class StringRequest {
    private final String url;
    private final String body;
    /**
     * Package-private so RequestQueue can call them after perform; the raw Listener type accepts
     * any Listener and hands it the String body.
     */
    final Response.Listener listener;
    final Response.ErrorListener errorListener;

    public StringRequest(String url, String body, Response.Listener listener, Response.ErrorListener errorListener) {
        this.url = url;
        this.body = body;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * The app's server setting (system property "evveza.api.server", read by the API layer as well) sends
     * https://host/path to that server as /host/path.
     */
    static String route(String url) {
        String base = System.getProperty("evveza.api.server");
        int scheme = url.indexOf("://");
        // The URL is returned unchanged when no server is set, when it already starts with that
        // server, which prevents a second rewrite, or when it has no scheme separator.
        if (base == null || base.isEmpty() || url.startsWith(base) || scheme < 0) {
            return url;
        }
        return base + "/" + url.substring(scheme + 3);
    }

    final String perform(int timeout) throws VolleyError {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(route(url)).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status outside 200 to 299 becomes a VolleyError before the body is read.
            if (code < 200 || code >= 300) {
                throw new VolleyError("http status " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // Loops until read reports end of stream; the 4096-byte buffer only sets the chunk
            // size.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (VolleyError e) {
            throw e;
        } catch (Exception e) {
            throw new VolleyError(e);
        } finally {
            // conn is still null only when building the URL or opening the connection failed.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
