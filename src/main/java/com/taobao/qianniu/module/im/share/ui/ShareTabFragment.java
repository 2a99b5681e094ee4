/*
 * Shows a list of items for the fragment's account and reports taps to the hosting activity.
 * onCreateView sets up the list and a status layout, sets the status to LOADING and asks the
 * controller for the account's conversations. The result is handled in onEventMainThread. It
 * either fills the adapter and marks the status FINISH, or shows NO_RESULT with a retry listener.
 * The retry listener checks the network again and queries again, so a query can run many times
 * while the fragment lives.
 */
package com.taobao.qianniu.module.im.share.ui;

import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseAccountFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.track.IcbuTrack;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImLog;
import com.taobao.daldafen.module.im.share.controller.ShareFragmentController;
import com.taobao.daldafen.module.im.utils.CommonHelper;
import com.taobao.daldafen.module.im.share.ui.IShareItemSelectedCallback;
import com.taobao.daldafen.module.im.share.ui.ItemListAdapter;

public class ShareTabFragment extends BaseAccountFragment {

    private static final String TAG = "ShareTabFragment";

    /**
     * The account id set here is the one that queryData and the retry check later read through
     * getAccountId.
     */
    public static ShareTabFragment newInstance(String accountId) {
        ShareTabFragment fragment = new ShareTabFragment();
        fragment.setAccountId(accountId);
        return fragment;
    }

    ListView mListView;

    private MatrixCursor mMatrixCursor;

    protected ItemListAdapter mAdapter;
    ShareFragmentController mController = new ShareFragmentController();
    StatusLayout mStatusLayout;
    protected IShareItemSelectedCallback mOnItemClickListener;
    protected View.OnClickListener mStatusLayoutListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IShareItemSelectedCallback, or this cast throws
        // ClassCastException. The same callback is handed to the adapter in onCreateView and
        // called on every item tap.
        mOnItemClickListener = (IShareItemSelectedCallback) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(getLayoutId(), container, false);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mStatusLayout = (StatusLayout) view.findViewById(R.id.lyt_loading_conv);
        mStatusLayoutListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only while the status layout is on screen and the network check passes.
                // If the check fails, the status and the data stay as they are.
                if (mStatusLayout != null && mStatusLayout.isShown()) {
                    if (CommonHelper.checkNetworkAndPaasStatus(true, getAccountId())) {
                        mStatusLayout.setStatus(LoadStatus.LOADING);
                        queryData();
                    }
                }
            }
        };

        mAdapter = new ItemListAdapter(getActivity(), mOnItemClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // ListView positions count header views, so they are shifted to adapter positions.
                // With one header, position 3 maps to adapter item 2. Taps on the header itself
                // are ignored.
                int headerViewsCount = mListView.getHeaderViewsCount();
                if (position < headerViewsCount) {
                    return;
                }
                mOnItemClickListener.clickItem(v, mAdapter.getItem(position - headerViewsCount));
            }
        });

        mStatusLayout.setStatus(LoadStatus.LOADING);
        queryData();
        mAdapter.setItemlayoutId(R.layout.jdy_widget_share_item_fd);
        IcbuTrack.monitorTrack(TAG, new TrackMap("currentTab", TAG));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMatrixCursor != null && !mMatrixCursor.isClosed()) {
            mMatrixCursor.close();
            mMatrixCursor = null;
        }
    }

    @Override
    public void openConsole(UIConsole console) {
        console.openIoc();
        console.openMsgBus();
    }

    public void onEventMainThread(ShareFragmentController.LoadRecentListEvent event) {
        ImLog.dConv(TAG, "onEventMainThread LoadRecentListEvent");
        // A null list leaves the status untouched, so the layout stays in LOADING. An empty list
        // shows NO_RESULT with the retry listener. Any other list replaces the adapter's items and
        // marks the status FINISH.
        if (event.items != null) {
            if (event.items.size() == 0) {
                noData();
            } else {
                mAdapter.setItems(event.items);
                finishQueryData();
            }
        }
    }

    public void finishQueryData() {
        mStatusLayout.setStatus(LoadStatus.FINISH);
    }

    public int getLayoutId() {
        return R.layout.jdy_frag_share_friends_list;
    }

    public void noData() {
        mStatusLayout.setStatus(LoadStatus.NO_RESULT, mStatusLayoutListener);
    }

    public void queryData() {
        mController.getConversations(getAccountId());
    }

    public void refresh() {
        mAdapter.notifyDataSetChanged();
    }

}
