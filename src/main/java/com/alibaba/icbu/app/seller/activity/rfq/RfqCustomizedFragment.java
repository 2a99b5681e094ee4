/*
 * Lists customized RFQs, either the recommended list when no keyword is set or search results for
 * a keyword, with pull-to-refresh and paged load-more. initBodyControl builds the views, creates
 * RfqCustomizedListPresenter and starts loading the first page. The presenter reports back through
 * onDataLoaded or onLoadDataError. isUpPulling and isDownPulling allow only one request at a time,
 * and mPageIndex picks the page offset; both callbacks clear the flags. setKeyword must be called
 * before the view is built.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentMaterialParentBase;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Intent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.marketing.DividerItemDecoration;
import com.alibaba.icbu.app.seller.activity.rfq.adapter.RfqCustomizedListAdapter;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.CustomizedRfqListEntity;
import com.alibaba.icbu.app.seller.activity.rfq.presenter.RfqCustomizedListPresenter;
import com.alibaba.icbu.app.seller.present.common.noneview.CommonNoneView;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

/**
 * 定制询盘列表页
 */
public class RfqCustomizedFragment extends FragmentMaterialParentBase implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerViewExtended.OnLoadMoreListener {
	/**
	 * Together with isDownPulling, this keeps at most one request in flight; both are set before a
	 * request and cleared only in onDataLoaded or onLoadDataError.
	 */
	private boolean isUpPulling; //加载更多
	private boolean isDownPulling; //下拉刷新
	private String mKeyword; //搜索关键词
	/**
	 * Sent along with each request; after a first page arrives it is replaced by the server's
	 * search flag.
	 */
	private boolean mIsSearch; //是否属于 search=true:搜索出来的推荐询盘列表
	/**
	 * Start offset is mPageIndex * mPageSize; for example page 2 starts at item 40.
	 */
	private int mPageIndex = 0; //分页起始值
	private int mPageSize = 20; //分页页大小

	private RfqCustomizedListPresenter mDataPresenter; // 询盘数据拉取:初始化，加载更多，下拉刷新

	private TextView mTvKeyword; // 询盘搜索的关键词
	private View mViewKeyword; //点击进入询盘搜索页的视图
	private SwipeRefreshLayout mSwipeRefreshLayout; //下拉刷新
	private RecyclerViewExtended mRecycleView; //可上拉加载更多的recycleview
	private RfqCustomizedListAdapter mDataAdapter; //询盘列表数据的适配器

	private View mNetworkUnavailableView; //网络不可用的提示和刷新布局
	private Button mNetworkUnavailableRefreshBtn; //刷新重新加载数据按钮
	private CommonNoneView mNoVisitorView; //搜索无记录的提示布局
	/**
	 * Created only when the keyword is empty, so it stays null on keyword searches and every title
	 * update checks for null.
	 */
	TextView mTvListTitle; //列表标题：搜索词为空的推荐询盘 或者 搜索有结果的询盘总数


	/**
	 * Only takes effect if called before initBodyControl, which reads mKeyword to pick the header
	 * layout and the first request.
	 */
	public void setKeyword(String keyword) {
		this.mKeyword = keyword;
	}

	@Override
	public void initBodyControl(View rootView) {
		super.initBodyControl(rootView);
		mTvKeyword = (TextView) rootView.findViewById(R.id.id_tv_keyword_layout_rfq_customized_list);
		mViewKeyword = rootView.findViewById(R.id.layout_search_layout_rfq_customized_list);
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh_layout_rfq_customized_list);
		mRecycleView = (RecyclerViewExtended) rootView.findViewById(R.id.rcv_visitor_list_layout_rfq_customized_list);

		mNetworkUnavailableView = rootView.findViewById(R.id.id_view_network_unavailable_display_layout_rfq_customized_list);
		mNetworkUnavailableView.setVisibility(View.GONE);
		mNetworkUnavailableRefreshBtn = (Button) rootView.findViewById(R.id.id_refresh_network_unavailable_tips);
		mNetworkUnavailableRefreshBtn.setOnClickListener(this);
		mNoVisitorView = (CommonNoneView)rootView.findViewById(R.id.id_cnv_no_rfq_layout_rfq_customized_list);
		mNoVisitorView.setVisibility(View.GONE);

