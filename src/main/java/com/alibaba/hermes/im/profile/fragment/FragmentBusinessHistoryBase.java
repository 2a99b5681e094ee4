/*
 * Base for paged business-history lists: it builds a RecyclerView page, loads data in the
 * background, and shows a loading or empty state. The first load starts only once the view exists
 * and the page is visible to the user, whichever of onCreateView and setUserVisibleHint comes
 * last. Later pages load from onLoadMore. A subclass supplies the adapter, the background fetch in
 * realFetchData, and the rendering in showDataList. On failure, onLoadError rolls back the page
 * counter and shows the empty view when the list has no rows.
 */
package com.alibaba.hermes.im.profile.fragment;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

/**
 * T is the result type returned by realFetchData. E is the row type held by the adapter.
 */
public abstract class FragmentBusinessHistoryBase<T, E> extends ParentBaseFragment
    implements RecyclerViewExtended.OnLoadMoreListener, OnItemClickListener {
    protected boolean isViewInitiated = false;
    protected boolean isVisibleToUser = false;
    /**
     * isDataInitiated is only read here. While it is false, each visibility or view-creation event
     * can start the first load again.
     */
    protected boolean isDataInitiated = false;
    protected String mTargetAliId = "";
    @Deprecated
    protected String mTargetLoginId = "";
    protected String mChatToken;

    /**
     * This counter starts at 0 and is raised by onLoadMore before each extra fetch. onLoadError
     * lowers it again, but never below 0.
     */
    protected int mCurrentPage = 0;

    protected ViewStub mEmptyView;
    protected RecyclerViewExtended mRecyclerView;
    protected View mErrorViewContainer;
    protected RecyclerViewBaseAdapter<E> mRecyclerViewAdapter;
    private View rootView;

    /**
     * True from the start of a fetch. It blocks a second initial load and any load-more until it
     * is cleared. onLoadError clears it here.
     */
    protected boolean mLoading;

    /**
     * Read external data, display them.
     *
     * @param result display data.
     */
    public abstract void showDataList(T result);

    /**
     * Call it when read data fail.
     */
    public void onRequestError(String errorMessage) {
    }

    /**
     * Call it when read data success.
     */
    public void onRequestSuccess() {
    }

    /**
     * The action when user open an item.
     *
     * @param position which row in {@link RecyclerViewBaseAdapter#getItem(int)}.
     */
    public abstract void onItemClicked(int position);

    @NonNull
    public abstract RecyclerViewBaseAdapter createRecyclerViewAdapter();

    /**
     * Set empty view`s text.
     *
     * @param textView when state is empty, text view will be displayed.
     */
    public abstract void setNoItemText(TextView textView);

    /**
     * Called inside the background job fired on the network queue, so it may block. A thrown
     * exception is routed to onRequestError and then onLoadError.
     */
    public abstract T realFetchData() throws Exception;

    /**
     * Example: if fetching page 2 fails, mCurrentPage drops back to 1, so the next onLoadMore asks
     * for page 2 again. The empty view appears only when no rows have been loaded at all.
     */
    public void onLoadError(String errorMessage) {
        mLoading = false;

        dismisLoadingControl();

        if (mCurrentPage > 0) {
            mCurrentPage--;
        }

        if (mRecyclerViewAdapter.getArrayList() == null || mRecyclerViewAdapter.getArrayList().isEmpty()) {
            displayEmptyView();
        }
    }

    /**
     * Display the loading view and fetch external data.
     */
    public boolean initFetchData() {
        // Example: if setUserVisibleHint(true) arrives before onCreateView, isViewInitiated is
        // still false and nothing loads. onCreateView then calls this again and the fetch starts.
        if (isVisibleToUser && isViewInitiated && !isDataInitiated && !mLoading) {
            mErrorViewContainer.setVisibility(View.GONE);

            if (null != mEmptyView) {
                mEmptyView.setVisibility(View.GONE);
            }

            fetchData();
            return true;
        }
        return false;
    }

    private void fetchData() {
        mLoading = true;
        // The loading control covers only an empty list, so a load-more fetch leaves the rows
        // already shown on screen.
        if (mRecyclerViewAdapter.getArrayList() == null || mRecyclerViewAdapter.getArrayList().isEmpty()) {
            showLoadingControl();
        }

        // The job is bound to this fragment through Async.on. On success the hooks run in the
        // order onRequestSuccess, then showDataList.
        Async.on(this, new Job<T>() {
            @Override
            public T doJob() throws Exception {
                return realFetchData();
            }
        }).success(new Success<T>() {
            @Override
            public void result(T result) {
                onRequestSuccess();
                showDataList(result);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                onRequestError(e.getMessage());
                onLoadError(e.getMessage());
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * The ViewStub can be inflated only once, so this runs only on the first call to
     * displayEmptyView. mEmptyView keeps the stub, and later visibility changes on it apply to the
     * inflated layout.
     */
    private void inflateEmptyView() {
        mEmptyView = (ViewStub)rootView.findViewById(R.id.id_view_no_item);
        View mEmptyViewChild = mEmptyView.inflate();

        TextView mNoDataTitle = mEmptyViewChild.findViewById(R.id.id_no_data_title);
        setNoItemText(mNoDataTitle);

        ImageView mNoDataImageView = mEmptyViewChild.findViewById(R.id.id_no_data_image);
        // On low-level devices the illustration is hidden and its drawable cleared, so the image
        // is not loaded there.
        if (NirvanaDevice.isLowLevelDevice()) {
            mNoDataImageView.setVisibility(View.GONE);
            mNoDataImageView.setImageResource(0);
        } else {
            mNoDataImageView.setVisibility(View.VISIBLE);
            mNoDataImageView.setImageResource(R.drawable.ic_no_item);
        }
    }

    public void displayEmptyView() {
        mErrorViewContainer.setVisibility(View.VISIBLE);

        mRecyclerView.setVisibility(View.GONE);

        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            inflateEmptyView();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so the adapter, layout manager and
        // listeners are set up once. isViewInitiated is still set and a load attempted on every
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_business_history_orders, container, false);
            mErrorViewContainer = rootView.findViewById(R.id.id_item_error_view_container);
            mRecyclerView = (RecyclerViewExtended) rootView.findViewById(R.id.id_order_list);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setOnLoadMoreListener(this);
            mRecyclerViewAdapter = createRecyclerViewAdapter();
            mRecyclerView.setAdapter(mRecyclerViewAdapter);
            mRecyclerViewAdapter.setOnItemClickListener(this);
        }

        isViewInitiated = true;
        initFetchData();

        return rootView;
    }

    @Override
    public void onItemClick(View v, int position) {
        // Clicks at positions past the end of the list, or before an adapter or list exists, are
        // ignored instead of reaching onItemClicked.
        if (mRecyclerViewAdapter == null
            || mRecyclerViewAdapter.getArrayList() == null
            || position >= mRecyclerViewAdapter.getArrayList().size()) {
            return;
        }
        onItemClicked(position);
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        return false;
    }

    @Override
    public void onLoadMore() {
        // A load-more during any fetch is dropped without changing mCurrentPage, so pages are
        // never skipped.
        if (mLoading) {
            return;
        }
        mCurrentPage++;
        fetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The visibility flag is always recorded. Only the fetch is skipped when there is no
        // network connection.
        this.isVisibleToUser = isVisibleToUser;

        if (!isNetworkConnected()) {
            return;
        }

        initFetchData();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("BusinessCard");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }
}
