/*
 * Shows a paged, pull-to-refresh list of knock messages, fetched ten rows at a time on a
 * background task. onRefresh and onLoadMore each set a busy flag and move the row offset
 * mStartRow, then requestQuickQuotationList starts GetKnockList. Its result returns on the main
 * thread to onRequestQuickQuotationList, which clears both flags and either replaces or appends
 * the adapter's rows. The fragment registers with the KnockPresenter singleton in initBodyControl
 * and unregisters in onDestroyView, and read or reply events from it mark matching rows in place.
 * The background fetch casts the hosting activity to ActivityQuickQuotationList to read the list
 * type.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.activity.ActivityQuickQuotationList;
import android.alibaba.hermes.msgbox.adapter.AdapterQuickQuotation;
import android.alibaba.hermes.msgbox.presenter.KnockPresenter;
import android.alibaba.hermes.msgbox.sdk.biz.BizKnock;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockListBean;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentMaterialParentBase;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;
import java.util.List;

public class FragmentQuickQuotationList extends FragmentMaterialParentBase implements KnockPresenter.OnKnockMessageStateChangeListener,
		SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener, OnItemClickListener {

	/**
	 * Rows asked for per request; mStartRow always moves in steps of this size.
	 */
	private final int PAGE_SIZE = 10;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerViewExtended mRecyclerViewExtended;
	private AdapterQuickQuotation mQuickQuotationAdapter;
	private View mEmptyView;

	/**
	 * Both flags block overlapping requests: each is set before a fetch starts, and both are
	 * cleared in onRequestQuickQuotationList whatever the outcome.
	 */
	private boolean isDownPulling;  //是否下拉加载
	private boolean isLoadingMore;   //是否上拉加载
	/**
	 * Row offset sent to the server. Zero means the first page, which the result handler uses to
	 * choose between replacing and appending; after two load-mores it is 20.
	 */
	private int mStartRow;

	public FragmentQuickQuotationList() {
		super();
	}

	public static FragmentQuickQuotationList newInstance() {
		FragmentQuickQuotationList fragment = new FragmentQuickQuotationList();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getLayoutContent() {
		return R.layout.fragment_quick_quotation;
	}

	@Override
	public void initBodyControl(View rootView) {
		super.initBodyControl(rootView);
		// Inflated without attaching, then added by hand, so the root view must be a ViewGroup; it
		// stays hidden until a first page comes back empty.
		mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_pull_lv, (ViewGroup) rootView, false);
		((ViewGroup) rootView).addView(mEmptyView);
		mEmptyView.setVisibility(View.GONE);

		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fg_quick_quotation_swipe);
		mRecyclerViewExtended = (RecyclerViewExtended) rootView.findViewById(R.id.fg_quick_quotation_rv);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
		mRecyclerViewExtended.setLayoutManager(linearLayoutManager);

		mQuickQuotationAdapter = new AdapterQuickQuotation(getActivity());
		mRecyclerViewExtended.setAdapter(mQuickQuotationAdapter);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mRecyclerViewExtended.setOnLoadMoreListener(this);

		mQuickQuotationAdapter.setOnItemClickListener(this);

		// Must stay paired with the removal in onDestroyView so the presenter stops calling back
		// into this fragment once its view is gone.
		KnockPresenter.getInstance().addKnockMessageStateChangeListener(this);
	}

	@Override
	public void onDestroyView() {
		KnockPresenter.getInstance().removeKnockMessageStateChangeListener(this);
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (HermesConstants.isSellerAppStyle()) {
			mSwipeRefreshLayout.setColorSchemeResources(R.color.md_material_blue_800);
		} else {
			mSwipeRefreshLayout.setColorSchemeResources(R.color.orange);
		}

		if (isNetworkConnected()) {
			// The spinner is turned on through post so it is set after the layout is attached,
			// while the request itself starts at once.
			mSwipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(true);
				}
			});
			onRefresh();
		} else {
			// Offline start: the base class shows its network-unavailable view (enabled by
			// isNeedDisplayNetworkUnavailable) and no request is made.
			displayNetworkUnavailable(mFragmentView);
		}
	}

	@Override
	public boolean isNeedDisplayNetworkUnavailable() {
		return true;
	}

	@Override
	public void onCallRefreshAction() {
		super.onCallRefreshAction();
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
			}
		});
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Ignored while any fetch is in flight; otherwise the offset resets to 0 so the result
		// replaces the list, and the activity is asked to reload its filter.
		if (isLoadingMore || isDownPulling) {
			return;
		}
		isDownPulling = true;
		mStartRow = 0;
		requestQuickQuotationList();

		refreshTitleType();
	}

	public void switchTitleRefresh() {
		if (getActivity() == null || getActivity().isFinishing() || mSwipeRefreshLayout == null) {
			return;
		}

		// Skips when the spinner already shows, since a refresh is then under way and onRefresh
		// would return early anyway.
		if (!mSwipeRefreshLayout.isRefreshing()) {
			mSwipeRefreshLayout.setRefreshing(true);

			onRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (isLoadingMore || isDownPulling) {
			return;
		}
		isLoadingMore = true;
		// The offset is advanced before the request, e.g. 0 to 10; if that page comes back empty,
		// the result handler moves it back by PAGE_SIZE.
		mStartRow += PAGE_SIZE;
		requestQuickQuotationList();

		refreshTitleType();
	}

	@Override
	public void onItemClick(View view, int position) {
		// Opens the detail page for the tapped row using its id as a string and its encrypted id,
		// then logs an item_click event under this page's name.
		KnockListBean bean = mQuickQuotationAdapter.getItem(position);
		if (bean == null || mQuickQuotationAdapter == null) {
			return;
		}

		AliSourcingHermesRouteImpl implInstance = AliSourcingHermesRouteImpl.getInstance();
		Intent toIntent = implInstance.jumpToPageKnockMessageDetail(getActivity(), String.valueOf(bean.getKnockId()),
				bean.getKnockEncryId(), null);
		startActivity(toIntent);
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "item_click", 0);
	}

	@Override
	public boolean onItemLongClick(View view, int position) {
		return false;
	}

	public void requestQuickQuotationList() {
		// first argument is the task priority
		new GetKnockList().execute(2, new Void[0]);
	}

	/**
	 * doInBackground reads mStartRow and PAGE_SIZE when it runs. Any exception is printed and
	 * yields null, which the result handler treats like an empty page.
	 */
	class GetKnockList extends AsyncTask<Void, Void, ArrayList<KnockListBean>> {

		@Override
		protected ArrayList<KnockListBean> doInBackground(Void... params) {
			ArrayList<KnockListBean> arrayList = null;
			try {
				arrayList = BizKnock.getInstance().getKnockList(getActivity(),
						((ActivityQuickQuotationList) getActivity()).getType(), String.valueOf(mStartRow), String.valueOf(PAGE_SIZE));
			} catch (InvokeException e) {
				e.printStackTrace();
			} catch (ServerStatusException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return arrayList;
		}

		@Override
		protected void onPostExecute(ArrayList<KnockListBean> knockListBeen) {
			super.onPostExecute(knockListBeen);
			onRequestQuickQuotationList(knockListBeen);
		}
	}

	public void onRequestQuickQuotationList(ArrayList<KnockListBean> knockListBeen) {
		// Skips all view work when the activity is gone; the flags then stay set.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}

		mSwipeRefreshLayout.setRefreshing(false);
		isLoadingMore = false;
		isDownPulling = false;

		// First page empty: the list is hidden and the empty view shown. Later page empty: the
		// offset rolls back, e.g. 30 to 20, so the next load-more asks for the same rows, and the
		// RecyclerView is told the load failed.
		if (knockListBeen == null || knockListBeen.size() == 0) {
			if (mStartRow == 0) {
				mSwipeRefreshLayout.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.VISIBLE);
			} else {
				mStartRow -= PAGE_SIZE;
				mRecyclerViewExtended.onLoadError(mStartRow);
			}
		} else {
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			// Offset 0 replaces the adapter's rows and any other offset appends. The offset, page
			// size and returned count are passed on so the RecyclerView can finish its load state.
			if (mStartRow == 0) {
				mQuickQuotationAdapter.setArrayList(knockListBeen);
			} else {
				mQuickQuotationAdapter.addArrayList(knockListBeen);
			}
			mRecyclerViewExtended.onLoadCompletedAction(mStartRow, PAGE_SIZE, knockListBeen.size());
			reportFullyDisplayed();
		}
	}

	@Override
	public void onKnockMessageRead(String knock_id) {
		refreshTitleType();

		if (mQuickQuotationAdapter != null) {
			List<KnockListBean> arrayList = mQuickQuotationAdapter.getArrayList();
			if (arrayList == null || arrayList.size() == 0) {
				return;
			}
			boolean needRefresh = false;
			for (KnockListBean bean : arrayList) {
				if (String.valueOf(bean.getKnockId()).equals(knock_id)) {
					bean.setReadStatus(true);
					needRefresh = true;
					break;
				}
			}

			if (needRefresh) {
				mQuickQuotationAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onKnockMessageReply(String knock_id) {
		refreshTitleType();

		if (getActivity() == null || getActivity().isFinishing() || mQuickQuotationAdapter == null) {
			return;
		}

		ArrayList<KnockListBean> arrayList = mQuickQuotationAdapter.getArrayList();
		if (arrayList == null || arrayList.size() == 0) {
			return;
		}
		boolean needRefresh = false;
		for (KnockListBean bean : arrayList) {
			if (String.valueOf(bean.getKnockId()).equals(knock_id)) {
				bean.setReplyStatus(true);
				needRefresh = true;
				break;
			}
		}
		if (needRefresh) {
			mQuickQuotationAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Asks the hosting activity to reload its knock list filter; does nothing when the host is
	 * another activity type.
	 */
	private void refreshTitleType() {
		if (getActivity() == null || !(getActivity() instanceof ActivityQuickQuotationList)) {
			return;
		}

		((ActivityQuickQuotationList) getActivity()).requestGetKnockListFilter();
	}

	@Override
	public PageTrackInfo getPageInfo() {
		// Created lazily on first use and reused after that.
		if (mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("QuickQuotaionList");
		}
		return mPageTrackInfo;
	}
}
