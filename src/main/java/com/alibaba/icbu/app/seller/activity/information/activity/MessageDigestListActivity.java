/*
 * Shows the message digests of one public account, looked up in the shared InformationModelNew by
 * the intent's ACCOUNT_ID extra, and finishes at once when no such account is found. onCreate asks
 * InformationProxyNew for the account's messages under a progress dialog. Pulling down at the top
 * of the list asks it for more. Both answers come back through onRequestOver, which reads the
 * stored list back from the model and hands it to MessageDigestListAdapterNew. The list, the empty
 * tip and the network-error tip are mutually exclusive, and mPreCount and mPreTopY carry the
 * scroll position from onRefresh to onRequestOver.
 */
package com.alibaba.icbu.app.seller.activity.information.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.information.request.InformationProxyNew;
import com.alibaba.icbu.app.seller.activity.information.response.Account;
import com.alibaba.icbu.app.seller.activity.information.response.Message;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.openatm.activity.ui.LoadMoreListViewHeader;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.taobao.statistic.TBS;

import java.util.List;

/**
 * 摘要消息页。
 *
 */
public class MessageDigestListActivity extends BaseActivity implements InformationProxyNew.OnRequestOverListener {


    private ImageView accountInfo;
    private Account account;
    private InformationModelNew mModel;
    private LoadMoreListView listView;
    private MessageDigestListAdapterNew adapter;
    private View noMessageView;
    private View networkErrorView;
    private InformationProxyNew mProxy;
    private ProgressDialog mDialog;
    /**
     * Cancelling only dismisses the dialog; nothing here cancels the pending request, so its
     * result is still handled by onRequestOver.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
        }
    };

    //刷新前的数据个数
    private int mPreCount;
    //操作前ListView滑动位置
    private int mPreTopY;

    /**
     * Intent extra key for the account id that onCreate looks up in the model.
     */
    public static final String ACCOUNT_ID = "_id";


    @Override
    protected int getLayoutContent() {
        return R.layout.information_main;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("info_list");
        mModel = InformationModelNew.getInstance();

        Intent intent = getIntent();
        if (intent != null) {
            account = mModel.findPublicAccount(intent.getStringExtra(ACCOUNT_ID));
        }
        // Covers both a missing intent and an id the model does not know; initView and the request
        // are skipped because both dereference account.
        if (account == null) {
            finish();
        } else {
            initView();
            // 申请更新
            mProxy = new InformationProxyNew(this);
            mProxy.requestAccountMessage(account.getAccountId());
            // The dialog opens after the request is sent and is closed at the start of
            // onRequestOver, whatever the outcome.
            mDialog = UIHelper.showProDialog(this, null, getString(R.string.dialog_loading), onCancelListener);
        }
    }

