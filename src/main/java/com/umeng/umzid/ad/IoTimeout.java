package com.umeng.umzid.ad;

/**
 * The timeout of a sink. None of this package's sinks sets a deadline.
 */
public class IoTimeout {
}
