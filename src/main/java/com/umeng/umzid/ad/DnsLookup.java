/*
 * Resolves a host name to its addresses for the downloader; a failed lookup surfaces as an
 * exception.
 */
package com.umeng.umzid.ad;

import java.net.InetAddress;
import java.util.List;

/**
 * A DNS resolver the downloader offers: the host's addresses.
 */
public interface DnsLookup {
    List<InetAddress> lookup(String host) throws Exception;
}
