/*
 * Shows paged search results of one type for the current key, with a status layout for the
 * loading, empty and failed states. onCreateView reads "data_type" and "key" from the arguments,
 * builds a SearchDetailAdapter and a SearchPresenter with the detail model for that type, then
 * starts the first load. The presenter answers through updateView for the first page,
 * updateNextPageView after a pull-up, and onFail on error. Each handler reads a SearchGroup from
 * index 0 of a list. onKeyWordsChange clears on an empty key and reloads on a new one, and
 * onDataChanged refreshes rows on mHandler.
 */
package com.taobao.daldafen.module.search.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.search.domain.SearchGroup;
import com.taobao.qianniu.module.search.impl.SearchLinearLayout;
import com.taobao.daldafen.module.search.presenter.SearchPresenter;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.util.List;

public class SearchDetailFragment extends BaseSearchFragment implements IView {

    public static final String TAG = "SearchDetailFragment";

    private ListView listView;

    private CoPullToRefreshView coPullToRefreshView;

    private SearchDetailAdapter mAdapter;

    private SearchPresenter mPresenter;

    private String mSearchType;

    private StatusLayout coStatusLayout;

    public static SearchDetailFragment instance() {
        SearchDetailFragment fragment = new SearchDetailFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater
            .inflate(R.layout.serch_detail_layout, container, false);
        SearchLinearLayout searchLinearLayout = (SearchLinearLayout) view.findViewById(R.id.search_detail_list_layout);
        searchLinearLayout
            .setOnDispatchTouchEventListener(new SearchLinearLayout.onDispatchTouchEventListener() {
                @Override
                public void dispatchTouchEvent() {
                    // Any touch dispatched through the list layout sends message 1 through
                    // pageTransaction.
                    pageTransaction.sendMessage(1, null);
                }
            });
        coPullToRefreshView = (CoPullToRefreshView) view.findViewById(R.id.search_detal_refresh);
        listView = (ListView) view.findViewById(R.id.listview);
        coStatusLayout = (StatusLayout) view.findViewById(R.id.status_layout);
        Bundle args = getArguments();
        if (args != null) {
            mSearchType = args.getString("data_type");
            mKey = args.getString("key");
        }
        // The fragment itself is passed as the row callback.
        mAdapter = new SearchDetailAdapter(getActivity(), mSearchType, this);
        listView.setAdapter(mAdapter);
        coPullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() { }

            @Override
            public void onPullUp() {
                // Pull-up loads the next page for the current mKey. mPresenter is assigned below,
                // before any pull can run.
                mPresenter.loadNextPageData(mKey);
            }
        });
        // With the header off, only the footer pull-up is active, which is why onPullDown is
        // empty.
        coPullToRefreshView.setEnableHeader(false);

        mPresenter = new SearchPresenter(this);
        mPresenter.setDetailModel(mSearchType);

        // Must follow the presenter's creation, because loadSearchData calls mPresenter.
        loadSearchData();

        return view;
    }

    @Override
    public void updateView(int what, Object data) {
        if (data instanceof List) {
            List list = (List) data;
            // A non-empty list with a non-null first element counts as results: that group's items
            // replace the adapter content. Otherwise the status shows no result and the list is
            // hidden.
            if (!list.isEmpty() && list.get(0) != null) {
                SearchGroup group = (SearchGroup) list.get(0);
                coPullToRefreshView.setVisibility(View.VISIBLE);
                coStatusLayout.setStatus(LoadStatus.FINISH);
                mAdapter.addData(group.getItemList());
                updatePullRefreshView(group.isHasMore());
            } else {
                coStatusLayout.setStatus(LoadStatus.NO_RESULT);
                coPullToRefreshView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updateNextPageView(int what, Object data) {
        // The refresh is marked complete first, so the footer stops even when the data is not a
        // List.
        coPullToRefreshView.setRefreshComplete(null);
        if (data instanceof List) {
            List list = (List) data;
            if (list.size() > 0 && list.get(0) != null) {
                SearchGroup group = (SearchGroup) list.get(0);
                mAdapter.addNextPageData(group.getItemList());
                updatePullRefreshView(group.isHasMore());
            } else {
                // An empty next page is treated as the end of the results.
                updatePullRefreshView(false);
            }
        }
    }

    @Override
    public void onFail(int what, String msg) {
        // A failure only sets the FAILED status and leaves the list's visibility as it was.
        coStatusLayout.setStatus(LoadStatus.FAILED);
    }

    private void updatePullRefreshView(boolean hasMore) {
        // The footer is only turned off here. It is turned back on when a new key arrives.
        if (!hasMore) {
            coPullToRefreshView.setEnableFooter(false);
        }
    }

    @Override
    public void onKeyWordsChange(String keyWords, String midKey) {
        // An empty key hides everything, clears the adapter and sets mKey to null. The same key
        // typed again then reloads: "shoe", then "", then "shoe" loads twice.
        if (StringUtils.isEmpty(keyWords)) {
            coStatusLayout.hide();
            coPullToRefreshView.setVisibility(View.GONE);
            mKey = null;
            mAdapter.clear();
        } else if (! StringUtils.equals(keyWords, mKey)) {
            mKey = keyWords;
            loadSearchData();
            // Re-enables the footer, which an earlier search may have turned off.
            coPullToRefreshView.setEnableFooter(true);
        }
    }

    @Override
    protected Object getChild(int groupPositon, int childPosition) {
        // The group index is ignored because the adapter holds a single flat list.
        return mAdapter.getItem(childPosition);
    }

    @Override
    public void onDataChanged(final int groupPositon, final int childPosition) {
        // Posted to mHandler, so the update and the adapter refresh run on that handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onDataChangedImp(groupPositon, childPosition);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * load search
     */
    private void loadSearchData() {
        // An empty key starts no load. Otherwise the list is hidden and the status shows LOADING
        // until the presenter answers.
        if (StringUtils.isNotEmpty(mKey)) {
            mPresenter.loadData(mKey);
            coPullToRefreshView.setVisibility(View.GONE);
            coStatusLayout.setStatus(LoadStatus.LOADING);
        }
    }

}
