// Stand-in for the Tencent GDT ad SDK (not served by any registry): the result of a video preload.
package com.qq.e.ads.nativ;

public interface VideoPreloadListener {
    void onVideoCached();

    void onVideoCacheFailed(int code, String msg);
}
