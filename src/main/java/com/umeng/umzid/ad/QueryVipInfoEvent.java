package com.umeng.umzid.ad;

/**
 * Asks for the user's VIP info to be queried again.
 */
public class QueryVipInfoEvent {
}