		//RecycleView相关配置
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecycleView.setLayoutManager(linearLayoutManager);
		mRecycleView.setOnLoadMoreListener(this);

		//下拉刷新做相关配置
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
		mSwipeRefreshLayout.setOnRefreshListener(this);

		//设置数据适配器
		mDataAdapter = new RfqCustomizedListAdapter(getActivity(), getPageInfo());
		mRecycleView.setAdapter(mDataAdapter);
		//设置分割线
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity());
		dividerItemDecoration.setDivider(R.color.color_standard_N1_6);
		mRecycleView.addItemDecoration(dividerItemDecoration);

		//拉去询盘列表数据presenter
		mDataPresenter = new RfqCustomizedListPresenter(this);

		//设置样式
		if (!TextUtils.isEmpty(mKeyword)) {
			mTvKeyword.setText(mKeyword);
		} else {
			// Set to "" so later requests get a non-null keyword; the title header is added only
			// for this recommended-list case.
			mKeyword = "";
			//列表标题头部
			mTvListTitle = new TextView(getActivity());
			ViewGroup.LayoutParams headParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int padding = getResources().getDimensionPixelSize(R.dimen.dimen_standard_s3);
			mTvListTitle.setLayoutParams(headParams);
			mTvListTitle.setPadding(padding, padding, padding, padding);
			mTvListTitle.setGravity(Gravity.CENTER);
			mTvListTitle.setTextColor(getResources().getColor(R.color.color_standard_N2_3));
			mTvListTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_md_text_size_footnote));
			mTvListTitle.setBackgroundColor(getResources().getColor(R.color.background_color));
			mRecycleView.addHeaderView(mTvListTitle);
		}
		mViewKeyword.setOnClickListener(this);

		//下拉刷新获取询盘数据
		refreshDataByDrag();

	}


	/**
	 * 显示刷新状态并加载第一页数据
	 */
	private void refreshDataByDrag() {
		if (null != mSwipeRefreshLayout) {
			// Only the spinner is posted to the view's queue; onRefresh below starts the request
			// right away.
			mSwipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(true);
				}
			});
		}
		onRefresh();
	}

	/**
	 * 下拉加载
	 */
	@Override
	public void onRefresh() {
		// If nothing is loading, resets to page 0 and requests from offset 0. If a load-more is
		// running, the gesture's spinner is stopped without a request. If a refresh is already
		// running, nothing happens.
		if (!isUpPulling && !isDownPulling) {
			isDownPulling = true;
			mPageIndex = 0;  //重置分页起始页
			int startIndex = mPageIndex * mPageSize;
			if (!TextUtils.isEmpty(mKeyword)) {
				// Only a non-empty keyword forces search mode here; with an empty keyword the flag
				// keeps the value from the last response.
				mIsSearch = true;
			}
			mDataPresenter.getCustomizedRfqList(mKeyword, mIsSearch, startIndex, mPageSize);
		} else if (!isDownPulling) {
			mSwipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			});
		}
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		if (!isUpPulling && !isDownPulling) {
			isUpPulling = true;
			// The index is raised before the request; for example, going from page 0 to page 1
			// requests offset 20. onLoadDataError lowers it again if the request fails.
			mPageIndex++;
			int startIndex = mPageIndex * mPageSize;
			mDataPresenter.getCustomizedRfqList(mKeyword, mIsSearch, startIndex, mPageSize);
		}
	}

	/**
	 * 获取询盘列表实体数据
	 */
	public void onDataLoaded(CustomizedRfqListEntity customizedRfqListEntity) {
		if (customizedRfqListEntity != null) {
			// Page 0 means this response answers a refresh: it replaces the list and resets the
			// error and empty views. Any later page is appended instead.
			if (0 == mPageIndex) {
				mNetworkUnavailableView.setVisibility(View.GONE);
				mNoVisitorView.setVisibility(View.GONE);
				mRecycleView.setVisibility(View.VISIBLE);
				// The server decides whether this is a recommended list or a search result, and
				// later load-more requests reuse that flag.
				mIsSearch = customizedRfqListEntity.search;
				if (customizedRfqListEntity.requestList != null && customizedRfqListEntity.requestList.size() > 0) {
					mDataAdapter.setArrayList(customizedRfqListEntity.requestList);
					// 分页下载数据加载完，更新
					mRecycleView.onLoadCompletedAction(mPageIndex, mPageSize, customizedRfqListEntity.requestList.size());
					// An empty keyword with the server's search flag set means the recommended
					// list; otherwise the search-result title is shown.
					if (TextUtils.isEmpty(mKeyword) && mIsSearch) {
						//从未搜索直接进入定制询盘列表页，显示推荐列表
						if (null != mTvListTitle) {
							String recommendTitle = getResources().getString(R.string.rfq_customized_notice_no_commend);
							mTvListTitle.setText(recommendTitle);
						}
					} else {
						//显示搜索结果标题
						if (null != mTvListTitle) {
							String searchTitle = getResources().getString(R.string.number_search_customized_rfq);
							mTvListTitle.setText(searchTitle);
						}
					}
					mSwipeRefreshLayout.setRefreshing(false);
					int requestTotals = customizedRfqListEntity.requestList.size();
				} else {
					// An empty first page swaps the list for the no-record view.
					mNoVisitorView.setVisibility(View.VISIBLE);
					mRecycleView.setVisibility(View.GONE);
					mSwipeRefreshLayout.setRefreshing(false);
				}
				reportFullyDisplayed();
			} else {
				// For a later page, a null list counts as zero loaded items.
				int loadedCount = 0;
				if (customizedRfqListEntity.requestList != null) {
					mDataAdapter.addArrayList(customizedRfqListEntity.requestList);
					loadedCount = customizedRfqListEntity.requestList.size();
				}
				mRecycleView.onLoadCompletedAction(mPageIndex, mPageSize, loadedCount);
			}
		}
		// Flags are cleared even for a null entity, so a null response ends the request without
		// changing the views.
		isUpPulling = false;
		isDownPulling = false;
	}

	/**
	 * 接口加载错误，在界面提示服务器异常
	 */
	public void onLoadDataError(String msg) {
		if (msg != null) {
			showToastMessage(msg, Toast.LENGTH_LONG);
		}
		// Only a failed first page replaces the list with the network view; a failed load-more
		// keeps the rows already shown.
		if (0  == mPageIndex) {
			mNetworkUnavailableView.setVisibility(View.VISIBLE);
			mRecycleView.setVisibility(View.GONE);
			mSwipeRefreshLayout.setRefreshing(false);
		}
		// Undoes the increment from onLoadMore so the next load-more asks for the same page again;
		// for example, if page 1 fails, the index returns to 0 and the retry again requests offset
		// 20.
		if (isUpPulling) {
			mPageIndex--;
		}
		isUpPulling = false;
		isDownPulling = false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.id_refresh_network_unavailable_tips:
				// The retry button reuses the pull-to-refresh path, spinner included.
				refreshDataByDrag();
				break;
			case R.id.layout_search_layout_rfq_customized_list:
				//跳转到询盘搜索页面
				BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "search", null);
				Intent rfqCustomizedSearchIntent = new Intent(getActivity(), RFQCustomizedSearchActivity.class);
				startActivity(rfqCustomizedSearchIntent);
				break;
			default:
				break;
		}
	}

	@Override
	public int getLayoutContent() {
		return R.layout.layout_rfq_customized_list;
	}

	@Override
	public void onDestroy() {
		if (mDataPresenter != null) {
			// The presenter is told before the fragment's own teardown runs.
			mDataPresenter.onViewerDestroy();
		}
		super.onDestroy();
	}

	@Override
	public PageTrackInfo getPageInfo() {
		// The tracking page name depends on whether a keyword is set.
		PageTrackInfo pageInfo = TextUtils.isEmpty(mKeyword) ? new PageTrackInfo("CustomizedRfqList") : new PageTrackInfo("CustomizedRfqSearchResultList");
		return pageInfo;
	}
}
