/*
 * Shows a list of newly found contacts that the user can check and then merge into their contacts,
 * with a presenter doing the queries and calling back into this fragment. onCreate asks the
 * presenter for the first page before any view exists. Results come back through
 * onQueryNewConnections, onQueryMoreConnections and onLoadMoreComplete, and the presenter side
 * also drives the spinner and the empty state through setRefreshState and setZeroViewVisible.
 * Footer buttons either clear all checks or pass the list on for merging, after which the list is
 * reloaded. A tips banner shows until dismissed, and the dismissal is kept in app cache
 * preferences under _SHRP_IS_DISPLAY_TIPS.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.adapter.AdapterNewConnections;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.ui.newrequest.PresenterNewConnections;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.ctrl.CtrlFooterActionBar;
import android.alibaba.support.base.fragment.MaterialParentBaseFragment;
import android.alibaba.support.vm.CheckableVM;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentNewConnections extends MaterialParentBaseFragment implements AdapterNewConnections.OnItemCheckedListener, CtrlFooterActionBar.OnFooterBarClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RecyclerViewExtended.OnLoadMoreListener, OnItemClickListener {
    /**
     * Preference key for the tips banner; reads default to true, so the banner shows until the
     * close button stores false.
     */
    public static final String _SHRP_IS_DISPLAY_TIPS = "_shrp_is_display_tips";
    private PresenterNewConnections mPresenter;
    private RecyclerViewExtended mRecyclerView;
    private View mTipsView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AdapterNewConnections mAdapter;
    private CtrlFooterActionBar mFooterActionBar;
    private View mZeroView;
    /**
     * Becomes true only at the end of initBodyControl and is exposed through hasViewInitOk, so
     * callers can tell whether the view fields are set yet.
     */
    private boolean mInitViewOk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getPageInfo creates mPageTrackInfo on first call, so the presenter gets a tracking
        // object even before super.onCreate; the first query passes true, while the
        // pull-to-refresh path passes false.
        mPresenter = new PresenterNewConnections(this, getPageInfo());
        mPresenter.queryNewConnections(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBodyControl(View view) {
        super.initBodyControl(view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_frag_new_connections_swipe);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // A one-element array gives the spinner a single colour.
        mSwipeRefreshLayout.setColorSchemeColors(new int[]{getResources().getColor(R.color.colorPrimary)});

        mRecyclerView = (RecyclerViewExtended) view.findViewById(R.id.id_frag_new_connections_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mAdapter = new AdapterNewConnections(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnLoadMoreListener(this);

        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemCheckedListener(this);

        mFooterActionBar = (CtrlFooterActionBar) view.findViewById(R.id.id_frag_new_connections_bottom);
        // These label strings double as click keys: onFooterActionBarClicked compares the key
        // against the same resource strings, and -1 is passed as the background.
        mFooterActionBar.setLeftTextAndBackgroud(getResources().getString(R.string.profile_cancel_selection), -1);
        mFooterActionBar.setRightTextAndBackgroud(getResources().getString(R.string.profile_merge_to_contacts), -1);
        mFooterActionBar.setOnFooterBarClickedListener(this);

        mTipsView = view.findViewById(R.id.id_frag_new_connections_tips);
        view.findViewById(R.id.id_frag_new_connections_tips_clear).setOnClickListener(this);
        // Read on every view build, so a banner dismissed earlier stays hidden after the fragment
        // is recreated.
        boolean isDisplayTips = AppCacheSharedPreferences.getCacheBoolean(getActivity(), _SHRP_IS_DISPLAY_TIPS, true);
        mTipsView.setVisibility(isDisplayTips ? View.VISIBLE : View.GONE);

        mZeroView = view.findViewById(R.id.id_list_frag_new_connections_request_no_item);
        mInitViewOk = true;
    }

    @Override
    public int getLayoutContent() {
        return R.layout.fragment_new_connections;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on the first display.
        BizChat.getInstance().setNewContactReadTime();
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // Same first-page query with the loading flag as in onCreate.
        mPresenter.queryNewConnections(true);
    }

    public void onQueryNewConnections(ArrayList<CheckableVM<ContactsInfo>> arrayList) {
        // Replaces the adapter contents with a fresh first page, while onQueryMoreConnections
        // appends to them.
        mAdapter.setArrayList(arrayList);
    }

    public void onQueryMoreConnections(ArrayList<CheckableVM<ContactsInfo>> arrayList) {
        mAdapter.addDataListWithNotify(arrayList);
    }

    public void onLoadMoreComplete(int totalSize, int pageSize, int currentNo) {
        // Passes the paging counters to the recycler view, which uses them to end its load-more
        // state.
        mRecyclerView.onLoadCompletedAction(totalSize, pageSize, currentNo);
    }

    @Override
    public void onRefresh() {
        // 下拉刷新，不需要loading
        mPresenter.queryNewConnections(false);
    }

    /**
     * setRefreshing is posted to the layout's message queue instead of being applied at once; the
     * null check makes calls that arrive before initBodyControl do nothing.
     */
    public void setRefreshState(final boolean isRefreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(isRefreshing);
                }
            });
        }
    }

    public boolean hasViewInitOk() {
        return mInitViewOk;
    }

    public void setOnNewLoadResultListener(onNewLoadResultListener listener) {
    }

    /**
     * Tips 关闭按钮事件
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the tips close button registers this listener, so other ids fall through with no
        // effect.
        if (viewId == R.id.id_frag_new_connections_tips_clear) {
            mTipsView.setVisibility(View.GONE);
            AppCacheSharedPreferences.putCacheBoolean(getActivity(), _SHRP_IS_DISPLAY_TIPS, false);
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "tapBtnCloseTip");
        }
    }

    @Override
    public void onFooterActionBarClicked(String key) {
        // Keys are matched by text against the current resource strings; while the zero view is
        // shown the footer labels are empty strings, so neither branch matches.
        if (TextUtils.equals(key, getResources().getString(R.string.profile_cancel_selection))) {
            // 取消选项
            cancelSelections();
        } else if (TextUtils.equals(key, getResources().getString(R.string.profile_merge_to_contacts))) {
            // 合并好友关系
            mergeToContact();
        }
    }

    /**
     * Unchecks every item and redraws only if at least one was checked: with three items and one
     * checked, all become false and one notifyDataSetChanged follows; with none checked there is
     * no redraw, but the click event is still tracked.
     */
    public void cancelSelections() {
        List<CheckableVM<ContactsInfo>> list = mAdapter.getArrayList();
        if (list == null) {
            return;
        }
        boolean changed = false;
        for (CheckableVM<ContactsInfo> vm : list) {
            if (vm.isChecked()) {
                changed = true;
            }
            vm.setChecked(false);
        }
        if (changed) {
            mAdapter.notifyDataSetChanged();
        }
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "tapBtnCheck");
    }

    public void mergeToContact() {
        // The full adapter list, checked and unchecked items alike, is handed to the presenter.
        mPresenter.requestMergeToContact(mAdapter.getArrayList());
    }

    @Override
    public void onLoadMore() {
        // Next page is requested with the flag false, as pull-to-refresh does.
        mPresenter.queryMoreConnections(false);
    }

    public void onRequestMergeToContact() {
        // 重新初始化列表
        mPresenter.queryNewConnections(false);
        showToastMessage(getResources().getString(R.string.profile_merged), 0);
    }

    public void setZeroViewVisible(boolean isShow, boolean isNotifyData) {
        // Showing the empty state hides the list, the refresh layout and the tips, and blanks both
        // footer labels, so footer clicks no longer match a key.
        if (isShow) {
            mTipsView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mFooterActionBar.setLeftTextAndBackgroud("", -1);
            mFooterActionBar.setRightTextAndBackgroud("", -1);
            mSwipeRefreshLayout.setVisibility(View.GONE);
            mZeroView.setVisibility(View.VISIBLE);
            if (!NirvanaDevice.isLowLevelDevice()) { // the empty-state image is skipped on low-level devices
                ImageView imageView = mZeroView.findViewById(R.id.id_no_data_image);
                imageView.setImageResource(R.drawable.ic_no_item);
            }
        } else {
            mZeroView.setVisibility(View.GONE);
            // Re-reads the preference so restoring the list does not bring back a tips banner that
            // was dismissed.
            boolean isDisplayTips = AppCacheSharedPreferences.getCacheBoolean(getActivity(), _SHRP_IS_DISPLAY_TIPS, true);
            mTipsView.setVisibility(isDisplayTips ? View.VISIBLE : View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mFooterActionBar.setLeftTextAndBackgroud(getResources().getString(R.string.profile_cancel_selection), -1);
            mFooterActionBar.setRightTextAndBackgroud(getResources().getString(R.string.profile_merge_to_contacts), -1);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Presenter is told after the superclass has run its own teardown.
        mPresenter.onViewerDestroy();
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // The click position is used directly as an index into the adapter list.
        ContactsInfo info = mAdapter.getArrayList().get(position).getObj();
        AliSourcingHermesRouteImpl.jumpToPageMemberProfileByLongId(getActivity(), info.getLongId());

        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "tapItemToProfile", null);
    }

    @Override
    public boolean onItemLongClick(View itemView, int position) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }

    @Override
    public void onItemCheckedChanged(CompoundButton buttonView, boolean isChecked, int position) {
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "tapBtnCheck", new TrackMap("isChecked", String.valueOf(isChecked)));
    }


    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily because onCreate calls this before super.onCreate, when the field may
        // still be null.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("OI_NewContacts_NewConnections");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    public interface onNewLoadResultListener {
        void onNewResultZero();
    }
}
