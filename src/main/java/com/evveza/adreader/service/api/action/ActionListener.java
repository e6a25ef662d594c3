/*
 * Single-method callback that hands back a numeric result code with either the payload or an error
 * text.
 */
package com.evveza.adreader.service.api.action;

/**
 * Short result callback of some API calls: code 0 is success and obj is the answer's data (or
 * the bean the call names); otherwise obj is the message. Called on the HTTP worker thread.
 */
public interface ActionListener {
    void onResponse(int code, Object obj);
}
