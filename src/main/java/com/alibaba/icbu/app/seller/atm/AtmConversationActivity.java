/*
 * Conversation list screen. It registers a Handler with the shared ConversationManager in
 * onCreate, removes it in onDestroy, and asks the manager to refresh on resume and on pull. Static
 * fields let other code name a conversation to open: setTargetConversation stores it, and the next
 * onResume opens the matching entry once. A swipe menu offers delete, place top and cancel top,
 * and a banner shows while the network is down. The static instance field points at the most
 * recently created activity until that activity is destroyed.
 */
package com.alibaba.icbu.app.seller.atm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.NetworkChangedListenerActivity;
import com.alibaba.icbu.app.seller.atm.adapter.ConversationAdapter;
import com.alibaba.icbu.app.seller.atm.adapter.ConversationItemAdapter;
import com.alibaba.icbu.app.seller.atm.manager.AtmSyncManager;
import com.alibaba.icbu.app.seller.atm.manager.ConversationManager;
import com.alibaba.icbu.app.seller.atm.helper.ChatNavigator;
import com.alibaba.icbu.app.seller.atm.data.ChatMessageData;
import com.alibaba.icbu.app.seller.atm.data.ConversationData;
import com.alibaba.icbu.app.seller.atm.data.ConversationData$Type;
import com.alibaba.icbu.app.seller.provider.datamanager.AtmTribeDataManager;
import com.alibaba.icbu.app.seller.ui.DrawerListView;
import com.alibaba.icbu.app.seller.ui.PullRefreshListener;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.openatm.activity.seller.AtmSetActivity;

import java.util.ArrayList;

public class AtmConversationActivity extends NetworkChangedListenerActivity implements View.OnClickListener, PullRefreshListener {
    private static final String TAG = AtmConversationActivity.class.getSimpleName();
    /**
     * Static, so a pending target survives from setTargetConversation until an onResume of any
     * instance consumes it.
     */
    private static boolean isTribe;
    private static String targetConversationId;

    ConversationManager conversationManager;

    ConversationAdapter conversationAdapter;
    DrawerListView conversationListView;
    ArrayList conversations = new ArrayList();

    private View backButton;
    private ImageView settingsButton;
    private ProgressBar syncProgressBar;
    private TextView titleText;
    private String titleString;

    private ImageView headImage;
    private TextView accountIdText;
    private RelativeLayout netWarnLayout;

    private void bindAdapter(ConversationAdapter adapter, DrawerListView lv) {
        ArrayList imgs = new ArrayList(2);
        ArrayList words = new ArrayList(2);
        // The three lists are parallel. Index 0 pairs the delete icon, label and action code,
        // index 1 pairs those for place top, and index 2 those for cancel top.
        ArrayList actions = new ArrayList(2);
        imgs.add(getResources().getDrawable(android.R.drawable.ic_menu_delete));
        words.add(getResources().getString(R.string.delete));
        actions.add(Short.valueOf((short) 2000));
        //置顶
        imgs.add(getResources().getDrawable(android.R.drawable.btn_star_big_off));
        words.add(getResources().getString(R.string.place_top));
        actions.add(Short.valueOf((short) 1000));
        //不再置顶
        imgs.add(getResources().getDrawable(android.R.drawable.btn_star_big_on));
        words.add(getResources().getString(R.string.cancel_top));
        actions.add(Short.valueOf((short) 3000));
        // The menu listener and the item updater are each given this activity.
        adapter.setItemButtons(imgs, words, actions, new ConversationMenuClickListener(this));
        adapter.setItemUpdater(new ConversationItemViewUpdater(this));
        conversationListView.setEmptyView(findViewById(R.id.empty_tip));
        conversationListView.setOnRefreshListener(this);
        conversationListView.setItemBtnsClickListener(new ConversationItemBtnClickListener(this));
        conversationListView.setItemOnClickListener(new ConversationItemClickListener(this));
        lv.setAdapter(adapter);
    }

    /**
     * Tribe entries open a group chat by tribe id and name, and do nothing when the tribe data is
     * missing. Other entries open a one-to-one chat with the extra's atm id and name, falling back
     * to the conversation key and target id when the extra is null.
     */
    private void openConversation(ConversationData conversationData) {
        if(ConversationData$Type.tribe.equals(conversationData.getType())) {
            AtmTribeDataManager.TribeData tribeData = conversationData.getTribeData();
            if(tribeData != null) {
                ChatNavigator.openChat(this, true, String.valueOf(tribeData.getTid()), tribeData.getName());
            }
        } else {
            ChatMessageData chatMessageData = conversationData.getExtra();
            ChatNavigator.openChat(this, false, chatMessageData == null ?conversationData.getKey() : chatMessageData.getAtmId(), chatMessageData == null ? conversationData.getTargetId() : chatMessageData.getName());
        }
    }

    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this activity. A newer
     * instance created before an older one is destroyed therefore keeps its reference.
     */
    public static AtmConversationActivity instance;

