/*
 * Callback for a chapter load that gets either a result or an error.
 */
package com.umeng.umzid.ad;

public interface ChapterLoadListener extends LoadCallback<ChapterRequest> {

    void loadSuccess(ChapterResult result);

    void loadError(int code, String errMsg);

}
