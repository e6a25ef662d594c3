// Stand-in for the Toutiao (CSJ) app downloader (com.ss.android, not served by any registry): its DNS resolvers.
// No host-supplied resolver is set (F0 answers null); the default one (G0) is the system's.
package com.ss.android.socialbase.downloader.downloader;

import com.umeng.umzid.ad.DnsLookup;

import java.net.InetAddress;
import java.util.Arrays;

public class c {
    public static DnsLookup F0() {
        return null;
    }

    public static DnsLookup G0() {
        return host -> Arrays.asList(InetAddress.getAllByName(host));
    }
}
