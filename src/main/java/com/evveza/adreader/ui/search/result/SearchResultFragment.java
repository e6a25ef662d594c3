/*
 * Shows paged search results for the keyword a KeywordProvider supplies, with an order menu and a
 * filter panel above the list. onViewCreated creates SearchResultPresenter, which registers
 * itself, wires the views, then requests the filter conditions and calls refresh(true). Every
 * search goes through requestSearch, which merges the order and filter choices into the parameters
 * and sends the shared pageIndex and pageSize. showResults rebuilds or extends renderObjects, a
 * flat list of typed items that ResultAdapter draws: 1 is a result, 2 a recommendation row, 100
 * the end tips and 101 a load-error row. loadNextPage advances pageIndex before requesting and
 * showResultError rolls it back.
 */
package com.evveza.adreader.ui.search.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.umzid.ad.bv;
import com.umeng.umzid.ad.SearchResultResponse;
import com.umeng.umzid.ad.SearchCloseListener;
import com.umeng.umzid.ad.BiLogManager;
import com.umeng.umzid.ad.SearchConditionResponse;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.BookDetailActivity;
import com.evveza.adreader.ui.base.BaseFragment;
import com.evveza.adreader.viewHolder.base.BaseViewHolder;
import com.evveza.adreader.viewHolder.bookStore.BottomTipsViewHolder;
import com.evveza.adreader.viewHolder.bookVault.LoadErrorViewHolder;
import com.evveza.adreader.viewHolder.search.SearchRecommendLineFourViewHolder;
import com.evveza.adreader.viewHolder.search.SearchRenderObject;
import com.evveza.adreader.viewHolder.search.SearchResultViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果页
 */
public class SearchResultFragment extends BaseFragment implements SearchResultView {

    /**
     * Assigned by SearchResultPresenter's constructor through setPresenter.
     */
    private SearchResultLoader presenter;

    /**
     * filtrateLayout holds the order and filter buttons and stays hidden until conditions load.
     */
    private ViewGroup noNetLayout, noContentLayout, filtrateLayout;

    private SearchOrderViewGroup orderView;
    private SearchFiltrateGroup filtrateGroup;

    private TextView orderTextView, filtrateTextView;

    private SmartRefreshLayout refreshLayout = null;
    private RecyclerView recyclerView;

    private ResultAdapter adapter;
    /**
     * One-based page of the next request: set to 1 for each new search, raised by loadNextPage and
     * lowered by showResultError.
     */
    private int pageIndex = 1;
    /**
     * Sent as the page size and also used in showResults as the threshold that marks the last
     * page.
     */
    private int pageSize = 20;


    /**
     * Backing list that ResultAdapter reads directly; it is changed only inside UI-thread blocks,
     * each followed by notifyDataSetChanged.
     */
    private List<SearchRenderObject> renderObjects = new ArrayList<>();

    public static SearchResultFragment newInstance() {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.module_search_fragment_result;
    }

    @Override
    public void showConditions(SearchConditionResponse response) {
        if (getActivity() == null) {
            return;
        }
        // The filter bar stays hidden until conditions load. Its visibility also tells the retry
        // handlers whether to request conditions again. The first entry of response.order.list supplies
        // the initial order label, so that list has to be non-empty.
        getActivity().runOnUiThread(() -> {
            //数据请求完成才能打开筛选布局
            filtrateLayout.setVisibility(View.VISIBLE);

            //默认排序项目
            orderTextView.setText(response.order.list.get(0).title);
            // The order and filter widgets get their own parts of the response.
            orderView.setOrderData(response.order);
            filtrateGroup.setFiltrateData(response.filtrate);
        });
    }

    /**
     * Left empty, so the filter bar stays hidden and the retry handlers in onViewCreated request
     * conditions again.
     */
    @Override
    public void showConditionError(int code, String msg) {

    }

