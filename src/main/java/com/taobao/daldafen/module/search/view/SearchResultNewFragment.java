/*
 * Shows global search results as an expandable list of groups, with a status layout for empty or
 * failed results and pull-up paging. onCreateView wires the views and reads the "key" argument
 * into mKey. It then creates SearchResultPresenter for the first page and SearchPresenter for
 * further pages, and starts the first load. The presenters report back through IView: updateView
 * fills the adapter with all groups, updateNextPageView appends one group, and onFail shows an
 * error status. For the "message" and "question" biz types a list header offers a web search or a
 * question entry. onKeyWordsChange reloads on a new key, or returns to the home page when the key
 * is empty.
 */
package com.taobao.daldafen.module.search.view;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.module.search.domain.SearchGroup;
import com.taobao.qianniu.module.search.impl.SearchLinearLayout;
import com.taobao.daldafen.module.search.model.SearchDataController;
import com.taobao.daldafen.module.search.presenter.SearchPresenter;
import com.taobao.daldafen.module.search.presenter.SearchResultPresenter;
import com.taobao.qui.component.CoStatusLayout;
import com.taobao.qui.component.refresh.CoPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * =======================
 * 搜索结果（全局搜索）
 */
public class SearchResultNewFragment extends BaseSearchFragment implements IView {

    public static final String TAG = "SearchResultNewFragment";

    /**
     * Returns a fragment without arguments, so onCreateView only reads a "key" if the caller sets
     * a Bundle before the fragment is shown.
     */
    public static SearchResultNewFragment instance() {
        return new SearchResultNewFragment();
    }

    /**
     * Used by the web-search header click handlers; the empty-state action for questions creates
     * its own instance instead.
     */
    protected SearchDataController dataController = new SearchDataController();

    private ExpandableListView mListView;
    private CoStatusLayout mStatusLayout;
    private SearchResultAdapter mAdapter;
    private CoPullToRefreshView coPullToRefreshView;
    private boolean hasMore;
    /**
     * Used only for paging after the first load; updateView gives it the detail model taken from
     * the last result group.
     */
    private SearchPresenter singlePresenter;
    private View searchFromWeb;
    /**
     * Both stay null unless the biz type is "message" or "question", which is why
     * showSearchFromWeb and hideSearchFromWeb check them for null.
     */
    private AppCompatTextView tvSearchWeb;

