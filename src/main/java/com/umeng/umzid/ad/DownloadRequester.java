/*
 * Fetches a DownloadResult for a URL, given cached chunks; may throw IOException.
 */
package com.umeng.umzid.ad;

import java.io.IOException;
import java.util.List;

public interface DownloadRequester {
    DownloadResult fetchInfo(String url, List<com.ss.android.socialbase.downloader.model.c> cacheChunks) throws IOException;
}
