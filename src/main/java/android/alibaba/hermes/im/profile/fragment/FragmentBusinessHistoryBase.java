/*
 * Base fragment for a paged, lazily loaded history list for one seller member. It inflates a
 * vertical RecyclerView once and starts the first fetch only when the view exists and the fragment
 * is visible; after that, it fetches another page each time the list asks to load more. Each fetch
 * runs the subclass's realFetchData as a job on the network queue. Success goes to
 * onRequestSuccess and then the subclass's showDataList, and failure goes to onRequestError and
 * then onLoadError. Subclasses share mLoading, mCurrentPage and isDataInitiated, and must clear
 * mLoading in showDataList.
 */
package android.alibaba.hermes.im.profile.fragment;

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

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

public abstract class FragmentBusinessHistoryBase<T, E> extends ParentBaseFragment implements RecyclerViewExtended.OnLoadMoreListener, OnItemClickListener {

    protected RecyclerViewExtended mRecyclerView;

    protected RecyclerViewBaseAdapter<E> mRecyclerViewAdapter;

    protected ViewStub mEmptyView;

    protected View mErrorViewContainer;

    /**
     * Set when a fetch starts and cleared by onLoadError or the subclass's showDataList; while it
     * is set, both onLoadMore and initFetchData do nothing.
     */
    protected boolean mLoading;

    private View rootView;

    protected boolean isViewInitiated = false;//判断view是否加载完毕
    protected boolean isVisibleToUser = false;//判断当前fragment是否可被看见
    /**
     * Subclasses set this only when a non-empty page arrives, so an empty or failed first load
     * lets a later visibility change try again.
     */
    protected boolean isDataInitiated = false;

    /**
     * Stays empty until setSellerMemberId is called; while it is empty the subclasses return null
     * from realFetchData instead of requesting.
     */
    protected String mSellerMemberId = "";

    /**
     * Zero-based page index: onLoadMore raises it before fetching, onLoadError lowers it again,
     * and page 0 makes subclasses replace the list rather than append to it.
     */
    protected int mCurrentPage = 0;

    public FragmentBusinessHistoryBase() {
    }

    protected abstract RecyclerViewBaseAdapter createRecyclerViewAdapter();

    protected abstract T realFetchData() throws Exception;

    protected abstract void showDataList(T results);

    protected abstract void setNoItemText(TextView textView);

    protected abstract void onItemClicked(int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across calls so the adapter and its items survive; later calls
        // only mark the view ready and retry the first fetch.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_business_history_orders, container, false);
            mErrorViewContainer = rootView.findViewById(R.id.id_item_error_view_container);
            mRecyclerView = (RecyclerViewExtended) rootView.findViewById(R.id.id_order_list);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setOnLoadMoreListener(this);
            mRecyclerViewAdapter = createRecyclerViewAdapter();
            mRecyclerView.setAdapter(mRecyclerViewAdapter);
            mRecyclerViewAdapter.setOnItemClickListener(this);
        }
        // initFetchData needs both this flag and visibility, so a visibility hint that arrives
        // before the view exists fetches nothing until this point.
        isViewInitiated = true;
        initFetchData();
        return rootView;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built once and reused, with behavix tracking turned off for this page.
        if (mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("BusinessCard");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Only retries when connected; becoming visible while offline leaves the first load to
        // onCreateView or a later hint.
        if (isNetworkConnected()) {
            initFetchData();
        }
    }

    @Override
    public void onLoadMore() {
        if (mLoading) {
            return;
        }
        // Raised before the fetch so the subclass sees the new page, and rolled back in
        // onLoadError on failure: if page 2 fails the index returns to 1, and the next load-more
        // asks for 2 again.
        mCurrentPage++;
        fetchData();
    }

    public boolean initFetchData() {
        if (isVisibleToUser && isViewInitiated && !isDataInitiated && !mLoading) {
            // Hides any earlier error and empty state before the first load so that only the
            // loading control shows.
            mErrorViewContainer.setVisibility(View.GONE);
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
            fetchData();
            return true;
        }
        return false;
    }

    private void fetchData() {
        mLoading = true;
        // The loading control appears only when nothing is listed yet, so loading later pages does
        // not cover items already shown.
        if (mRecyclerViewAdapter.getArrayList() == null || mRecyclerViewAdapter.getArrayList().isEmpty()) {
            showLoadingControl();
        }

        Async.on(this, new Job<T>() {
                    @Override
                    public T doJob() throws Exception {
                        return realFetchData();
                    }
                }).success(new Success<T>() {
                    @Override
                    public void result(T data) {
                        onRequestSuccess();
                        showDataList(data);
                    }
                })
                .error(new android.nirvana.core.async.contracts.Error() {
                    @Override
                    public void error(Exception exception) {
                        // Both hooks receive the exception message, which may be null.
                        onRequestError(exception.getMessage());
                        onLoadError(exception.getMessage());
                    }
                })
                .fire(Queues.obtainNetworkQueue());
    }

    protected void onRequestSuccess() {

    }

    protected void onRequestError(String message) {

    }

    public void onLoadError(String message) {
        mLoading = false;
        dismisLoadingControl();
        // Guarded so that a failed first page leaves the index at 0 instead of going negative.
        if (mCurrentPage > 0) {
            mCurrentPage--;
        }
        // Items already shown are kept after a failed page; only an empty list switches to the
        // empty view.
        if (mRecyclerViewAdapter.getArrayList() == null || mRecyclerViewAdapter.getArrayList().isEmpty()) {
            displayEmptyView();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Rejects positions past the adapter's list, so onItemClicked can index the list directly.
        if (mRecyclerViewAdapter != null && mRecyclerViewAdapter.getArrayList() != null && position < mRecyclerViewAdapter.getArrayList().size()) {
            onItemClicked(position);
        }
    }

    protected void displayEmptyView() {
        mErrorViewContainer.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);

        // The stub is looked up and inflated on first use only; after that, only its visibility is
        // toggled, which a ViewStub passes on to the view it inflated.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            inflateEmptyView();
        }
    }

    private void inflateEmptyView() {
        mEmptyView = (ViewStub) rootView.findViewById(R.id.id_view_no_item);
        View view = mEmptyView.inflate();
        setNoItemText((TextView) view.findViewById(R.id.id_no_data_title));
        ImageView imageView = (ImageView) view.findViewById(R.id.id_no_data_image);
        // On low-level devices the illustration is skipped by hiding the image and clearing its
        // resource.
        if (NirvanaDevice.isLowLevelDevice()) {
            imageView.setVisibility(View.GONE);
            imageView.setImageResource(0);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_no_item);
        }
    }

    /**
     * item 长按相应的代码
     *
     * @param view     点击的子View
     * @param position 所在的位置
     */
    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    public void setSellerMemberId(String mSellerMemberId) {
        this.mSellerMemberId = mSellerMemberId;
    }
}