    private Handler handler = new Handler(new ConversationHandlerCallback(this));

    public static void setTargetConversation(String targetId, boolean isTribe) {
        AtmConversationActivity.targetConversationId = targetId;
        AtmConversationActivity.isTribe = isTribe;
    }

    /**
     * The adapter wraps this same conversations list, so the list is refilled in place and then
     * notified rather than replaced.
     */
    final void refreshList() {
        conversations.clear();
        conversations.addAll(conversationManager.getConversations());
        conversationAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        syncProgressBar = (ProgressBar)findViewById(R.id.sync_progressbar);
        titleText = (TextView)findViewById(R.id.title);
        // Caches the layout's original title text.
        titleString = titleText.getText().toString();
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(backBtnListener);
        Bundle bundle = getIntent().getExtras();
        // When opened inside a tab, the back button uses TabBackClickListener instead of the base
        // back listener.
        if(bundle != null && bundle.getBoolean("openInTab")) {
            backButton.setOnClickListener(new TabBackClickListener(this));
        }

        netWarnLayout = (RelativeLayout) findViewById(R.id.net_warn);
        headImage = (ImageView)findViewById(R.id.head);
        headImage.setVisibility(View.INVISIBLE);
        headImage.setOnClickListener(new HeadClickListener(this));
        accountIdText = (TextView)findViewById(R.id.account_id);

        conversationAdapter = new ConversationAdapter(this, new ConversationItemAdapter(this, conversations));
        conversationListView = (DrawerListView) findViewById(R.id.csList);
        bindAdapter(conversationAdapter, conversationListView);
        settingsButton = (ImageView) findViewById(R.id.settings);
        settingsButton.setOnClickListener(this);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atm_conversation);
        createPage("atmconversation");
        conversationManager = ConversationManager.getInstance();
        // Paired with removeHandler in onDestroy, where the null check covers a destroy that
        // happens before this line ran.
        conversationManager.addHandler(handler);

        initViews();

        instance = this;
        // Sync is started each time this screen is created.
        AtmSyncManager.getInstance().startSync();
    }

    /**
     * Entry point for pull-to-refresh, since the list view takes this activity as its refresh
     * listener. It passes true as the first refresh argument, where onResume passes false.
     */
    @Override public void onRefresh() {
        conversationManager.refresh(true, true);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if(conversationManager != null) {
            conversationManager.removeHandler(handler);
        }
        if(instance == this) {
            instance = null;
        }
    }

    @Override public void onClick(View v) {
        // Only the settings icon is handled; clicks on any other view id do nothing.
        if(R.id.settings == v.getId()) {
            startActivity(new Intent(this, AtmSetActivity.class));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause. onResume sets it again unless a target conversation is opened.
        ConversationTracker.getInstance().setCurrentPage(null);
    }

    @Override
    public void onNetworkChanged(int networkType) {
        // -1: no network connection
        if (networkType == -1) {
            netWarnLayout.setVisibility(View.VISIBLE);
        } else {
            netWarnLayout.setVisibility(View.GONE);
        }
    }

    @Override public void onResume() {
        super.onResume();
        // A pending target is consumed once. The list is refilled from the manager before it is
        // searched, and the target is cleared whether or not one matched. When none matched, the
        // page marker and a refresh are set as usual.
        if(!StringUtil.isEmpty(targetConversationId)) {
            refreshList();
            ConversationData$Type type = isTribe ? ConversationData$Type.tribe : ConversationData$Type.p2p;
            boolean opened = false;
            for(Object conversation : conversations) {
                ConversationData conversationData = (ConversationData) conversation;
                // Both the key and the type must match. With isTribe false, a tribe conversation
                // that shares the target key is skipped.
                if(StringUtil.isEqual(conversationData.getKey(), targetConversationId) && conversationData.getType().equals(type)) {
                    openConversation(conversationData);
                    opened = true;
                    break;
                }
            }
            targetConversationId = null;
            if(!opened) {
                ConversationTracker.getInstance().setCurrentPage("conv");
                conversationManager.refresh(false, true);
            }
        } else {
            ConversationTracker.getInstance().setCurrentPage("conv");
            conversationManager.refresh(false, true);
        }
    }
}