    @Override
    public void showResults(SearchResultResponse response, String word , int pageIndex) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // Stops the load-more indicator for every response, the first page included.
            refreshLayout.finishLoadMore();
            // This pageIndex is the parameter, the page the request was made for, not the field;
            // page 1 starts a new list and returns to the top.
            if (pageIndex == 1){
                renderObjects.clear();
                recyclerView.scrollToPosition(0);
            }
            if (response.list != null) {
                // index counts results of this response only, so each page with enough
                // recommendations gets its own recommendation row.
                int index = 0;
                for (SearchResultResponse.Book item : response.list) {

                    // With at least 4 recommendations the row goes before the fifth result: for 10
                    // results the list reads 4 results, the row, then 6 results.
                    if (index == 4 && response.recommendList != null && response.recommendList.size() >= 4) {
                        SearchRenderObject recommendItem = new SearchRenderObject();
                        recommendItem.type = 2;
                        recommendItem.associateWord = word;
                        recommendItem.recommendList = response.recommendList;
                        recommendItem.resultIndex = index;
                        recommendItem.sortValue = orderView.sortValue;
                        renderObjects.add(recommendItem);
                    }
                    SearchRenderObject resultItem = new SearchRenderObject();
                    resultItem.type = 1;
                    resultItem.associateWord = word;
                    resultItem.resultIndex = index;
                    resultItem.sortValue = orderView.sortValue;
                    resultItem.listBean = item;
                    renderObjects.add(resultItem);
                    index ++;
                }
                // With 4 or fewer results the loop never sees index 4 while inside, so the row
                // goes after them; with 3 results it is appended with resultIndex 3. With 5 or
                // more results index is at least 5 here and nothing is added twice.
                if (index <= 4 && response.recommendList != null && response.recommendList.size() >= 4) {
                    SearchRenderObject recommendItem = new SearchRenderObject();
                    recommendItem.type = 2;
                    recommendItem.associateWord = word;
                    recommendItem.recommendList = response.recommendList;
                    recommendItem.resultIndex = index;
                    recommendItem.sortValue = orderView.sortValue;
                    renderObjects.add(recommendItem);
                }
                // A page shorter than pageSize is treated as the last. setEnableLoadMore(false) is called and an
                // end-tips item is appended below what the list holds, so an empty list shows the
                // no-content view. Example: pageSize 20 and 13 results end the list.
                // requestSearch calls setEnableLoadMore(true) again before the next request.
                if (response.list.size() < pageSize && renderObjects.size() > 0) {
                    refreshLayout.setEnableLoadMore(false);
                    SearchRenderObject loadEndTips = new SearchRenderObject();
                    loadEndTips.type = 100;
                    renderObjects.add(loadEndTips);
                }
            } else if (renderObjects.size() > 0) {
                refreshLayout.setEnableLoadMore(false);
                SearchRenderObject loadEndTips = new SearchRenderObject();
                loadEndTips.type = 100;
                renderObjects.add(loadEndTips);
            }
            // Still notifies the adapter so items cleared for page 1 disappear from the screen.
            if (renderObjects.size() <= 0) {
                noNetLayout.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                noNetLayout.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.GONE);
                // A successful page drops any earlier retry row; removing it after appending keeps
                // the rest in order.
                removeLoadErrorItems();
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void showResultError(int code, String msg) {
        // Undoes loadNextPage's increment so the retry asks for the same page: page 3 fails, the
        // field returns to 2 and the retry's loadNextPage requests 3 again. This runs even when
        // the activity is gone.
        pageIndex--;
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // With nothing listed yet the whole page shows the no-network view; otherwise one
            // retry row goes at the end, after older ones are removed.
            if (renderObjects.size() <= 0) {
                noContentLayout.setVisibility(View.GONE);
                noNetLayout.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.finishLoadMore(false);
                removeLoadErrorItems();
                SearchRenderObject errorItem = new SearchRenderObject();
                errorItem.type = 101;
                renderObjects.add(errorItem);
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Removing through the iterator avoids a ConcurrentModificationException during the loop.
     */
    private void removeLoadErrorItems() {
        for (Iterator<SearchRenderObject> iterator = renderObjects.iterator(); iterator.hasNext(); ) {
            SearchRenderObject item = iterator.next();
            if (item.type == 101) {
                iterator.remove();
            }
        }
    }

    /**
     * Next pages always send recommend 0; only refresh and unfiltered filter searches ask for
     * recommendations.
     */
    private void loadNextPage() {
        pageIndex++;
        requestSearch(0);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            // Cancels both the result and the condition requests.
            presenter.cancel();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The constructor calls setPresenter(this), which must happen before loadConditions and
        // refresh at the end of this method.
        new SearchResultPresenter(this);


        //List刷新布局
        refreshLayout = view.findViewById(R.id.search_refreshLayout);
        // Pull-to-refresh and automatic loading are off, so a next page is requested only through
        // the load-more listener.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener((layout) -> {
            loadNextPage();
        });

        recyclerView = view.findViewById(R.id.search_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state notifies the close listener.
                notifyClose();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter = new ResultAdapter();
        recyclerView.setAdapter(adapter);

        filtrateLayout = view.findViewById(R.id.search_filtrate);
        //禁止点击后面穿透
        filtrateLayout.setOnClickListener(v -> {

        });

        orderTextView = view.findViewById(R.id.search_filtrate_0);
        // The order menu and the filter panel are exclusive: opening one hides the other and
        // redraws both buttons.
        orderTextView.setOnClickListener(v -> {
            //排序
            if (orderView.getVisibility() == View.GONE) {
                //埋点记录
                BiLogManager.getInstance().reportEvent("40-4-5", "click", new HashMap<>());

                //显示布局
                orderView.setVisibility(View.VISIBLE);
                // Refreshes the menu contents before it appears.
                orderView.refresh();
                updateOrderButton(true);

                notifyClose();

                filtrateGroup.setVisibility(View.GONE);
                updateFiltrateButton(false);
            } else {
                orderView.setVisibility(View.GONE);
                updateOrderButton(false);
            }
        });

        filtrateTextView = view.findViewById(R.id.search_filtrate_1);
        filtrateTextView.setOnClickListener(v -> {
            //筛选
            if (filtrateGroup.getVisibility() == View.GONE) {
                BiLogManager.getInstance().reportEvent("40-4-7", "click", new HashMap<>());
                filtrateGroup.setVisibility(View.VISIBLE);
                updateFiltrateButton(true);

                notifyClose();

                orderView.setVisibility(View.GONE);
                updateOrderButton(false);
            } else {
                filtrateGroup.setVisibility(View.GONE);
                updateFiltrateButton(false);
            }
        });

        orderView = view.findViewById(R.id.search_order_view);
        // Picking an order shows its title, starts again from page 1 and searches with the current
        // filters.
        orderView.setOrderViewStateListener(new SearchOrderViewGroup.OrderViewStateListener() {
            @Override
            public void onOrderSelected(String title) {
                orderTextView.setText(title);
                updateOrderButton(false);
                pageIndex = 1;
                requestSearchByFilter();
            }

            @Override
            public void onDismiss() {
                updateOrderButton(false);
            }
        });

        filtrateGroup = view.findViewById(R.id.search_filtrate_group);
        // Confirming filters also starts again from page 1.
        filtrateGroup.setFiltrateListener(() -> {
            updateFiltrateButton(false);
            pageIndex = 1;
            requestSearchByFilter();
        });

        noNetLayout = view.findViewById(R.id.view_no_net_layout);
        // The shared no-content layout is adjusted here: one child is hidden and the intro text is
        // set to the search-specific string.
        view.findViewById(R.id.view_no_content_error).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tv_action_intro)).setText(R.string.search_result_no_content);
        // A retry also reloads conditions if they never arrived, and refresh(false) keeps the
        // current order and filter choices.
        noNetLayout.setOnClickListener(v -> {
            noNetLayout.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.GONE);

            if (filtrateLayout.getVisibility() == View.GONE) {
                presenter.loadConditions();
            }
            refresh(false);
        });

        noContentLayout = view.findViewById(R.id.view_no_content_layout);
        noContentLayout.setOnClickListener(v -> {
            noNetLayout.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.GONE);

            // Same retry path as the no-network view.
            if (filtrateLayout.getVisibility() == View.GONE) {
                presenter.loadConditions();
            }
            refresh(false);
        });

        // Conditions and the first page are requested side by side, so the first page uses
        // whatever the order and filter widgets hold before conditions arrive.
        presenter.loadConditions();
        //默认进来刷新分类
        refresh(true);
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateFiltrateButton(boolean isOpen) {
        if (isOpen) {
            filtrateTextView.setTextColor(getResources().getColor(R.color.color_FD454A));
            filtrateTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.search_shaixuan_dianji), null, null, null);
        } else {
            if (filtrateGroup.getChoiceMap().size() > 0) {
                filtrateTextView.setTextColor(getResources().getColor(R.color.color_FD454A));
                filtrateTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.search_shaixuan_dianji), null, null, null);
            } else {
                filtrateTextView.setTextColor(getResources().getColor(R.color.black999));
                filtrateTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.search_shaixuan), null, null, null);
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateOrderButton(boolean isOpen) {
        if (isOpen) {
            orderTextView.setTextColor(getResources().getColor(R.color.color_FD454A));
            orderTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.search_filtrate_zonghe_dianji), null);
        } else {
            if (!TextUtils.isEmpty(orderView.sortValue)) {
                orderTextView.setTextColor(getResources().getColor(R.color.color_FD454A));
                orderTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.search_filtrate_zonghe_dao), null);
            } else {
                orderTextView.setTextColor(getResources().getColor(R.color.black999));
                orderTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.search_filtrate_zonghe), null);
            }
        }
    }


    private void notifyClose() {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    private void requestSearchByFilter() {
        // popular holds only with no sort value and no chosen filter; then recommendations are
        // requested with 1, otherwise 0.
        boolean popular = TextUtils.isEmpty(orderView.sortValue) && filtrateGroup.getChoiceMap().size() <= 0;
        requestSearch(popular ? 1 : 0);
    }

    private void requestSearch(int recommend) {
        // Re-enabled because showResults turns load-more off once it sees a last page.
        refreshLayout.setEnableLoadMore(true);
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, String> entry : orderView.orderMap.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        // Filter entries are put after order entries, so a filter with the same key overrides the
        // order value.
        for (Map.Entry<String, String> entry : filtrateGroup.getChoiceMap().entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        presenter.searchByKeyword(pageIndex, pageSize, currentKeyword(), recommend, params);
    }

    private SearchResultFragment.KeywordProvider keywordProvider;

    public interface KeywordProvider {
        String getKeyword();
    }

    /**
     * Returns an empty keyword when no provider is set; the provider must not return null. Every
     * '&' is removed and the result trimmed, so " a&b " becomes "ab".
     */
    private String currentKeyword() {
        if (keywordProvider == null) {
            return "";
        }
        String key = keywordProvider.getKeyword();
        return key.replaceAll("&", "").trim();
    }

    /**
     * Returns early until onViewCreated has set refreshLayout. Each refresh closes both panels,
     * goes back to page 1 and asks for recommendations even when the current choices are kept.
     */
    public void refresh(boolean clearOrder) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setEnableLoadMore(true);
        noNetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);

        notifyClose();

        String keyword = currentKeyword();
        // Only clearOrder true also resets the order and filter selections and the order label;
        // onViewCreated passes true, the retry handlers false.
        if (clearOrder) {
            bv.saveUserSearchHistory(keyword);

            orderView.reset();
            filtrateGroup.reset();
            orderTextView.setText(orderView.defaultTitle);
        }

        // Panels are closed after any reset so the buttons redraw from the current state.
        orderView.setVisibility(View.GONE);
        updateOrderButton(false);

        filtrateGroup.setVisibility(View.GONE);
        updateFiltrateButton(false);

        pageIndex = 1;
        requestSearch(1);
    }


    @Override
    public void setPresenter(SearchResultLoader presenter) {
        this.presenter = presenter;
    }

    private SearchCloseListener closeListener;

    public void setCloseListener(SearchCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setKeywordProvider(KeywordProvider keywordProvider) {
        this.keywordProvider = keywordProvider;
    }

    /**
     * Each item's type doubles as its view type, so onCreateViewHolder can pick a layout from it.
     */
    public class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Positions outside the list map to -1, which matches no case in onCreateViewHolder.
            if (renderObjects != null && position < renderObjects.size()) {
                return renderObjects.get(position).type;
            } else {
                return -1;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FragmentActivity activity = getActivity();
            RecyclerView.ViewHolder viewHolder;
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            View view;
            switch (viewType) {
                case 1:
                    view = layoutInflater.inflate(R.layout.module_view_holder_search_result, parent, false);
                    viewHolder = new SearchResultViewHolder(view, activity);
                    break;
                case 2:
                    view = layoutInflater.inflate(R.layout.module_view_holder_search_recom_four, parent, false);
                    viewHolder = new SearchRecommendLineFourViewHolder(view, activity);
                    break;
                case 100:
                    view = layoutInflater.inflate(R.layout.fragment_book_store_item_tips, parent, false);
                    viewHolder = new BottomTipsViewHolder(view, activity);
                    break;
                case 101:
                    view = layoutInflater.inflate(R.layout.fragment_book_store_item_load_error, parent, false);
                    viewHolder = new LoadErrorViewHolder(view, activity);
                    break;

                default:
                    viewHolder = null;
                    break;
            }
            return viewHolder;
        }

        /**
         * Every holder is cast to BaseViewHolder and its clicks come back here: result and
         * recommendation holders open book details, and the error row retries.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            ((BaseViewHolder) holder).renderView(renderObjects.get(position), new BaseViewHolder.ViewHolderListener() {

                @Override
                public void onClickListener(Object object, String source, Object... params) {
                    if (getActivity() == null) {
                        return;
                    }
                    if (holder instanceof SearchResultViewHolder) {
                        // Result and recommendation holders pass the book id as an Integer in
                        // params[0]; the cast fails for any other type.
                        int targetBookId = (int) params[0];
                        BookDetailActivity.startBookDetail(getActivity(), targetBookId, source);
                    } else if (holder instanceof SearchRecommendLineFourViewHolder) {
                        int targetBookId = (int) params[0];
                        BookDetailActivity.startBookDetail(getActivity(), targetBookId, source);
                    } else if (holder instanceof LoadErrorViewHolder) {
                        // The error row asks again for the page that failed, since showResultError
                        // already lowered pageIndex.
                        loadNextPage();
                    }
                }

                @Override
                public void onLongClick(Object object, String source, Object... params) {

                }

                @Override
                public void onReadBtnClickListener(Object object, String source, Object... params) {

                }
            });

        }

        @Override
        public int getItemCount() {
            return renderObjects.size();
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            // Lets the holder react to being recycled.
            super.onViewRecycled(holder);
            ((BaseViewHolder) holder).viewRecycled();
        }
    }
}
