/*
 * Lists the public accounts the user subscribes to, each with avatar, unread badge, name, last
 * content and time. Rows come from the shared InformationModel singleton. InformationProxy runs
 * the requests, and its callback redraws the adapter from the model on success or shows an error
 * toast on failure. On open, the proxy runs init when the model says the account list needs
 * updating and update otherwise, and onResume redraws from the model. Tapping a subscribed account
 * clears its unread count and opens its message list; the title button opens account management.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.plugin.InformationProxy;
import com.alibaba.icbu.app.seller.ui.ImageBadgeView;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.util.AsyncBitmap;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

import java.util.List;

public class InformationMainActivity extends BaseActivity {

    private InformationModel model;
    private LoadMoreListView listView;
    private AccountAdapter adapter;
    private AsyncBitmap imageLoader;
    private View noContentTip;
    private InformationProxy proxy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_main);

        createPage("information");

        findViewById(R.id.back).setOnClickListener(backBtnListener);

        findViewById(R.id.title_rightbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InformationController.enterAccountListActivity(InformationMainActivity.this);
            }
        });

        model = InformationModel.getInstance();
        // Opening this screen sets the model's new-update flag to false.
        model.setNewUpdate(false);
        imageLoader = model.getAccountAvatarLoader(getResources());
        noContentTip = findViewById(R.id.no_content_tip);

        // The constructor only stores the list. Visibility of the empty tip and the list is first
        // set by updateAccounts, which onResume calls.
        adapter = new AccountAdapter(model.getSubscribedPublicAccount());
        listView = (LoadMoreListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setSelector(R.drawable.listitem_pressed_gray_selector);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id is used as the index because getItemId returns the adapter position.
                InformationAccount account = (InformationAccount) adapter.getItem((int) id);
                // The unread count is cleared on any tap, even for an unsubscribed account, which
                // then opens nothing.
                account.setUnread(0);
                if (account.isSubscribed()) { // 已经订阅了
                    InformationController.enterMessageListActivity(InformationMainActivity.this,
                            account.getId());
                }
            }
        });

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        // Pull refresh always calls update and never init, unlike onCreate and onRefresh.
        listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                proxy.update();
            }
        });

        proxy = new InformationProxy(this, new RequestProxy.RequestCallback() {

            @Override
            public void onRequestOver(int resultCode) {
                // Both loading indicators stop first, so they end on success and failure alike.
                listView.stopLoadMore();
                listView.onRefreshComplete();

                List<InformationAccount> list = model.getSubscribedPublicAccount();
                // 请求成功
                if (resultCode == 0) {
                    adapter.updateAccounts(list);
                } else {
                    String str = proxy.getErrorMsg();
                    if (StringUtil.isNotBlank(str)) {
                        UIHelper.showToastAsCenter(InformationMainActivity.this, str);
                    } else {
                        UIHelper.showToastAsCenter(InformationMainActivity.this, R.string.error_network);
                    }
                }
            }
        });

        // Same choice as onRefresh: init when the model needs a fresh account list, otherwise
        // update.
        if(model.needToUpdateAccountList()){
            proxy.init();
        } else {
            proxy.update();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the model each time the screen returns, without a network request.
        adapter.updateAccounts(model.getSubscribedPublicAccount()); // local update
    }

    @Override
    public void onRefresh() {
        if(model.needToUpdateAccountList()){
            proxy.init();
        }else{
            proxy.update();
        }
    }

    class AccountAdapter extends BaseAdapter {

        private List<InformationAccount> accounts;

        AccountAdapter(List<InformationAccount> accounts) {
            this.accounts = accounts;
        }

        /**
         * Replaces the whole list and swaps the empty tip for the list view, or back again, so an
         * empty result hides the list entirely.
         */
        void updateAccounts(List<InformationAccount> accounts) {
            this.accounts = accounts;
            notifyDataSetChanged();
            if (accounts.size() == 0) {
                noContentTip.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                noContentTip.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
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
            // The position doubles as the id; the item click handler relies on this to find the
            // account.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountHolder holder;
            // Inflates the row and caches its child views in an AccountHolder only for a fresh
            // row; recycled rows reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(InformationMainActivity.this).inflate(R.layout.information_main_item,
                        null);
                holder = new AccountHolder();
                holder.avatar = (ImageBadgeView) convertView.findViewById(R.id.avatar);
                holder.account_title = (TextView) convertView.findViewById(R.id.account_title);
                holder.account_info = (TextView) convertView.findViewById(R.id.account_info);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (AccountHolder) convertView.getTag();
            }

            InformationAccount account = accounts.get(position);
            imageLoader.loadBitmap(account.getIcon(), holder.avatar);
            // error holds the unread count. For example, 3 draws a badge showing 3, while 0 hides
            // the badge so a recycled row does not keep an old number.
            int error = account.getUnread();
            if (error > 0) {
                holder.avatar.setNumber(error);
            } else {
                holder.avatar.hideBadge();
            }
            holder.account_title.setText(account.getName());
            holder.account_info.setText(account.getLastContent());
            holder.time.setText(account.getDisplayTime());
            convertView.setId(position);

            return convertView;
        }
    }

    class AccountHolder {
        ImageBadgeView avatar;
        TextView account_title;
        TextView account_info;
        TextView time;

        private AccountHolder() {
        }
    }

}
