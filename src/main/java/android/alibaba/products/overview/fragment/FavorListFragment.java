/*
 * Shows a paged list of favourites with pull-to-refresh, load-more and multi-select deletion, with
 * the data source and texts supplied by subclasses. onRefresh and onLoadMore move the page index
 * and start FavoriteAsyncTask, which fetches one page through onGetFavorList. On success it chains
 * FavoriteCursorAsyncTask, which loads the list cursor and hands it to the adapter. The flags
 * isDownPulling and isUpPulling, together with mPageIndex, keep loads from overlapping. Deletion
 * runs tryDelete, then a confirm dialog, then doDelete's job on the network queue, and a
 * ContentObserver on getDeleteUri lowers the total and reloads from page 1.
 */
package android.alibaba.products.overview.fragment;

import android.alibaba.products.R;
import android.alibaba.products.overview.activity.ActFavorite;
import android.alibaba.products.overview.adapter.FavouriteAdapter;
import android.alibaba.products.overview.sdk.biz.BizFavorite;
import android.alibaba.products.overview.sdk.pojo.FavoriteListCount;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.fragment.FragmentMaterialParentBase;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import com.google.android.material.appbar.AppBarLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

/**
 * T is the adapter type that getAdapter returns; the fragment registers itself as the select,
 * refresh, click and load-more listener of its own views.
 */
public abstract class FavorListFragment<T extends FavouriteAdapter> extends FragmentMaterialParentBase implements FavouriteAdapter.OnSelectListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerViewExtended.OnLoadMoreListener {

    /**
     * Set in initBottomControl by SDK level; showBottomBar and hideBottomBar dereference it, so
     * they need initBottomControl to have run first.
     */
    private BottomAnimation mBottomAnimation;
    /**
     * The same instance getAdapter returned in initBodyControl; onDestroy closes its cursor.
     */
    private FavouriteAdapter mCursorAdapter;
    private RecyclerViewExtended mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MaterialDialog mDeleteDialog;
    /**
     * isDownPulling is set while a refresh runs and isUpPulling while a load-more runs; both are
     * cleared when a load fails, hits an empty page or delivers its cursor.
     */
    private boolean isDownPulling, isUpPulling;
    /**
     * Holds the page index at the moment a refresh starts; it is -1 only before the first refresh.
     */
    private int mPageIndexDown = -1;
    /**
     * One-based page number, turned into a row offset in doInBackground: page 3 with size 20 gives
     * offset 40.
     */
    private int mPageIndex = 1;
    private int mPageSize = 20;
    /**
     * The server total from the last successful page, lowered by mDeleteObserver and reported to
     * mGetCountListener.
     */
    private int mTotalFavorCount = 0;
    private View mDeletesView;
    private View mEmptyView;
    private View mRootView;

    private ActFavorite.GetFavorCountListener mGetCountListener;

    /**
     * Protected so subclasses can read it after setSendCard.
     */
    protected boolean isSendCard;

    public void setSendCard(boolean isSendCard) {
        this.isSendCard = isSendCard;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the view exists so that delete notifications on exactly this URI
        // (descendants excluded) trigger a reload; onDestroy unregisters it.
        getActivity().getContentResolver().registerContentObserver(getDeleteUri(), false, mDeleteObserver);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.layout_frag_favor_product;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load; it uses mSwipeRefreshLayout, so initBodyControl must already have set it.
        asyncData();
    }

