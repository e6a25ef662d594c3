/*
 * Runs the search screen. onCreate wires the box, the submit and back controls, and commits the
 * hot-search page at once. The hot page reports its hot words, and the first one becomes both the
 * hint and the fallback keyword. The first search swaps in a result page on the back stack, which
 * pulls the keyword through keyword(); later searches ask that page to refresh. Both pages share
 * closeListener, which hides the keyboard.
 */
package com.evveza.adreader.ui.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.umeng.umzid.ad.SearchCloseListener;
import com.evveza.adreader.R;
import com.evveza.adreader.activity.base.BaseActivity;
import com.evveza.adreader.ui.search.home.SearchHomeFragment;
import com.evveza.adreader.ui.search.result.SearchResultFragment;

/**
 * The search screen: a search box over the hot-search page, replaced by the result page once a
 * keyword is searched. An empty box searches the first hot word, shown as its hint.
 */
public class SearchActivity extends BaseActivity {

    private EditText searchInput;
    private SearchResultFragment resultFragment;
    /**
     * Starts empty, so before any hot words load an empty box gives an empty keyword and search()
     * shows the prompt toast.
     */
    private String hotWord = "";

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchInput = findViewById(R.id.search_input);
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the IME search action; other actions fall through to default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        findViewById(R.id.search_submit).setOnClickListener(v -> search());
        findViewById(R.id.search_back).setOnClickListener(v -> onBackPressed());

        SearchHomeFragment homeFragment = SearchHomeFragment.newInstance();
        homeFragment.setCloseListener(closeListener);
        homeFragment.setHotWordListener(hotWords -> {
            if (hotWords != null && !hotWords.isEmpty()) {
                hotWord = hotWords.get(0);
                searchInput.setHint(hotWord);
            }
        });
        // commitNow runs synchronously, so the hot page is in place before any later transaction
        // replaces it.
        getSupportFragmentManager().beginTransaction().replace(R.id.search_container, homeFragment).commitNow();
    }

    private final SearchCloseListener closeListener = () -> {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    };

    private String keyword() {
        String text = searchInput.getText().toString();
        // Whitespace-only text counts as empty: "  " returns hotWord, while " abc " is returned
        // untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return hotWord;
        }
        return text;
    }

    private void search() {
        if (TextUtils.isEmpty(keyword().trim())) {
            showToast("请输入搜索内容");
            return;
        }
        // resultFragment is non-null only while the result page is on the back stack;
        // onBackPressed clears it, so the next search builds a fresh page.
        if (resultFragment == null) {
            resultFragment = SearchResultFragment.newInstance();
            resultFragment.setCloseListener(closeListener);
            resultFragment.setKeywordProvider(this::keyword);
            // The page searches by itself once its view is made.
            getSupportFragmentManager().beginTransaction().replace(R.id.search_container, resultFragment)
                    .addToBackStack(null).commit();
        } else {
            // The page was given this::keyword, so it reads the current box text itself when
            // refreshed.
            resultFragment.refresh(true);
        }
    }

    @Override
    public void onBackPressed() {
        if (resultFragment != null) {
            resultFragment = null;
        }
        super.onBackPressed();
    }
}
