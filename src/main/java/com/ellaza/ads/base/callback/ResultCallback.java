/*
 * Callback base whose default onSuccess reports the result as handled (true) and whose default
 * onError reports it as not handled (false), so subclasses override only what they need. The
 * network-error overload wraps a VolleyError into an Error with no data, code -1 and the event
 * name as tag, then returns that event name. onResult turns a Result into a Success with null data
 * tagged by the result's event. Success and Error are immutable holders, and a Result can only be
 * built through of.
 */
package com.ellaza.ads.base.callback;

import com.ellaza.ads.base.http.error.VolleyError;

/**
 * 结果回调，默认实现只返回是否处理
 */
public class ResultCallback<S, E> {

    public boolean onSuccess(Success<S> success) {
        return true;
    }

    public boolean onError(Error<E> error) {
        return false;
    }

    /**
     * Delegates to the single-argument onError, so an override of that method also sees network
     * failures; the boolean it returns is discarded here.
     */
    public String onError(VolleyError error, String eventName) {
        onError(new Error<E>(null, -1, error.getMessage(), eventName));
        return eventName;
    }

    /**
     * Only result.event reaches onSuccess; body and extra are dropped on this path.
     */
    public void onResult(Result result) {
        onSuccess(new Success<S>(null, result.event));
    }

    public static class Success<T> {
        private T data;
        private Object tag;

        public Success(T data, Object tag) {
            this.data = data;
            this.tag = tag;
        }

        public T getData() {
            return data;
        }

        public Object getTag() {
            return tag;
        }
    }

    public static class Error<T> {
        private T data;
        private int code;
        private String message;
        private Object tag;

        public Error(T data, int code, String message, Object tag) {
            this.data = data;
            this.code = code;
            this.message = message;
            this.tag = tag;
        }

        public T getData() {
            return data;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public Object getTag() {
            return tag;
        }
    }

    public static class Result {
        public final String event;
        public final String body;
        public final String extra;

        private Result(String event, String body, String extra) {
            this.event = event;
            this.body = body;
            this.extra = extra;
        }

        public static Result of(String event, String body, String extra) {
            return new Result(event, body, extra);
        }
    }
}
