package com.umeng.umzid.ad;

/**
 * What a DownloadRequester answers for a URL.
 */
public class DownloadResult {
}