    private void initView() {
        noMessageView = findViewById(R.id.no_message_tip);
        networkErrorView = findViewById(R.id.network_error_tip);

        setActivityNavTitle(account.getName());

        accountInfo = (ImageView) findViewById(R.id.title_rightbtn);
        accountInfo.setImageResource(R.drawable.public_account);
        accountInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InformationController.enterAccountProfileActivity(MessageDigestListActivity.this,
                        account.getAccountId(), true);
                TBS.Page.buttonClicked("info_subscription_account");
            }
        });

        adapter = new MessageDigestListAdapterNew(this, mModel.getMessages(account.getAccountId()));

        listView = (LoadMoreListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setPullRefreshEnable(true);
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	// When the first visible position is 0, child 0 is the refresh header, so child 1,
            	// the first message row, is measured instead; its top offset and the current row
            	// count are saved for onRequestOver.
            	int index = (listView.getFirstVisiblePosition() == 0 ? 1 : 0);
            	mPreTopY = listView.getChildAt(index).getTop();
            	mPreCount = adapter.getCount();
                mProxy.requestMoreAccountMessage(account.getAccountId());
            }
        });
        // The footer loader is off, so more messages are requested by pulling down at the top of
        // the list.
        listView.setPullLoadEnable(false);


        listView.setSelector(R.drawable.list_transparent_selector);

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mProxy.requestMoreAccountMessage(account.getAccountId());
            }
        });


        LoadMoreListViewHeader header = listView.getRefreshHeaderView();
        // Pulling down fetches more messages rather than reloading, so the arrow is hidden and
        // every header state shows the same loading-more text.
        header.hideRefreshArrow();
        String refreshRight = getString(R.string.view_pull_footer_loading_more);
        header.setNormalText(refreshRight);
        header.setReadyText(refreshRight);
        header.setRefreshText(refreshRight);

    }

    private void showContent() {
        listView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
        noMessageView.setVisibility(View.GONE);
    }

    private void showNoMessage() {
        listView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        noMessageView.setVisibility(View.VISIBLE);
        TextView text = (TextView) noMessageView.findViewById(R.id.tip_content);
        text.setText(R.string.rfq_no_message);
    }

    private void showNetworkError() {
        listView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
        noMessageView.setVisibility(View.GONE);
        final Button refresh = (Button) networkErrorView.findViewById(R.id.refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the first request with a new dialog; setting the listener on each call
                // replaces the earlier one, so one tap sends one request.
                mProxy.requestAccountMessage(account.getAccountId());
                mDialog = UIHelper.showProDialog(MessageDigestListActivity.this, null, getString(R.string.dialog_loading), onCancelListener);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears the unread count each time the page returns to the foreground, and leaves the
        // page when the account is no longer subscribed.
        mModel.resetAccountUnreadNum(account.getAccountId());
        if (!account.isSubscribe()) {
            finish();
        }

    }

    @Override
    public void onRefresh() {
        // Reloads the account's messages without a progress dialog; the result still arrives
        // through onRequestOver.
        mProxy.requestAccountMessage(account.getAccountId());
    }

    @Override
    public void onDestroy() {
        // A still-open dialog is dismissed before the window goes away; listView is then nulled so
        // a late onRequestOver stops at its null check.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
        listView = null;
        adapter = null;
    }


    @Override
    public void onRequestOver(int requestType, int code, String message) {
        // The dialog and both list indicators are closed before branching, so they also stop on
        // failure. listView is null once onDestroy has run, and then nothing more is shown.
        UIHelper.closeProgress(mDialog);
        if (listView == null) {
            return;
        }
        listView.stopLoadMore();
        listView.onRefreshComplete();

        // code 1：失败
        if (code == 1) {
            switch (requestType) {
                // 4：请求账号消息
                case 4:
                    showNetworkError();
                    break;
                // 5：请求更多账号消息
                case 5:
                    // Shows the server's message when it has text, otherwise the generic network
                    // error, and keeps the current list on screen.
                    if (StringUtil.isNotBlank(message)) {
                        UIHelper.showToastAsCenter(this, message);
                    } else {
                        UIHelper.showToastAsCenter(this, R.string.error_network);
                    }
                    break;

            }
        } else {
            List<Message> messages = mModel.getMessages(account.getAccountId());
            // Which view is shown depends on the model's stored list, not on the request type, so
            // even a load-more that adds nothing re-checks empty versus content.
            if (messages.size() == 0) {
                showNoMessage();

            } else {
                showContent();
            }
            switch (requestType) {
                case 4:
                    adapter.updateData(messages);

                    // After a first load the list jumps to its last row; the adapter reverses the
                    // model list, so that row holds the model list's first element.
                    listView.setSelection(listView.getAdapter().getCount() - 1);
                    break;
                case 5:
                    // code 0：成功
                    if (code == 0) {
                        adapter.updateData(messages);

                        // Places position newCount - oldCount + 1 at the saved offset, where the +
                        // 1 matches the header slot skipped in onRefresh. This keeps the previous
                        // top row in place when the added rows come before it in the reversed
                        // list. For example, 10 rows before and 25 after gives
                        // setSelectionFromTop(16, mPreTopY).
                        listView.setSelectionFromTop(adapter.getCount() - mPreCount + 1, mPreTopY);
                    }

                    break;
            }

        }

    }


}
