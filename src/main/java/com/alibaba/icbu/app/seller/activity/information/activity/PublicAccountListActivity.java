/*
 * Shows the full list of public accounts held by the shared InformationModelNew instance and lets
 * the user follow or unfollow each one. onCreate builds the adapter over the model's current list
 * and asks InformationProxyNew for accounts. Each reply arrives in onRequestOver, which closes the
 * loading dialog, ends pull-refresh and load-more, and then either shows an error or refills the
 * adapter from the model. The adapter's updateAccounts decides whether the list or the empty tip
 * is visible. showNetworkError takes over the screen and sets mShowNetworkErr so that onResume
 * leaves the error in place.
 */
package com.alibaba.icbu.app.seller.activity.information.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.information.request.InformationProxyNew;
import com.alibaba.icbu.app.seller.activity.information.response.Account;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.util.AsyncBitmap;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共账号列表界面
 *
 */
public class PublicAccountListActivity extends BaseActivity implements
    InformationProxyNew.OnRequestOverListener {

    private View noMessageView;

    private View networkErrorView;

    /**
     * Set only by showNetworkError and cleared by the other two show methods; onResume reads it so
     * that resuming does not hide the error screen by reloading the list.
     */
    private boolean mShowNetworkErr;

    private LoadMoreListView listView;

    private AccountAdapter adapter;

    private InformationModelNew mModel;

    private ProgressDialog mDialog;

    private AsyncBitmap imageLoader;

    private InformationProxyNew mProxy;

    /**
     * Shared by every loading dialog this screen opens; cancelling only dismisses the dialog and
     * does not touch the proxy, so a later reply is still handled in onRequestOver.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {

        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
        }
    };

    @Override
    protected int getLayoutContent() {

        return R.layout.information_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("info_subscription_account_list");
        setActivityNavTitle(this.getString(R.string.info_add_sub_list_title));
        mModel = InformationModelNew.getInstance();
        imageLoader = mModel.getAccountAvatarLoader(getResources());

        // The adapter starts with whatever accounts the model already holds, so stored rows can
        // show while the first request is in flight.
        adapter = new AccountAdapter(mModel.getAllAccounts());

        noMessageView = this.findViewById(R.id.no_message_tip);
        networkErrorView = this.findViewById(R.id.network_error_tip);

        listView = (LoadMoreListView)this.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // The refresh and load-more listeners read mProxy only when they fire, so it is fine that
        // mProxy is assigned further down, after they are registered.
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mProxy.requestAllAccount();
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mProxy.requestMoreAllAccount();
            }
        });

        mProxy = new InformationProxyNew(this);

        // onRequestOver closes this dialog through UIHelper.closeProgress whatever the result.
        mProxy.requestAllAccount();
        mDialog = UIHelper.showProDialog(this, null,
            getString(R.string.dialog_loading), onCancelListener);
    }

    // 显示内容
    private void showContent() {
        // Each of the three show methods leaves exactly one of the list, error and empty views
        // visible and sets mShowNetworkErr to match.
        mShowNetworkErr = false;
        listView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
        noMessageView.setVisibility(View.GONE);
    }

    // 显示没有消息
    private void showNoMessage() {
        mShowNetworkErr = false;
        listView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.GONE);
        noMessageView.setVisibility(View.VISIBLE);
        // The tip text is set again on every call.
        TextView text = ((TextView)noMessageView.findViewById(R.id.tip_content));
        text.setText(R.string.rfq_no_message);
    }

    // 显示网络异常
    private void showNetworkError() {
        mShowNetworkErr = true;
        listView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
        noMessageView.setVisibility(View.GONE);
        Button refresh = (Button)networkErrorView.findViewById(R.id.refresh);
        // A new listener is set each time the error view appears; retry repeats the full-list
        // request and opens a new loading dialog, replacing mDialog.
        refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mProxy.requestAllAccount();
                mDialog = UIHelper.showProDialog(PublicAccountListActivity.this, null,
                    getString(R.string.dialog_loading), onCancelListener);
            }

        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without this check, returning to the screen during a network error would call
        // updateAccounts, which always switches to the list or the empty view and so would hide
        // the error and its retry button.
        if (!mShowNetworkErr) {
            adapter.updateAccounts(mModel.getAllAccounts());
        }
    }

    /**
     * Redraws the rows from the list the adapter already holds, without fetching or replacing it.
     */
    @Override
    public void onRefresh() {
        // 数据信息刷新
        adapter.notifyDataSetChanged();
    }

    /**
     * Both helpers send only the account id; the row changes later, when the reply reaches
     * onRequestOver and the adapter is refilled from the model.
     */
    private void subscribe(Account account) {
        mProxy.requestSubscribeAccount(account.getAccountId());
    }

    private void unsubscribe(Account account) {
        mProxy.requestUnsubscribeAccount(account.getAccountId());
    }

    @Override
    public void onRequestOver(int type, int result, String data) {
        // These three calls run for every reply, so the dialog and both list spinners stop whether
        // the request succeeded or failed.
        UIHelper.closeProgress(mDialog);
        listView.stopLoadMore();
        listView.onRefreshComplete();
        // A result of 1 is handled as failure: type 0 replaces the screen with the network error
        // view, while types 1, 9 and 10 only toast the server's message, or a generic network
        // error when it is blank, leaving the list as it was; other types are ignored.
        if (result == 1) {
            switch (type) {
                case 0:
                    showNetworkError();
                    break;

                case 1:
                case 9:
                case 10:
                    if (StringUtil.isNotBlank(data)) {
                        UIHelper.showToastAsCenter(this, data);
                    } else {
                        UIHelper.showToastAsCenter(this, R.string.error_network);
                    }
                    break;
            }
        } else {
            // Any result other than 1 reloads accounts from the model. Type 1 refreshes only when
            // result is exactly 0, while types 0, 9 and 10 refresh for any result but 1. Types 9
            // and 10 also broadcast BROADCAST_ACTION_REFRESH_MY_ACCOUNT locally so that listening
            // screens can reload their own account lists.
            ArrayList<Account> accounts = mModel.getAllAccounts();
            switch (type) {
                case 0:
                    adapter.updateAccounts(accounts);
                    break;

                case 1:
                    if (result == 0) {
                        adapter.updateAccounts(accounts);
                    }
                    break;

                case 9:
                case 10:
                    adapter.updateAccounts(accounts);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(
                        new Intent("BROADCAST_ACTION_REFRESH_MY_ACCOUNT"));
                    break;
            }
        }
    }

    /**
     * Holds the account list by reference and does not copy it, so it shows whatever list the
     * model last returned.
     */
    class AccountAdapter extends BaseAdapter {

        private List<Account> accounts;

        AccountAdapter(List<Account> data) {
            accounts = data;
        }

        /**
         * Swaps in the new list, redraws, then picks the visible view: a size of 0 shows the empty
         * tip, any other size shows the list. The list must not be null, since size() is called on
         * it.
         */
        void updateAccounts(List<Account> data) {
            accounts = data;
            notifyDataSetChanged();
            if (accounts.size() == 0) {
                // 账户列表为空
                showNoMessage();
            } else {
                showContent();
            }
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids do not stay with an account across updates.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a row is inflated and its views cached in an AccountHolder tag
            // only when convertView is null; otherwise the cached holder is reused.
            AccountHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(PublicAccountListActivity.this).inflate(
                    R.layout.information_account_item, null);
                holder = new AccountHolder();

                holder.avatar = (ImageView)convertView.findViewById(R.id.avatar);
                holder.account_title = (TextView)convertView.findViewById(R.id.account_title);
                holder.account_info = (TextView)convertView.findViewById(R.id.account_info);
                holder.account_action = (CheckedTextView)convertView
                    .findViewById(R.id.account_action);
                convertView.setTag(holder);
            } else {
                holder = (AccountHolder)convertView.getTag();
            }

            // Every view value and listener below is set again on each call because a recycled row
            // may have shown a different account; the final account captured here is what the
            // click listeners act on.
            final Account account = (Account)accounts.get(position);
            imageLoader.loadBitmap(account.getIcon(), holder.avatar);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InformationController.enterAccountProfileActivity(PublicAccountListActivity.this, account.getAccountId());
                    TBS.Page.buttonClicked("account_detail");
                }
            });

            holder.account_title.setText(account.getName());
            holder.account_info.setText(account.getIntroduction());
            // The checked state and the label both follow isSubscribe: a subscribed account shows
            // the unfollow text, an unsubscribed one the follow text.
            holder.account_action.setChecked(account.isSubscribe());
            holder.account_action
                .setText(account.isSubscribe() ? R.string.info_add_sublist_unfollow
                    : R.string.info_add_sub_list_follow);
            holder.account_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unfollowing asks for confirmation first and only the yes button calls
                    // unsubscribe; following is sent at once without a dialog. Each path records
                    // its own TBS click event.
                    if (account.isSubscribe()) {
                        UIHelper
                            .showAliInfoDialog(PublicAccountListActivity.this,
                                PublicAccountListActivity.this.getString(R.string.plugin_binding_tip),
                                PublicAccountListActivity.this.getString(
                                    R.string.information_unsubscribe_account, account.getName()),
                                PublicAccountListActivity.this.getString(R.string.no),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        TBS.Page.buttonClicked("account_list_cancel_no");
                                    }
                                },
                                null,
                                null,
                                PublicAccountListActivity.this.getString(R.string.yes),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        unsubscribe(account);
                                        TBS.Page.buttonClicked("account_list_cancel_ confirm");
                                    }
                                });

                        TBS.Page.buttonClicked("account_list_cancel");
                    } else {
                        subscribe(account);
                        TBS.Page.buttonClicked("account_list_add");
                    }
                }
            });
            convertView.setId(position);
            return convertView;
        }

    }

    /**
     * Caches the four child views of one row so getView does not search the row again when it is
     * reused.
     */
    class AccountHolder {

        ImageView avatar;

        TextView account_title;

        TextView account_info;

        CheckedTextView account_action;

    }

}
