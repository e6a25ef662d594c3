// Stand-in for the Toutiao (CSJ) app downloader's cached chunk record (com.ss.android, not served by any registry).
package com.ss.android.socialbase.downloader.model;

public class c {
}
