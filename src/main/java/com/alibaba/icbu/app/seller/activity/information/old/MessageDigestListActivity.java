/*
 * Shows the message groups of one public account, whose id arrives in the intent extra ACCOUNT_ID.
 * The list adapter is bound to the model's live message list for that account. Each
 * InformationProxy request ends in one callback that refreshes the adapter and stops the list's
 * loading indicators. Pull-to-refresh sends the time of the first (oldest) cached group, and
 * load-more sends the time of the last (newest). Both send Long.MAX_VALUE when nothing is cached.
 * The screen closes when the account is unknown or no longer subscribed.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.plugin.InformationProxy;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;

import java.util.ArrayList;

public class MessageDigestListActivity extends BaseActivity {
    public static final String ACCOUNT_ID = "_id";
    private InformationAccount account;
    private LoadMoreListView listView;
    private MessageDigestListAdapter adapter;
    private InformationModel model;
    private InformationProxy proxy;
    private boolean isFirstLoadMessage;
    private ImageView accountInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("information_digest");
        model = InformationModel.getInstance();

        Intent intent = getIntent();
        if(intent != null){
            account = model.findPublicAccount(intent.getStringExtra(ACCOUNT_ID));
        }

        // An id that matches no account closes the screen before any layout is set.
        if(account == null){
            finish();
        } else {
            setContentView(R.layout.information_main);

            findViewById(R.id.back).setOnClickListener(backBtnListener);
            ((TextView) findViewById(R.id.title)).setText(account.getName());

            accountInfo = (ImageView) findViewById(R.id.title_rightbtn);
            accountInfo.setImageResource(R.drawable.public_account);
            accountInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the profile of this account, from which the user may unsubscribe;
                    // onResume then closes this screen.
                    InformationController.enterAccountProfileActivity(MessageDigestListActivity.this, account.getId(), true);
                }
            });
            // The adapter gets the model's own list, so inserts made by the model show after
            // notifyDataSetChanged.
            adapter = new MessageDigestListAdapter(this, model.getMessages(account.getId()), account.getName());
            listView = (LoadMoreListView) findViewById(R.id.listview);
            listView.setAdapter(adapter);
            listView.setDividerHeight(0);
            listView.setPullRefreshEnable(true);
            listView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    ArrayList<MessageGroup> messages = model.getMessages(account.getId());
                    long msgTime = Long.MAX_VALUE;

                    if (messages.size() > 0) {
                        // Index 0 holds the oldest group because the model keeps groups in
                        // ascending time.
                        msgTime = messages.get(0).getTime();
                    }

                    proxy.getAccountMessage(account.getId(), String.valueOf(msgTime), false);
                }
            });
            listView.setPullLoadEnable(false);
            listView.setSelector(R.drawable.list_transparent_selector);
            
            listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    ArrayList<MessageGroup> messages = model.getMessages(account.getId());
                    long msgTime = Long.MAX_VALUE;
                    // remain is true only when groups are already cached; with an empty cache the
                    // request uses Long.MAX_VALUE and false.
                    boolean remain = false;
                    if(messages.size() > 0){
                        msgTime = messages.get(messages.size() - 1).getTime();
                        remain = true;
                    }

                    proxy.getAccountMessage(account.getId(), String.valueOf(msgTime), remain);
                }
            });
            
            // The listeners above read this field only when they fire, so it just needs to be set
            // before the first request below.
            proxy = new InformationProxy(this, new RequestProxy.RequestCallback() {
                @Override
                public void onRequestOver(int result) {
                    // Only result 0 refreshes the adapter; the refresh and load-more indicators
                    // stop for every result.
                    if (result == 0) {
                        ArrayList<MessageGroup> data = model.getMessages(account.getId());
                        adapter.updateData(data);
                        if (isFirstLoadMessage) {
                            // Selecting position size scrolls to the end, where the newest group
                            // sits in ascending order.
                            listView.setSelection(data.size());
                            isFirstLoadMessage = false;
                        }
                    }
                    listView.onRefreshComplete();
                    listView.stopLoadMore();
                }
            });


            // The cache is cleared first, so the list shows only what this request returns.
            model.clearMessages(account.getId());
            isFirstLoadMessage = true;
            proxy.getAccountMessage(account.getId(), String.valueOf(Long.MAX_VALUE), false);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Leaves the screen if the account was unsubscribed while it was hidden, for example from
        // the profile screen.
        if(!account.isSubscribed()){
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Same full reload as in onCreate: clear the cache, mark the next result as the first load
        // and request from Long.MAX_VALUE.
        model.clearMessages(account.getId());
        isFirstLoadMessage = true;
        proxy.getAccountMessage(account.getId(), String.valueOf(Long.MAX_VALUE), false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listView = null;
        adapter = null;
    }
}
