package com.evveza.adreader.service.api.base;

/**
 * Result of one API request. Both methods are called on the HTTP worker thread, never on the UI
 * thread: callers that touch views move there themselves.
 */
public interface ApiListener {
    /**
     * The server answered with its JSON envelope; getCode() 0 is success, anything else is the
     * server's own error.
     */
    void onResponse(ApiResponse response);

    /**
     * No usable answer: -1 when the server could not be reached, the HTTP status when it was not
     * 200, -2 when the body was not the JSON envelope.
     */
    void onFailure(int code, String msg);
}
