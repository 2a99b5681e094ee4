/*
 * Shows the message list for one fixed account, backed by the shared InformationModelNew. On
 * activity creation the proxy requests the account's messages and a loading dialog opens; every
 * request reports back through onRequestOver, which closes the dialog and switches between the
 * list, an empty-message tip and a network-error tip with a retry button. Pulling the list header
 * down fetches older messages, and the item count and first-row offset saved just before that
 * request let the list keep its place once the extra rows arrive.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.messagedigest;

import android.alibaba.support.analytics.PageTrackInfo;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.base.TabFragment;
import com.alibaba.icbu.app.seller.activity.information.activity.InformationModelNew;
import com.alibaba.icbu.app.seller.activity.information.activity.MessageDigestListAdapterNew;
import com.alibaba.icbu.app.seller.activity.information.request.InformationProxyNew;
import com.alibaba.icbu.app.seller.activity.information.response.Message;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.openatm.activity.ui.LoadMoreListViewHeader;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.List;

public class MessageDigestListFragment extends TabFragment implements InformationProxyNew.OnRequestOverListener{
    /**
     * The one account key used for every proxy request, model lookup and unread reset in this
     * fragment.
     */
    private static final String ACCOUNT_ID = "alibaba_information";

    /*
     * 消息不为空时，显示消息列表
     */
    private LoadMoreListView listView;
    /**
     * Built over the model's cached messages for the account, so stored messages show before any
     * network result arrives.
     */
    private MessageDigestListAdapterNew adapter;

    private InformationModelNew mModel;
    private ProgressDialog mDialog;
    private InformationProxyNew mProxy;

    private View noMessageView;
    private View networkErrorView;
    private ImageView accountInfo;

    //加载历史消息前的item count，用来调整加载历史消息后，list的当前位置
    private int mPreCount;
    //上次取消息前的第一行的top y
    private int mPreTopY;
    public static MessageDigestListFragment create(){
        return new MessageDigestListFragment();
    }
    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout params are not applied here.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.information_main, null);
        // A single shared model instance; the proxy callback reads fresh messages from it rather
        // than from the callback arguments.
        mModel = InformationModelNew.getInstance();
        initView(rootView);
        return rootView;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if(mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("info_list");
        }
        return mPageTrackInfo;
    }

    @Override
    protected void doActivityCreated(Bundle savedInstanceState) {
        mProxy = new InformationProxyNew(this);
        mProxy.requestAccountMessage(ACCOUNT_ID);
        mDialog = UIHelper.showProDialog(getContext(),
                null,
                getString(R.string.dialog_loading),
                onCancelListener);
    }

    private void initView(View rootView){
        noMessageView = rootView.findViewById(R.id.no_message_tip);
        networkErrorView = rootView.findViewById(R.id.network_error_tip);

        // Must run after mModel is set in doCreateView, because the adapter reads its first data
        // from the model.
        adapter = new MessageDigestListAdapterNew(getActivity(), mModel.getMessages(ACCOUNT_ID));

        listView = (LoadMoreListView) rootView.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);

        listView.setPullRefreshEnable(true);
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                //HEADER_VIEWS_COUNT
                int pos = listView.getFirstVisiblePosition() == 0 ? 1 : 0;
                // The saved top offset and count are read again in onRequestOver to restore the
                // scroll position after the older messages are inserted.
                mPreTopY = listView.getChildAt(pos).getTop();
                mPreCount = adapter.getCount();
                mProxy.requestMoreAccountMessage(ACCOUNT_ID);
            }
        });
        // Loading from the bottom is switched off, so older messages are fetched through the
        // pull-down header set up above.
        listView.setPullLoadEnable(false);

        listView.setSelector(R.drawable.list_transparent_selector);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener(){
            @Override
            public void onLoadMore() {
                mProxy.requestMoreAccountMessage(ACCOUNT_ID);
            }
        });

        //设置上拉加载更多的文本
        LoadMoreListViewHeader refreshHeaderView = listView.getRefreshHeaderView();
        // The header is reused as a load-more control, so its arrow is hidden and all three states
        // show the same loading-more text.
        refreshHeaderView.hideRefreshArrow();
        String loadingStr = getString(R.string.view_pull_footer_loading_more);
        refreshHeaderView.setNormalText(loadingStr);
        refreshHeaderView.setReadyText(loadingStr);
        refreshHeaderView.setRefreshText(loadingStr);
    }

    private void showContent(){
        listView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
        noMessageView.setVisibility(View.GONE);
    }

    private void showNoMessage(){
        listView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        noMessageView.setVisibility(View.VISIBLE);
        TextView tipContent = (TextView) noMessageView.findViewById(R.id.tip_content);
        tipContent.setText(R.string.rfq_no_message);
    }

    private void showNetworkError(){
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        networkErrorView.setVisibility(View.VISIBLE);
        noMessageView.setVisibility(View.GONE);
        Button refreshBtn = (Button) networkErrorView.findViewById(R.id.refresh);
        // A new click listener replaces the old one on each error, so repeated errors do not stack
        // retries.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProxy.requestAccountMessage(ACCOUNT_ID);
                // Retrying opens a new loading dialog and overwrites mDialog, which onRequestOver
                // closes when the retry returns.
                mDialog = UIHelper.showProDialog(getContext(), null,
                        getString(R.string.dialog_loading), onCancelListener);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the account's unread count each time the page comes to the front.
        mModel.resetAccountUnreadNum(ACCOUNT_ID);
    }

    /**
     * Reloads the account's messages without opening a loading dialog, unlike the first load and
     * the retry button.
     */
    public void onRefresh() {
        mProxy.requestAccountMessage(ACCOUNT_ID);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are dropped here, which is why onRequestOver checks listView for null before
        // touching it.
        listView = null;
        adapter = null;
    }

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            // Only dismisses the dialog; the pending request keeps running and its result still
            // reaches onRequestOver.
            dialog.dismiss();
        }
    };

    @Override
    public void onRequestOver(int requestType, int status, String errorInfo) {
        // The dialog is closed before the activity check so it is handled even when the rest of
        // the result is ignored.
        UIHelper.closeProgress(mDialog);

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (listView != null) {
            // Both the footer and header loading states are reset whatever the outcome, so neither
            // spinner is left running.
            listView.stopLoadMore();
            listView.onRefreshComplete();
        }
        // Status 1 is the error case; request type 4 replaces the page with the error tip, while
        // type 5 only shows a toast, using errorInfo when it is not blank and a generic network
        // message otherwise.
        if (status == 1) { //error 
            switch (requestType) {
                case 4:
                    showNetworkError();
                    break;
                case 5:
                    if(StringUtil.isNotBlank(errorInfo)){
                        UIHelper.showToastAsCenter(getContext(), errorInfo);
                    } else {
                        UIHelper.showToastAsCenter(getContext(), R.string.error_network);
                    }
                    break;
            }
        } else {
            List<Message> messages = mModel.getMessages(ACCOUNT_ID);
            if (messages.size() == 0) {
                showNoMessage();
            } else {
                showContent();
            }
            switch (requestType) {
                case 4:
                    adapter.updateData(messages);
                    // After a type 4 result the list jumps to its last row.
                    listView.setSelection(listView.getAdapter().getCount() -1);
                    break;
                case 5:
                    if (status == 0) {
                        adapter.updateData(messages);
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                            // Keeps the old first row in place: with 10 rows before and 25 after,
                            // 15 rows were added, so the old first row is at 25 - 10 + 1 = 16, the
                            // extra 1 covering the header view, and it is placed mPreTopY pixels
                            // from the top.
                            listView.setSelectionFromTop(adapter.getCount() - mPreCount + 1, mPreTopY);;
                        }
                    }
                    break;
            }
        }
    }
}
