/*
 * Plain data for a search row; the result holder reads listBean and the four-book row reads
 * recommendList.
 */
package com.evveza.adreader.viewHolder.search;

import com.umeng.umzid.ad.SearchResultResponse;

import java.util.List;

/**
 * One row of the search result list: type 1 a result, 2 four recommendations, 100 end tips,
 * 101 load error.
 */
public class SearchRenderObject {
    public int type;
    public String associateWord;
    public List<SearchResultResponse.Book> recommendList;
    public int resultIndex;
    public String sortValue;
    public SearchResultResponse.Book listBean;
}