    /**
     * When online, shows the spinner and refreshes from page 1; when offline, shows the base
     * class's network-unavailable state on the root view.
     */
    protected void asyncData() {
        if (isNetworkConnected()) {
            // Posted so the spinner is set on the UI thread after pending layout, and only if the
            // activity is still available then.
            mSwipeRefreshLayout.post(new Runnable() {

                @Override
                public void run() {
                    if (isActivityAvaiable()) {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                }
            });
            // Runs before the posted Runnable, so isRefreshing is still false here; if a load-more
            // is running, onRefresh's first branch drops this refresh.
            onRefresh();
        } else {
            displayNetworkUnavailable(mRootView);
        }
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    @Override
    public void initBodyControl(View rootView) {
        mRootView = rootView;
        mEmptyView = rootView.findViewById(R.id.id_empty_group_activity_favorite);
        // Selection state is read through getAdapter elsewhere, so subclasses need to return this
        // same instance every time.
        mCursorAdapter = getAdapter();
        getAdapter().setOnSelectListener(this);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.orange);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView = (RecyclerViewExtended) rootView.findViewById(R.id.id_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Kept invisible until FavoriteCursorAsyncTask delivers the first cursor.
        mRecyclerView.setVisibility(View.INVISIBLE);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(mCursorAdapter);
        mCursorAdapter.setOnItemClickLitener(getOnItemClickListener());

    }

    protected abstract OnItemClickListener getOnItemClickListener();

    @Override
    public int getBottomBarLayout() {
        return getNecessaryBottomBarLayout();
    }

    protected abstract int getNecessaryBottomBarLayout();

    /**
     * Strategy for showing and hiding the selection bottom bar, holding the bar view it acts on.
     */
    public static abstract class BottomAnimation {

        protected ViewGroup mBottomBar;

        public BottomAnimation(ViewGroup bottomBar) {
            mBottomBar = bottomBar;
        }

        /*
         * 显示底部栏
         */
        public abstract void showBottomBar();

        /*
         * 隐藏底部栏
         */
        public abstract void hideBottomBar();
    }

    /**
     * Toggles visibility at once with no animation; chosen below API 21.
     */
    public static class NoneBottomAnimation extends BottomAnimation {

        public NoneBottomAnimation(ViewGroup bottomBar) {
            super(bottomBar);
        }

        @Override
        public void showBottomBar() {
            mBottomBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideBottomBar() {
            mBottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Reveals the bar with a circle growing from its top-left corner; hiding is a visibility
     * change delayed by DURATION.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class BottomAnimationCircle extends BottomAnimation {

        public final static long DURATION = 200;

        public BottomAnimationCircle(ViewGroup bottomBar) {
            super(bottomBar);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void showBottomBar() {
            // The bar's tag holds the last reveal Animator, and a new reveal starts only when none
            // is running, so repeated show calls within 200 ms do not restart it.
            if ((mBottomBar.getTag() == null) || !(mBottomBar.getTag() instanceof Animator) || !((Animator) mBottomBar.getTag()).isRunning()) {
                mBottomBar.bringToFront();
                // measure(0, 0) asks for the unspecified natural size; the radius is the diagonal,
                // so a 300x40 bar gives about 302.7, enough to cover it from corner (0,0).
                mBottomBar.measure(0, 0);
                float radius = (float) Math.hypot(mBottomBar.getMeasuredWidth(), mBottomBar.getMeasuredHeight());
                final Animator animator = ViewAnimationUtils.createCircularReveal(mBottomBar, 0, 0, 0f, radius);
                animator.setDuration(DURATION);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(android.animation.Animator animation) {
                        mBottomBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        mBottomBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(android.animation.Animator animation) {
                        // A cancelled reveal leaves the bar hidden.
                        mBottomBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(android.animation.Animator animation) {

                    }
                });
                mBottomBar.setTag(animator);
                animator.start();
            }

        }

        @Override
        public void hideBottomBar() {
            // Waits one reveal duration, then hides the bar only if it is still shown; a running
            // reveal is not cancelled.
            mBottomBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBottomBar != null && mBottomBar.isShown()) {
                        mBottomBar.setVisibility(View.GONE);
                    }
                }
            }, DURATION);

        }
    }

    @Override
    public void initBottomControl(ViewGroup bottomControl) {
        super.initBottomControl(bottomControl);
        // mBottomBar comes from the base class's initBottomControl; it starts hidden until
        // selection mode shows it.
        if (mBottomBar != null) {
            mBottomBar.setVisibility(View.GONE);
        }
        // API 21 is the first level where ViewAnimationUtils.createCircularReveal is available.
        if (Build.VERSION.SDK_INT < 21) {
            mBottomAnimation = new NoneBottomAnimation(mBottomBar);
        } else {
            mBottomAnimation = new BottomAnimationCircle(mBottomBar);
        }
        mDeletesView = mBottomBar.findViewById(R.id.delete_v_layout_bottom_fav);
        // Clicks reach onClick, which sends this view to tryDelete.
        mDeletesView.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the max-selection dialog if onItemSelectedOverflowed ever built it.
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }
        getActivity().getContentResolver().unregisterContentObserver(mDeleteObserver);
        // After changeCursor the adapter holds the cursor, so it is closed here if still open.
        if (mCursorAdapter != null && mCursorAdapter.getCursor() != null && !mCursorAdapter.getCursor().isClosed()) {
            mCursorAdapter.getCursor().close();
        }
    }

    /**
     * The Handler takes the looper of the thread that constructs the fragment, and onChange is
     * delivered on that looper.
     */
    private ContentObserver mDeleteObserver = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // The deleted count is read from the notification URI; a null URI or a non-numeric
            // value makes Integer.valueOf throw, which is caught, so size stays 1. For "3" the
            // total drops by 3.
            String deleteCount = uri == null ? null : BizFavorite.getInstance().getDeleteSize(uri);
            int size = 1;
            try {
                size = Integer.valueOf(deleteCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTotalFavorCount -= size;
            // Reloads from page 1 so the list reflects the deletion.
            asyncData();
        }
    };

    public void setOnGetFavorCountListener(ActFavorite.GetFavorCountListener listener) {
        mGetCountListener = listener;
    }

    protected boolean isCancelable() {
        return true;
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onRefresh() {
        // A refresh is skipped while a load-more runs and no spinner shows; offline gives a toast;
        // otherwise the list restarts at page 1.
        if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing() && isUpPulling) {
            mSwipeRefreshLayout.setRefreshing(false);

        } else if (getActivity() instanceof ActivityParentBase && !((ActivityParentBase) getActivity()).isNetworkConnected()) {
            Toast.makeText(getContext(), R.string.common_error, Toast.LENGTH_SHORT).show();
        } else {
            isDownPulling = true;
            // Saves the old page index before resetting to page 1.
            mPageIndexDown = mPageIndex;
            mPageIndex = 1;
            if (isActivityAvaiable()) {
                // doInBackground reads mPageIndex and mPageSize from the fields rather than these
                // arguments, so the field values at run time choose the page.
                new FavoriteAsyncTask().execute(0, new Integer[]{mPageIndex, mPageSize});
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Ignored while either load is running, so at most one fetch runs at a time.
        if (!isUpPulling && !isDownPulling) {
            if (getActivity() instanceof ActivityParentBase && !((ActivityParentBase) getActivity()).isNetworkConnected()) {
                Toast.makeText(getContext(), R.string.common_error, Toast.LENGTH_SHORT).show();
            } else {
                isUpPulling = true;
                // Advanced before fetching; onPostExecute steps it back when the fetch fails or
                // returns an empty page.
                mPageIndex++;
                new FavoriteAsyncTask().execute(0, new Integer[]{mPageIndex, mPageSize});
            }
        }

    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        asyncData();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "LoadingAgain", "", 0);
    }

    public void doDelete() {
        if (getActivity() instanceof ActivityParentBase && !((ActivityParentBase) getActivity()).isNetworkConnected()) {
            Toast.makeText(getContext(), R.string.common_error, Toast.LENGTH_SHORT).show();
        } else {
            showLoadingControl();
            // Passes the adapter's selected ids to the subclass's delete job on the network queue;
            // the list is not reloaded here, only through mDeleteObserver.
            Async.on(this, newDeleteJob(getAdapter().getSelectedIds()))// job
                    .success(new Success<Boolean>() {
                        @Override
                        public void result(Boolean success) {
                            dismisLoadingControl();
                            // A null or false result just hides the loading control and shows no
                            // message.
                            if ((success != null) && success) {
                                getAdapter().cleanSelections();
                                renderTitle();
                            }
                        }
                    }).error(new android.nirvana.core.async.contracts.Error() {

                @Override
                public void error(Exception exception) {
                    dismisLoadingControl();
                    Toast.makeText(getContext(), R.string.messenger_public_errordata, Toast.LENGTH_SHORT).show();
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    public void tryDelete() {
        int size = getAdapter().getSelectedSize();
        // With nothing selected it only shows a toast and tracks the event; no dialog opens.
        if (size < 1) {
            showDialogTips(getAtLeastSelectOne());
            BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "deleteSelectedNone", new TrackMap("type", getFavItemName()));
        } else {

            // The dialog is built once and reused; later calls only replace the text with the new
            // count.
            if (mDeleteDialog == null) {
                mDeleteDialog = new MaterialDialog.Builder(this.getActivity()).content(getDeleteContent(size)).positiveText(R.string.common_confirm)
                        .positiveColor(getContext().getResources().getColor(R.color.colorPrimary)).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                doDelete();
                            }
                        }).negativeText(R.string.common_cancel).negativeColor(getContext().getResources().getColor(R.color.color_standard_N1_9)).onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                cancelDelete();
                            }
                        }).build();

            } else {
                mDeleteDialog.setContent(getDeleteContent(size));
            }
            mDeleteDialog.show();
        }
    }

