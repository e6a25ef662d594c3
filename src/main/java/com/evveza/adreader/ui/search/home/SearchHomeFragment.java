/*
 * Shows the search landing page with its hot list. On view creation it builds a
 * SearchHomePresenter, which hands itself back through setPresenter, and then asks it for hot
 * data. The answer arrives through showHotSearch or showError, which switch on the UI thread
 * between the hot list, a no-network view and a no-content view. Tapping either error view calls
 * reload, which hides all three views and requests again. A tap on the page's root view notifies
 * the close listener, and onDetach cancels the tagged request.
 */
package com.evveza.adreader.ui.search.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.umzid.ad.SearchHotResponse;
import com.umeng.umzid.ad.SearchCloseListener;
import com.evveza.adreader.R;
import com.evveza.adreader.ui.base.BaseFragment;

import java.util.List;

/**
 * 搜索首页
 */
public class SearchHomeFragment extends BaseFragment implements SearchHomeView {

    /**
     * Null until onViewCreated builds SearchHomePresenter, whose constructor stores itself here
     * through setPresenter.
     */
    private HotSearchLoader presenter;

    /**
     * Hidden while a reload is in flight and on errors, and shown again only by a non-empty hot
     * response.
     */
    private ViewGroup rootLayout;

    private HotSearchGroup hotSearchGroup;

    /**
     * Tapping either of these layouts calls reload.
     */
    private ViewGroup noNetLayout;
    private ViewGroup noContentLayout;

    /**
     * Attaches an empty Bundle so getArguments is non-null for callers that read it.
     */
    public static SearchHomeFragment newInstance() {
        SearchHomeFragment fragment = new SearchHomeFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getResId() {
        return R.layout.module_search_fragment_home;
    }

    /**
     * Called with hotResponse.hotKeywordList whenever a non-null response arrives. This includes
     * responses that end in the no-content view.
     */
    public interface HotWordListener {
        void onHotWords(List<String> hotWords);
    }

    @Override
    public void showHotSearch(SearchHotResponse hotResponse) {
        // With no activity the fragment is detached and there is nothing to update, so the
        // response is dropped.
        if (getActivity() == null) {
            return;
        }
        // runOnUiThread runs the block at once when already on the UI thread and queues it
        // otherwise.
        getActivity().runOnUiThread(() -> {
            if (hotWordListener != null && hotResponse != null) {
                hotWordListener.onHotWords(hotResponse.hotKeywordList);
            }
            // A null response, a null hotBookList or an empty one all show the no-content view
            // instead of the hot list.
            if (hotResponse == null || hotResponse.hotBookList == null || hotResponse.hotBookList.size() <= 0) {
                // The success branch below leaves both error views as they are; reload hides them
                // before each retry.
                rootLayout.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.VISIBLE);
            } else {
                rootLayout.setVisibility(View.VISIBLE);
                hotSearchGroup.setHotList(getActivity(), hotResponse.hotBookList);
            }
        });
    }

    @Override
    public void showError(int code, String msg) {
        // Same detach guard as in showHotSearch; code and msg are not shown to the user.
        if (getActivity() == null) {
            return;
        }

        //显示网络错误页面
        getActivity().runOnUiThread(() -> {
            rootLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels whatever is still pending under the presenter's tag.
        if (presenter != null) {
            presenter.cancel();
        }
    }

    private HotWordListener hotWordListener;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The constructor calls setPresenter(this), so presenter is non-null from here on; it must
        // run before the loadHotSearch calls below.
        new SearchHomePresenter(this);


        rootLayout = view.findViewById(R.id.search_home_root);

        //热门搜索区域
        hotSearchGroup = view.findViewById(R.id.search_home_hot_group);
        // The hot group can ask for a fresh hot list through this listener.
        hotSearchGroup.setHotGroupListener(() -> {
            presenter.loadHotSearch();
        });
        //请求热搜数据
        presenter.loadHotSearch();

        // A click anywhere on the root view that no child consumes notifies the close listener.
        view.setOnClickListener((v) -> {
            if (closeListener != null) {
                closeListener.onClose();
            }
        });

        noNetLayout = view.findViewById(R.id.view_no_net_layout);
        noNetLayout.setOnClickListener((v) -> {
            reload();
        });

        noContentLayout = view.findViewById(R.id.view_no_content_layout);
        noContentLayout.setOnClickListener((v) -> {
            reload();
        });
    }

    public void reload() {
        // Does nothing unless an error view is showing, so a stray call cannot start a second
        // request.
        if (noNetLayout.getVisibility() == View.GONE && noContentLayout.getVisibility() == View.GONE) {
            return;
        }

        // All three views stay hidden until showHotSearch or showError picks one.
        rootLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);
        presenter.loadHotSearch();
    }

    @Override
    public void setPresenter(HotSearchLoader presenter) {
        this.presenter = presenter;
    }

    public void setHotWordListener(HotWordListener hotWordListener) {
        this.hotWordListener = hotWordListener;
    }

    private SearchCloseListener closeListener;

    public void setCloseListener(SearchCloseListener closeListener) {
        this.closeListener = closeListener;
    }

}
