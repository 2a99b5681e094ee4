/*
 * Backs the RFQ search screen with three sources of suggestions: popular keywords and fuzzy
 * matches fetched asynchronously through BizSearcher on the network queue, and locally stored
 * history from RFQOperationHistoryManager. A result reaches the activity only while isViewerUnable
 * reports it alive, and failures of either network request are ignored. onViewerDestroy clears
 * both the activity and the history manager, after which history reads and writes return early.
 */
package com.alibaba.icbu.app.seller.activity.rfq.presenter;

import android.alibaba.products.searcher.sdk.biz.BizSearcher;
import android.alibaba.products.searcher.sdk.pojo.SearchItem;
import android.alibaba.products.searcher.sdk.pojo.SearchPSList;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.rfq.RFQOperationHistoryManager;
import com.alibaba.icbu.app.seller.activity.rfq.RFQSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class RfqSearchPresenter {

    RFQSearchActivity mViewer;
    RFQOperationHistoryManager mRfqHistoryManager;

    /**
     * Caps how many history keywords are shown: with 10 stored entries, only the first 6 become
     * items.
     */
    final int HISTORY_MAX_SIZE = 6;

    public RfqSearchPresenter(RFQSearchActivity activity){
        this.mViewer = activity;
        this.mRfqHistoryManager = RFQOperationHistoryManager.getDefault();
    }

    /**
     * 当View被销毁的时候同步调用该方法
     */
    public void onViewerDestroy(){
        mRfqHistoryManager = null;
        mViewer = null;
    }

    /**
     * 发起网络请求获取热门搜索
     */
    public void requestPopularSearch(){
        Async.on(new Job<SearchPSList>() {
            @Override
            public SearchPSList doJob() throws Exception {
                // Wraps the popular keyword list in a SearchPSList so the view receives a single
                // entity.
                final SearchPSList entity = new SearchPSList();
                entity.setPopularSearchKeywords(BizSearcher.getInstance().getPopularSearch(true));
                return entity;
            }
        }).success(new Success<SearchPSList>() {
            @Override
            public void result(SearchPSList entity) {
                if (!isViewerUnable()){
                    mViewer.onRequestPopularSearch(entity);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (isViewerUnable()){
                    return;
                }
                // 热门搜索获取失败不处理
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * 获取本地的搜索记录
     */
    public void requestLocalHistory(){
        if (isViewerUnable()){
            return;
        }

        // This list goes to the view even when it stays empty, as it does when the manager returns
        // null or no entries.
        final ArrayList<SearchItem> itemList = new ArrayList<SearchItem>();

        // Reacquires the default manager when the field is null so that history can still be read.
        if (mRfqHistoryManager == null){
            mRfqHistoryManager = RFQOperationHistoryManager.getDefault();
        }

        // 询盘搜索历史
        final List<String> rfqHistories = mRfqHistoryManager.getSearchHistoryList();
        if (rfqHistories!=null){
            int rfqHisCount = rfqHistories.size();
            if (rfqHisCount>0){
                rfqHisCount = Math.min(rfqHisCount, HISTORY_MAX_SIZE);

                for (int i=0; i<rfqHisCount; i++){
                    SearchItem searchItem = new SearchItem();
                    searchItem.setKeywords(rfqHistories.get(i));
                    // Keyword rows get type 1, while the header row inserted below gets type 0.
                    searchItem.setType(1);
                    itemList.add(searchItem);
                }

                // The header goes in at index 0 after the keyword rows, so 3 stored keywords give
                // 4 items: the header, then the 3 keywords in stored order.
                if (!itemList.isEmpty()) {
                    // 历史记录标题
                    SearchItem searchItem = new SearchItem();
                    searchItem.setKeywords(mViewer.getString(R.string.searchlist_history));
                    searchItem.setType(0);
                    itemList.add(0, searchItem);
                }

            }
        }

        mViewer.onRequestLocalHistoryKeywords(itemList);
    }

    /**
     * 当搜索内容变化的时候，模糊匹配搜索关键字
     * @param keyword 搜索内容
     */
    public void requestFuzzyMatching(final String keyword){
        // Each call fires a separate request, and nothing here cancels earlier ones, so the view
        // may receive several result lists while the user types.
        Async.on(new Job<ArrayList<SearchItem>>() {
            @Override
            public ArrayList<SearchItem> doJob() throws Exception {
                // 调用ProductsSearcher SDK检索接口，获取模糊匹配
                return BizSearcher.getInstance().searcherSmartSuggestion(keyword, true, null,
                                                                         "JSONVSearchSuggestion");
            }
        }).success(new Success<ArrayList<SearchItem>>() {
            @Override
            public void result(ArrayList<SearchItem> list) {
                if (!isViewerUnable()){
                    mViewer.onRequestFuzzyMatching(list);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                // 模糊匹配失败不处理
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Stores a keyword only while the view is alive and the manager is set; this method applies no
     * size limit itself, and only requestLocalHistory trims the list to six when it is shown.
     */
    public void addSearchHistroyItem(String keyword){
        if (isViewerUnable()){
            return;
        }

        if (mRfqHistoryManager!=null){
            mRfqHistoryManager.addSearchHistroyItem(keyword);
        }
    }

    /**
     * True when the activity is gone or finishing; each path here that touches the view checks
     * this first.
     */
    private boolean isViewerUnable(){
        return mViewer == null || mViewer.isFinishing();
    }

}
