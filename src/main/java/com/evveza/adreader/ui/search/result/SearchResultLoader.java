/*
 * Contract for loading search conditions, searching one page by keyword, and cancelling.
 */
package com.evveza.adreader.ui.search.result;

import java.util.HashMap;

public interface SearchResultLoader {
    void loadConditions();

    void searchByKeyword(int pageIndex, int pageSize, String word, int withRecommend, HashMap<String, String> params);

    void cancel();
}
