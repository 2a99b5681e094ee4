/*
 * Lists system friend-request messages fetched from the IM message service and opens the sender's
 * profile when a row is tapped. A fetch starts only when both the member account and the IM
 * session report a login, at creation and after the IM connection comes back, while
 * pull-to-refresh calls the fetch directly. The fragment is registered as a connection listener
 * from onCreate until onDestroy. Results are kept in mData so that a reply arriving before the
 * views exist can still be shown, and mIsQuerying keeps at most one fetch in flight. The login
 * tips view follows the fragment's resume and pause.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.adapter.AdapterSysFriendRequest;
import android.alibaba.hermes.im.control.LoadMoreExpandListView;
import android.alibaba.hermes.im.login.ImLoginFailedTipsView;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.MessageAnchor;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.MaterialParentBaseFragment;
import android.alibaba.track.base.BusinessTrackInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentNewRequests extends MaterialParentBaseFragment  implements LoadMoreExpandListView.OnRefreshListener,ImConnectionListener,AdapterView.OnItemClickListener {
    private PullToRefreshListView mPullToRefreshListView;
    private AdapterSysFriendRequest mAdapter;
    private LinearLayout mEmptyView;
    private ImLoginFailedTipsView mImLoginTipsView;
    /**
     * True from dispatch until setLoadComplete; calls made meanwhile return at once, so a refresh
     * during a running fetch sends no second request.
     */
    private boolean mIsQuerying = false;
    /**
     * Set by onRefresh, read in addMsgToList to choose the scroll position, and cleared in
     * setLoadComplete.
     */
    private boolean mIsListRefresh = false;
    /**
     * Final list that is cleared and refilled on each non-empty result, so the adapter always
     * receives this same instance.
     */
    private final ArrayList<ImMessage> mData = new ArrayList<>();
    private boolean mHasLoadMessages = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts loading before super.onCreate, when no views exist. A result that arrives before
        // initBodyControl is stored in mData and given to the adapter once initBodyControl creates
        // it.
        loadData();
        super.onCreate(savedInstanceState);
        // Paired with unregisterConnectionListener in onDestroy.
        ImContextFactory.getInstance().withWx().registerConnectionListener(this);
    }

    private void loadData() {
        // Both logins are required; if either is missing nothing is requested and the list stays
        // as it was.
        if (MemberInterface.getInstance().hasAccountLogin()
                && ImContextFactory.getInstance().withWx().isLogin()) {
            searchRecentMsg();
        }
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_sysfriend_request_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImContextFactory.getInstance().withWx().unregisterConnectionListener(this);
    }

    @Override
    public void initBodyControl(View view) {
        super.initBodyControl(view);
        mPullToRefreshListView = view.findViewById(R.id.id_list_activity_sysfriend_request_list);
        mEmptyView = view.findViewById(R.id.id_list_activity_sysfriend_request_no_item);
        mImLoginTipsView = view.findViewById(R.id.id_view_login_tips);
        mAdapter = new AdapterSysFriendRequest(getActivity());
        mPullToRefreshListView.setOnItemClickListener(this);
        mPullToRefreshListView.setAdapter(mAdapter);
        // Hands over messages that arrived before the adapter existed.
        if (!mData.isEmpty()) {
            mAdapter.setArrayList(mData);
        }
        if(mImLoginTipsView != null) {
            mImLoginTipsView.setImTrackFrom("NewRequest");
        }
    }


    private void searchRecentMsg() {

        if (mIsQuerying) {
            return;
        }
        // Flag is set before the asynchronous call, so any re-entry before the callback finds it
        // true.
        mIsQuerying = true;
        ImContextFactory.getInstance().withWx().getMessageService()
                .listMessages("sysfrdreq", null, new MessageAnchor(0),
                false, "NewRequest", new ImCallback<ArrayList<ImMessage>>() {
                    @Override
                    public void onSuccess(ArrayList<ImMessage> arrayList) {
                        // Called after addMsgToList on success and alone on error, so the
                        // pull-to-refresh spinner always stops.
                        FragmentNewRequests.this.addMsgToList(arrayList);
                        FragmentNewRequests.this.setLoadComplete();
                    }

                    @Override
                    public void onError(Throwable throwable, String s) {
                        FragmentNewRequests.this.setLoadComplete();
                    }
                });
    }

    private void setLoadComplete() {
        if (!mHasLoadMessages) {
            mHasLoadMessages = true;
        }

        if(mPullToRefreshListView != null) {
            // List view is null when the reply beats initBodyControl; the flags are still reset
            // below so later fetches can run.
            mPullToRefreshListView.onRefreshComplete();
        }

        mIsQuerying = false;
        mIsListRefresh = false;
    }

    private void addMsgToList(List<ImMessage> imMsgList) {
        // A null or empty reply shows the empty state and leaves mData unchanged; before the views
        // exist showEmpty does nothing.
        if (imMsgList == null || imMsgList.isEmpty()) {
            showEmpty();
            return;
        }
        mData.clear();
        mData.addAll(imMsgList);
        // A null adapter means the views are not built yet, so the data waits in mData for
        // initBodyControl.
        if (mAdapter != null) {
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mAdapter.setArrayList(mData);
            if(!mIsListRefresh) {
                // A normal load selects the last row, so five messages select index 4; a refresh
                // selects the index equal to the reply size, so five messages select index 5.
                mPullToRefreshListView.getRefreshableView().setSelection(mAdapter.getCount() - 1);
            } else{
                int size = imMsgList.size();
                if(size > 0){
                    mPullToRefreshListView.getRefreshableView().setSelection(size);
                }
            }

        }
    }

    @Override
    public void onRefresh() {
        // If a fetch is already running, searchRecentMsg returns at once and this flag stays true
        // until that fetch's result uses it and setLoadComplete clears it.
        mIsListRefresh = true;
        searchRecentMsg();
    }

    private void showEmpty() {
        // Null before initBodyControl, in which case the empty state is not shown.
        if (mEmptyView != null) {
            mPullToRefreshListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            if (!NirvanaDevice.isLowLevelDevice()) { // the empty-state image is skipped on low-level devices
                ImageView imageView = mEmptyView.findViewById(R.id.id_no_data_image);
                imageView.setImageResource(R.drawable.ic_no_item);
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if(mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("atmsysfrdreq", "");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public void onDisconnect(int i, String s) {

    }

    @Override
    public void onReConnecting() {

    }

    @Override
    public void onReConnected() {
        // Reconnection events are ignored while the activity is not available.
        if (!isActivityAvaiable()) {
            return;
        }
        loadData();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        ImMessage imMessage = mAdapter.getItem(position - 1);//1 in case of click on headers
        // Rows whose message has no element are not clickable.
        if (imMessage.getMessageElement() == null) {
            return;
        }
        // The profile is looked up by the message author's long login id.
        AliSourcingHermesRouteImpl.jumpToPageMemberProfileByLongId(getContext() , imMessage.getAuthor().getLongLoginId());
        BusinessTrackInterface.getInstance().onClickEvent("Newconrequest", "clickrequestitem");
    }

}
