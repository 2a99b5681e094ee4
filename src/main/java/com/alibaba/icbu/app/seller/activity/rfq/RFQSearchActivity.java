/*
 * Runs a keyword search screen for RFQs, with a text field in the toolbar above a suggestion list
 * backed by AdapterSuggestion and fed by RfqSearchPresenter. When the field is empty, the list
 * shows a popular-keyword header and local history. Typing hides the header, clears the list and
 * requests fuzzy matches for the current text. The public onRequest* methods push results into the
 * adapter, using the shared isCurSearchEmpty flag to drop stale fuzzy results. Submitting through
 * the keyboard's search action, the right toolbar button or a suggestion tap goes through
 * doSearch, which records history, opens RFQSearchResultActivity with the keyword and finishes
 * this screen.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.products.searcher.adapter.AdapterSuggestion;
import android.alibaba.products.searcher.sdk.pojo.SearchItem;
import android.alibaba.products.searcher.sdk.pojo.SearchPSList;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.rfq.presenter.RfqSearchPresenter;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.intl.android.graphics.resizelayout.ResizeLinearLayout;

import java.util.ArrayList;

public class RFQSearchActivity extends BaseActivity implements AdapterSuggestion.OnItemClickListener, View.OnClickListener {

    private EditText searchZone;
    private View searchClear;
    /**
     * Starts true to match the empty field on entry; the text watcher writes it and both
     * onRequestPopularSearch and onRequestFuzzyMatching read it to decide what to show.
     */
    private boolean isCurSearchEmpty = true;
    protected boolean isInputMethodActive;
    protected RecyclerView mSuggestionRV;

    private AdapterSuggestion mAdapterSuggestion;
    private RfqSearchPresenter mRfqSearchPresenter;
    /**
     * Null until the first history callback; holds that list by reference so clearing the field
     * can reuse it without asking the presenter again.
     */
    private ArrayList<SearchItem> mHistoryItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        createPage("rfq_search");
        onPageReady();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_rfq_search;
    }

    @Override
    protected int getToolbarCustomViewLayout() {
        return R.layout.toolbar_custom_view_search;
    }

    @Override
    protected void initBodyControl() {
        // Must come first: the text watcher added below dereferences mAdapterSuggestion with no
        // null check, so the adapter has to exist before any text change fires.
        initBindAndData();
        searchZone = (EditText) findViewById(R.id.toolbar_edit_text);
        searchClear = findViewById(R.id.toolbar_view_custom);
        // Hidden at start because the field is empty; the text watcher toggles it afterwards.
        searchClear.setVisibility(View.INVISIBLE);
        searchClear.setOnClickListener(this);
        searchZone.setHint(R.string.rfq_search);
        searchZone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text: old rows are cleared before the fuzzy request, so the list does
                // not show stale suggestions while the answer is pending.
                if (editable.toString().length() > 0) {
                    isCurSearchEmpty = false;
                    searchClear.setVisibility(View.VISIBLE);
                    mAdapterSuggestion.setIsHeaderVisible(false);
                    if (null != mRfqSearchPresenter) {
                        if (null != mAdapterSuggestion && null != mAdapterSuggestion.getArrayList()) {
                            mAdapterSuggestion.getArrayList().clear();
                        }
                        mRfqSearchPresenter.requestFuzzyMatching(editable.toString());
                    }
                } else {
                    // Empty text: the cached history is shown again when it has entries; otherwise
                    // the list is cleared and history is requested anew.
                    isCurSearchEmpty = true;
                    searchClear.setVisibility(View.INVISIBLE);
                    mAdapterSuggestion.setIsHeaderVisible(true);
                    if (null != mHistoryItems && mHistoryItems.size() != 0) {
                        mAdapterSuggestion.setArrayList(mHistoryItems);
                    } else {
                        if (null != mRfqSearchPresenter) {
                            if (null != mAdapterSuggestion.getArrayList()) {
                                mAdapterSuggestion.getArrayList().clear();
                            }
                            mRfqSearchPresenter.requestLocalHistory();
                        }
                    }
                }
                // Runs after either branch, so the header flag and list changes made above reach
                // the RecyclerView together.
                mAdapterSuggestion.notifyDataSetChanged();
            }
        });

        searchZone.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handd = false;

                // Only the search action is consumed; other actions return false so the default
                // editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "btnsearch", null);
                    doSearch(searchZone.getText().toString());
                    handd = true;
                }

                return handd;
            }
        });

        UIHelper.showKeyboard(this, searchZone);
    }

    private void initBindAndData() {
        mSuggestionRV = (RecyclerView) findViewById(R.id.recycler_view_rfq_search);
        mSuggestionRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        ResizeLinearLayout resizeRFQSearchLayout = (ResizeLinearLayout) findViewById(R.id.resize_rll_rfq_search);
        resizeRFQSearchLayout.setOnResizeListener(new ResizeLinearLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {

                // The keyboard counts as active when oldh is greater than h. A zero oldh leaves the
                // previous flag unchanged.
                if (oldh != 0) {
                    isInputMethodActive = (oldh > h);
                }
            }
        });

        mRfqSearchPresenter = new RfqSearchPresenter(this);
        mAdapterSuggestion = new AdapterSuggestion(this);
        mAdapterSuggestion.setOnItemClickListener(this);
        mAdapterSuggestion.setTrackClickListener(new AdapterSuggestion.TrackClickListener() {
            @Override
            public void onItemClickHot(View view, int position) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "hot_keyword", null);
            }
            @Override
            public void onItemClickHistory(View view, int position) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "history_keyword", null);
            }
            @Override
            public void onItemClickFuzzy(View view, int position) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "recommend_keyword", null);
            }
        });
        mSuggestionRV.setAdapter(mAdapterSuggestion);

        // Both lists are requested once at setup; later history requests come only from the text
        // watcher when the field is emptied.
        mRfqSearchPresenter.requestPopularSearch();
        mRfqSearchPresenter.requestLocalHistory();
    }

    public void onRequestPopularSearch(SearchPSList searchPSList) {
        // A null result, a null keyword list or an empty keyword list all hide the header.
        if (null != searchPSList &&
                null != searchPSList.getPopularSearchKeywords() &&
                !searchPSList.getPopularSearchKeywords().isEmpty()) {
            // The header is shown only if the field is still empty when the result arrives, so
            // popular keywords landing after typing do not bring it back.
            mAdapterSuggestion.setIsHeaderVisible(isCurSearchEmpty);
            mAdapterSuggestion.setSearchPSList(searchPSList);
        } else {
            mAdapterSuggestion.setIsHeaderVisible(false);
        }

        mAdapterSuggestion.notifyDataSetChanged();
    }

    public void onRequestLocalHistoryKeywords(ArrayList<SearchItem> historyItems) {
        // Cached for the empty-field branch of the text watcher and shown at once.
        this.mHistoryItems = historyItems;
        mAdapterSuggestion.setArrayList(historyItems);
        mAdapterSuggestion.notifyDataSetChanged();
    }

    public void onRequestFuzzyMatching(ArrayList<SearchItem> stringList) {
        // Results that arrive after the field was cleared are dropped, so they cannot overwrite
        // the history view.
        if (!isCurSearchEmpty) {
            mAdapterSuggestion.setArrayList(stringList);
            mAdapterSuggestion.notifyDataSetChanged();
        }
    }

    /**
     * Only signals a cache read start and finish; no history is loaded here.
     */
    private void initHistoryList() {
        onReadCacheStart();
        onReadCacheFinished();
    }

    @Override
    public void onStart() {
        super.onStart();
        initHistoryList();
        onPageLoadFinished();
    }

    @Override
    protected void initHeadControl() {
        super.initHeadControl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released and nulled; the null checks in the text watcher and doSearch
        // keep later events from using it.
        if (null != mRfqSearchPresenter) {
            mRfqSearchPresenter.onViewerDestroy();
            mRfqSearchPresenter = null;
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Blank text shows a toast and stays on the screen; otherwise the keyword is saved to history,
     * the result screen is opened and this activity finishes.
     */
    private void doSearch(String text){
        if (!StringUtil.isBlank(text)) {
            UIHelper.hideKeyboard(this, searchZone);

            if (null != mRfqSearchPresenter) {
                mRfqSearchPresenter.addSearchHistroyItem(text);
            }
            onNextPageStart("rfq_search_result");

            Intent intent = new Intent(this, RFQSearchResultActivity.class);
            // With CLEAR_TOP, if a result activity already sits in the task, the activities above
            // it are removed and it receives this intent instead of a new copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key", text);
            startActivity(intent);
            finish();
        } else {
            UIHelper.showToastAsCenter(getApplicationContext(),
                    R.string.rfq_search_keyword_tip);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UIHelper.hideKeyboard(this, searchZone);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_rightbtn:
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_alisourcepro_btnsearch", null);
                doSearch(searchZone.getText().toString());
                break;
            case R.id.toolbar_view_custom:
                // Setting empty text triggers the watcher's empty branch, which restores the
                // header and history list.
                searchZone.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The suggestion row's tag must be a String; any other type throws ClassCastException
        // here.
        String text = (String) view.getTag();
        TrackMap map = new TrackMap();
        map.put("keyword", text);
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "rfq_alisourcepro_searchselecthistorykeywaord", map);
        doSearch(text);
    }
}
