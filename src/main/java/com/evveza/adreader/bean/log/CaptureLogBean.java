/*
 * Public fields only: the failed URL, its status code, and the message and time as text.
 */
package com.evveza.adreader.bean.log;

/**
 * One captured HTTP error, as it is listed in the error-log report.
 */
public class CaptureLogBean {
    public String url;
    public int code;
    public String msg;
    public String time;
}
