/*
 * Builds an HTTP/1.1 request line from an OkHttp Request: the method, the request target and the
 * version.
 */
package com.umeng.umzid.ad;

import java.net.Proxy;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class HttpRequestLines {
   public static String requestLine(Request request, Proxy.Type type) {
      StringBuilder sb = new StringBuilder();
      sb.append(request.method());
      sb.append(' ');
      // The full URL is written only for a plain-HTTP request sent through an HTTP proxy;
      // otherwise only the path and query are written, as in GET /a?b=1 HTTP/1.1.
      if (shouldUseAbsoluteUrl(request, type)) {
         sb.append(request.url());
      } else {
         sb.append(pathWithQuery(request.url()));
      }
      sb.append(" HTTP/1.1");
      return sb.toString();
   }

   private static boolean shouldUseAbsoluteUrl(Request request, Proxy.Type type) {
      return !request.isHttps() && type == Proxy.Type.HTTP;
   }

   public static String pathWithQuery(HttpUrl httpUrl) {
      String encodedPath = httpUrl.encodedPath();
      String encodedQuery = httpUrl.encodedQuery();
      // A URL with no query returns the bare encoded path, with no trailing question mark.
      if (encodedQuery == null) {
         return encodedPath;
      }
      return encodedPath + '?' + encodedQuery;
   }
}