    private SearchResultPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.search_result_layout, container, false);

        SearchLinearLayout linearLayout = (SearchLinearLayout) root.findViewById(R.id.search_result_list_layout);
        // Any touch that reaches the result list area is forwarded to pageTransaction as message
        // 1.
        linearLayout.setOnDispatchTouchEventListener(new SearchLinearLayout.onDispatchTouchEventListener() {
            @Override
            public void dispatchTouchEvent() {
                pageTransaction.sendMessage(1, null);
            }
        });

        coPullToRefreshView = (CoPullToRefreshView) root.findViewById(R.id.search_detal_refresh);
        // onPullDown is empty because the header is disabled below, so only pull-up paging is
        // used.
        coPullToRefreshView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {

            }

            @Override
            public void onPullUp() {
                // singlePresenter is assigned a few lines later, before any pull can happen, so it
                // is set by the time this runs.
                singlePresenter.loadNextPageData(mKey);
            }
        });
        // The footer is switched on and off by setHasMore according to whether the detail group
        // reports more pages.
        coPullToRefreshView.setEnableHeader(false);

        singlePresenter = new SearchPresenter(this);

        mStatusLayout = (CoStatusLayout) root.findViewById(R.id.layout_status);

        // For questions, the empty status gets an action that opens the ask page with the current
        // keyword.
        if (StringUtils.equals(getBizType(), "question")) {
            mStatusLayout.setStatusAction(2, getString(R.string.ask_now), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchDataController dataController = new SearchDataController();
                    dataController.visitQAAskPage(getKeyWord());
                }
            });
        }

        mListView = (ExpandableListView) root.findViewById(R.id.listview);

        // Returning true consumes group clicks, so tapping a group header can never collapse it;
        // updateView expands every group.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // The header is added before setAdapter, which older Android releases require for ListView
        // headers.
        initSearchFromWebView();

        mAdapter = new SearchResultAdapter(getActivity(), this);
        mListView.setAdapter(mAdapter);

        Bundle args = getArguments();
        if (args != null) {
            mKey = args.getString("key");
        }

        // The presenter is created after mKey is read, so the first loadSearchData call sends the
        // key from the arguments.
        presenter = new SearchResultPresenter(getBizType(), this);

        loadSearchData();

        return root;
    }

    /**
     * 展示搜索数据
     */
    @Override
    public void updateView(int waittingType, Object searchData) {

        // Runs for every result, empty ones included; for an empty question result the hint is
        // hidden again further down.
        showSearchFromWeb();

        // Data that is not a List is only logged as a failure, and the list and status views keep
        // their current state.
        if (searchData instanceof List) {
            ArrayList<SearchGroup<Object>> groupDatas = (ArrayList) searchData;
            if (groupDatas.size() != 0) {
                mStatusLayout.setStatus(5);
                mListView.setVisibility(View.VISIBLE);

                mAdapter.addData(groupDatas);
                // Every group is expanded, because group clicks are consumed and the user could
                // not open them otherwise.
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }
                //对详情展开,绑定事件
                if (!(StringUtils.equals(getBizType(), "message") || StringUtils.equals(getBizType(), "all"))) {

                    // Outside "message" and "all", the last group is taken as the detail group;
                    // with three groups, group 2 supplies hasMore for the footer and the type that
                    // singlePresenter pages.
                    SearchGroup<Object> detailData = mAdapter.getGroup(mAdapter.getGroupCount() - 1);

                    if (detailData != null) {
                        setHasMore(detailData.isHasMore());
                        singlePresenter.setDetailModel(detailData.getType());
                    }
                }

                IcbuTrack.icbuMonitorTrack("renderSearchView", new TrackMap().addMap("status", "success"));

            } else {
                IcbuTrack.icbuMonitorTrack("renderSearchView", new TrackMap().addMap("status", "success").addMap("message", "data empty"));

                // An empty result always disables the footer, and then each biz type gets its own
                // empty state.
                setHasMore(false);
                mStatusLayout.setStatus(2);
                if (StringUtils.equals(getBizType(), "question")) {
                    mStatusLayout.setStatus(2, R.string.qa_no_result);
                    hideSearchFromWeb();
                    mListView.setVisibility(View.GONE);
                } else if (StringUtils.equals(getBizType(), "message")) {
                    // For messages the adapter is cleared but the list stays visible, so the
                    // web-search header remains reachable.
                    mAdapter.clear();
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.GONE);
                }
            }
        } else {
            IcbuTrack.icbuMonitorTrack("renderSearchView", new TrackMap().addMap("status", "fail").addMap("error", "data is not list"));
        }
    }

    /**
     * 下一页数据渲染
     */
    @Override
    public void updateNextPageView(int type, Object obj) {
        // The pull-up spinner is stopped first, so it ends even when the page turns out to be
        // empty.
        coPullToRefreshView.setRefreshComplete(null);
        mStatusLayout.setVisibility(View.GONE);
        ArrayList<SearchGroup> list = (ArrayList) obj;

        // Only the first group of the page is appended; an empty page leaves hasMore unchanged, so
        // the footer stays enabled.
        if (list.size() > 0) {

            SearchGroup data = list.get(0);
            mAdapter.addNextPageData(data);

            setHasMore(data.isHasMore());
        }
    }

    @Override
    public void onKeyWordsChange(String searchKey, String type) {
        // An empty key switches to the home page and drops the key and the old results; mAdapter
        // is null if the view was never created.
        if (StringUtils.isEmpty(searchKey)) {
            pageTransaction.switchFragment("SearchHomePageFragment", searchKey);
            hideSearchFromWeb();

            this.mKey = null;
            if (mAdapter != null) {
                mAdapter.clear();
            }
        } else {
            // An unchanged key is ignored, so retyping the same text does not start a new request.
            if (!StringUtils.equals(mKey, searchKey)) {
                mKey = searchKey;
                loadSearchData();

                showSearchFromWeb();
            }
        }
    }

    /**
     * 获取某一个类目中的某一个row
     *
     * @param groupPosition 类目的位置
     * @param childPosition row的位置
     */
    @Override
    protected Object getChild(int groupPosition, int childPosition) {
        return mAdapter.getChild(groupPosition, childPosition);
    }

    @Override
    public void onDataChanged(final int groupPositon, final int childPosition) {
        // Posted to mHandler so onDataChangedImp finishes before notifyDataSetChanged redraws the
        // list, both on the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onDataChangedImp(groupPositon, childPosition);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    public void refresh() {
        loadSearchData();
    }

    /**
     * 请求搜索数据
     */
    private void loadSearchData() {
        // Null checks let refresh or onKeyWordsChange run before onCreateView; the list stays
        // hidden until updateView shows it.
        if (presenter != null) {
            presenter.loadData(mKey);
        }

        if (mListView != null) {
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFail(int type, final String errorMsg) {
        // errorMsg is not shown; the list is hidden and the status layout is switched to status 3.
        mListView.setVisibility(View.GONE);
        mStatusLayout.setStatus(3);
    }

    /**
     * 设置scrollView是否可以加载更多
     */
    private void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        coPullToRefreshView.setEnableFooter(hasMore);
    }

    private void showSearchFromWeb() {
        // getActivity is checked because getString needs an attached fragment; the message hint
        // also embeds the current mKey.
        if (searchFromWeb != null && tvSearchWeb != null && getActivity() != null) {
            if (StringUtils.equals(getBizType(), "message")) {
                String webNameTip = getString(R.string.search_from_web_contact, mKey);
                tvSearchWeb.setText(webNameTip);
            } else if (StringUtils.equals(getBizType(), "question")) {
                tvSearchWeb.setText(Html.fromHtml(getString(R.string.qa_ask_from_web)));
            }
            tvSearchWeb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化从网页搜索的列表头部
     */
    private void initSearchFromWebView() {

        // Only "message" and "question" get the header, and each type gets its own click target.
        if (StringUtils.equals(getBizType(), "message") | StringUtils.equals(getBizType(), "question")) {

            searchFromWeb = LayoutInflater.from(getContext()).inflate(R.layout.search_from_web, mListView, false);
            searchFromWeb.setPadding(0, 0, 0, Utils.dp2px(12f));
            tvSearchWeb = (AppCompatTextView) searchFromWeb.findViewById(R.id.tv_search_more);
            // The hint text stays hidden until the first showSearchFromWeb call.
            tvSearchWeb.setVisibility(View.GONE);
            if (StringUtils.equals(getBizType(), "message")) {
                searchFromWeb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataController.searchContactFromWeb(getActivity(), mKey);
                    }
                });
            } else if (StringUtils.equals(getBizType(), "question")) {
                searchFromWeb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataController.visitQAAskPage(getKeyWord());
                    }
                });
            }
            mListView.addHeaderView(searchFromWeb);
        }
    }

    /**
     * Only the hint text is hidden; the header view itself stays in the list and can still be
     * clicked.
     */
    private void hideSearchFromWeb() {
        if (tvSearchWeb != null) {
            tvSearchWeb.setVisibility(View.GONE);
        }
    }
}