    public abstract String getDeleteContent(int size);

    public abstract void cancelDelete();

    public abstract String getAtLeastSelectOne();

    public abstract Job<Boolean> newDeleteJob(ArrayList<String> selectItem);

    protected abstract Uri getDeleteUri();

    protected abstract T getAdapter();

    public void onClick(View view) {
        if (view == mDeletesView) {
            tryDelete();
        }
    }

    /**
     * Turns off pull-to-refresh while selecting; the bottom bar and title are updated only when
     * showBottom is true.
     */
    public void changeSelectable(boolean showBottom) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(false);
        }
        if (getAdapter() != null) {
            getAdapter().changeToSelectable();
        }
        if (showBottom && mBottomBar != null) {
            showBottomBar();
            renderTitle();
        }

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // App bar offset changes reach the base class only outside selection mode.
        if (getAdapter() != null && !getAdapter().isSelectable()) {
            super.onOffsetChanged(appBarLayout, verticalOffset);
        }
    }

    /**
     * Undoes changeSelectable, and always hides the bottom bar when one exists.
     */
    public void changeUnSelectable() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(true);
        }
        if (getAdapter() != null) {
            getAdapter().changeToUnSelectable();
        }
        if (mBottomBar != null) {
            hideBottomBar();
        }
    }

    public boolean isSeletable() {
        return getAdapter().isSelectable();
    }

    protected abstract Cursor onGetFavorListCursor();

    protected abstract FavoriteListCount onGetFavorList(int pageIndex, int pageSize, int memberType);

    public void showDialogTips(String tips) {
        Toast.makeText(getContext(), tips, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches one page through onGetFavorList, reading and updating the outer fragment's paging
     * fields and flags.
     */
    public class FavoriteAsyncTask extends AsyncTask<Integer, Void, FavoriteListCount> {

        protected FavoriteAsyncTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mPageIndex == 1 && mPageIndexDown == -1) {
                mSwipeRefreshLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
            }
        }

        @Override
        protected FavoriteListCount doInBackground(Integer... params) {
            FavoriteListCount result = null;
            try {
                // Offset is (page - 1) * size, with member type 0; any exception becomes a null
                // result and takes the error path.
                result = onGetFavorList((mPageIndex - 1) * mPageSize, mPageSize, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(FavoriteListCount result) {
            if (isActivityAvaiable()) {
                if (result == null) {
                    // The recycler receives the zero-based page index.
                    mRecyclerView.onLoadError(mPageIndex - 1);
                    // A failed load-more steps back so the next one asks for the same page again;
                    // a failed refresh stays at page 1.
                    if (mPageIndex > 1) {// loadMore
                        mPageIndex--;
                    }
                    isUpPulling = false;
                    isDownPulling = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    // Reports the zero-based page, the page size and the number of rows this page
                    // returned.
                    mRecyclerView.onLoadCompletedAction(mPageIndex - 1, mPageSize, result.getCurrentPageCount());
                    mTotalFavorCount = result.getTotalCount();
                    // The adapter shows the cursor from onGetFavorListCursor, not result itself,
                    // and that cursor is loaded even when this page is empty.
                    new FavoriteCursorAsyncTask().execute(0);
                    // An empty page ends paging: after pages 1 to 3, an empty page 4 puts
                    // mPageIndex back to 3, so the next load-more asks for page 4 again.
                    if (result.getCurrentPageCount() <= 0) { // End
                        if (mPageIndex > 1) {// loadMore
                            mPageIndex--;
                        }
                        isUpPulling = false;
                        isDownPulling = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (mGetCountListener != null) {
                            mGetCountListener.onGetCount(mTotalFavorCount);
                        }
                    }
                    super.onPostExecute(result);
                }
            }
        }
    }

    /**
     * Loads the list cursor off the UI thread and hands it to the adapter.
     */
    public class FavoriteCursorAsyncTask extends AsyncTask<Void, Void, Cursor> {

        protected FavoriteCursorAsyncTask() {
            super();
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            return onGetFavorListCursor();
        }

        @Override
        protected void onPostExecute(Cursor result) {
            super.onPostExecute(result);
            // With no live activity no adapter takes the cursor, so it is closed here.
            if (!isActivityAvaiable()) {
                if (result != null && !result.isClosed()) {
                    result.close();
                }
            } else {

                int count = 0;
                if (result == null || result.isClosed()) {
                    count = 0;
                } else {
                    count = result.getCount();
                }
                // Only page 1 hides the loading control, and it shows the empty view when the
                // cursor has no rows.
                if (mPageIndex == 1) {
                    dismisLoadingControl();
                    if (count == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                }
                if (isActivityAvaiable()) {
                    // Gives the adapter the cursor along with whether this is page 1.
                    mCursorAdapter.changeCursor(result, mPageIndex == 1);
                    if (mGetCountListener != null) {
                        mGetCountListener.onGetCount(mTotalFavorCount);
                    }
                    // Hides the empty view again once rows exist.
                    if (count > 0 && mEmptyView.getVisibility() == View.VISIBLE) {
                        mEmptyView.setVisibility(View.GONE);
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                    // Ends the load: both flags cleared, spinner stopped, full display reported.
                    isUpPulling = false;
                    isDownPulling = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    reportFullyDisplayed();
                }
            }
        }
    }

    @Override
    public void onItemSelect(int pos, boolean isSelected) {
        renderTitle();

    }

    /**
     * Acts only in selection mode inside ActFavorite: with 3 selected, "{{num}}" in the title
     * string becomes "3"; with none, the original title returns.
     */
    private void renderTitle() {
        if (getAdapter() != null && getAdapter().isSelectable() && getActivity() instanceof ActFavorite) {
            int selectedSize = getAdapter().getSelectedSize();
            ActFavorite actFavorite = (ActFavorite) getActivity();
            if (selectedSize > 0) {
                actFavorite.setActivityNavTitle(getResources().getString(R.string.my_favourite_selected_title).replace("{{num}}", String.valueOf(selectedSize)));
            } else {
                actFavorite.setActivityNavTitle(actFavorite.getOriginalActivityNavTitle());
            }
        }
    }

    public void onFragmentSelected() {
        renderTitle();
    }

    private MaterialDialog mMaterialDialog = null;

    @Override
    public void onItemSelectedOverflowed(int max) {
        BusinessTrackInterface.getInstance().onClickEvent("MyFavorites", "selectOverFlow", new TrackMap("type", getFavItemName()));
        /**
         * 最大数
         */
        if (mMaterialDialog == null) {
            mMaterialDialog = new MaterialDialog.Builder(this.getActivity()).content(getResources().getString(R.string.my_favourite_select_max_up_to).replace("{{num}}", String.valueOf(max))).positiveText(R.string.common_confirm).positiveColor(getContext().getResources().getColor(R.color.colorPrimary)).onPositive(null).build();
        } else {
            mMaterialDialog.setContent(getResources().getString(R.string.my_favourite_select_max_up_to).replace("{{num}}", String.valueOf(max)));
        }

        mMaterialDialog.show();
    }


    public abstract String getFavItemName();

    /**
     * The bar shows only while the fragment is shown (isShown) and the adapter is selecting; in
     * every other case it is hidden.
     */
    @Override
    public void refreshBottomLayout() {
        if (mBottomBar != null) {
            if (isShown) {
                if (getAdapter() != null && getAdapter().isSelectable()) {
                    showBottomBar();
                } else {
                    hideBottomBar();
                }
            } else {
                hideBottomBar();
            }
        }

    }

    public void showBottomBar() {
        mBottomAnimation.showBottomBar();
    }

    public void hideBottomBar() {
        mBottomAnimation.hideBottomBar();
    }

    @Override
    public void markSelectable() {
        if (getContext() instanceof ActFavorite) {
            ((ActFavorite) getContext()).changeToSelectable();
        }
    }


}
