/*
 * Static Alipay settings held in mutable public fields: a public key string, the gateway URL, and
 * an enabled flag that starts false.
 */
package com.umeng.umzid.ad;

public class AlipayConfig {

    public static String alipayPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDENksAVqDoz5SMCZq0bsZwE+I3NjrANyTTwUVSf1+ec1PfPB4tiocEpYJFCYju9MIbawR8ivECbUWjpffZq5QllJg+19CB7V5rYGcEnb/M7CS3lFF2sNcRFJUtXUUAqyR3/l7PmpxTwObZ4DLG258dhE2vFlVGXjnuLs+FI2hg4QIDAQAB";

    public static String alipayGatewayUrl = "https://mobilegw.alipay.com/mgw.htm";

    public static boolean enabled = false;
}
