/*
 * Shows the public accounts held by the shared information model in a plain list, with pull
 * refresh and load-more both turned off. Each row shows an avatar, name, description and a
 * subscribe toggle. Tapping the row opens the account profile. Tapping the toggle subscribes at
 * once, or asks for confirmation before unsubscribing an account that is already subscribed.
 * Subscription requests go through an InformationProxy whose callback redraws the list on success
 * or shows a centered toast on failure. The list is also redrawn on resume and on the base
 * activity's refresh hook.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.plugin.InformationProxy;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.util.AsyncBitmap;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.List;

/**
 * 公共账号列表页面
 *
 */
public class PublicAccountListActivity extends BaseActivity {

    private InformationProxy proxy;
    private LoadMoreListView listView;
    private AccountAdapter adapter;
    private AsyncBitmap imageLoader;
    private InformationModel model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createPage("information_account_list");

        setContentView(R.layout.information_main);

        findViewById(R.id.back).setOnClickListener(backBtnListener);
        ((TextView)findViewById(R.id.title)).setText(R.string.public_account);
        findViewById(R.id.title_rightbtn).setVisibility(View.INVISIBLE);

        model = InformationModel.getInstance();
        imageLoader = model.getAccountAvatarLoader(getResources());

        // The adapter keeps the list object returned by the model and reads it on every redraw, so
        // notifyDataSetChanged shows changes to those account objects without rebuilding the
        // adapter.
        adapter = new AccountAdapter(model.getPublicAccounts());
        listView = (LoadMoreListView)findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);

        // The proxy is created last, but subscribe and unsubscribe run only from click handlers,
        // which cannot fire before onCreate returns.
        proxy = new InformationProxy(this, new RequestProxy.RequestCallback() {

            @Override
            public void onRequestOver(int code) {
                // Code 0 is the success path; the adapter then rereads isSubscribed for each
                // visible row.
                if (code == 0) {
                    adapter.notifyDataSetChanged(); // 更新界面订阅状态
                } else {
                    // A non-zero code shows the proxy's own error text when it has one, otherwise
                    // the generic network error string.
                    String message = proxy.getErrorMsg();
                    if (StringUtil.isNotBlank(message)) {
                        UIHelper.showToastAsCenter(PublicAccountListActivity.this, message);
                    } else {
                        UIHelper.showToastAsCenter(PublicAccountListActivity.this, R.string.error_network);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every return to this page, so subscription state changed elsewhere while it
        // was paused is shown again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        adapter.notifyDataSetChanged();
    }

    private void subscribe(InformationAccount account) {
        // Subscribing sends the account's site together with its id, while unsubscribing sends
        // only the id.
        proxy.subscribeAccount(account.getId(), account.getSite());
    }

    private void unsubscribe(InformationAccount account) {
        proxy.unsubscribeAccount(account.getId());
    }

    /**
     * Adapter over the model's account list; item ids are simply positions.
     */
    class AccountAdapter extends BaseAdapter {

        private List<InformationAccount> accounts;

        AccountAdapter(List<InformationAccount> accounts) {
            this.accounts = accounts;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountHolder holder;

            // View-holder reuse: a new row is inflated and its child views cached in the tag only
            // when no recycled view is offered.
            if (convertView == null) {
                convertView = LayoutInflater.from(PublicAccountListActivity.this).inflate(R.layout.information_account_item, null);
                holder = new AccountHolder();
                holder.avatar = (ImageView)convertView.findViewById(R.id.avatar);
                holder.account_title = (TextView)convertView.findViewById(R.id.account_title);
                holder.account_info = (TextView)convertView.findViewById(R.id.account_info);
                holder.account_action = (CheckedTextView)convertView.findViewById(R.id.account_action);
                convertView.setTag(holder);
            } else {
                holder = (AccountHolder)convertView.getTag();
            }

            // Listeners are attached again on every bind because a recycled row may still hold
            // handlers for the account it showed before; the final local lets them capture this
            // row's account.
            final InformationAccount account = accounts.get(position);

            imageLoader.loadBitmap(account.getIcon(), holder.avatar);

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    InformationController.enterAccountProfileActivity(PublicAccountListActivity.this, account.getId());
                }
            });

            holder.account_title.setText(account.getName());
            holder.account_info.setText(account.getDescription());
            // Checked state and label both follow isSubscribed, so a subscribed account shows the
            // unsubscribe label.
            holder.account_action.setChecked(account.isSubscribed());
            holder.account_action.setText(account.isSubscribed() ? R.string.information_unsubscribe : R.string.information_subscribe);
            holder.account_action.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (account.isSubscribed()) {
                        // Unsubscribing runs only from the yes button of this confirmation dialog;
                        // the no button is given no listener.
                        UIHelper.showAliInfoDialog(PublicAccountListActivity.this, getString(R.string.plugin_binding_tip),
                                getString(R.string.information_unsubscribe_account, account.getName()),
                                getString(R.string.no), null, null, null,
                                getString(R.string.yes), new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        unsubscribe(account);
                                    }
                                });
                    } else {
                        subscribe(account);
                    }
                }
            });

            // 设置position值
            convertView.setId(position);

            return convertView;
        }

    }

    class AccountHolder {

        ImageView avatar;
        TextView account_title;
        TextView account_info;
        CheckedTextView account_action;

        private AccountHolder() {
        }

    }
}
