/*
 * Lists the members of one group, identified by the "_tribe_id" long extra, and finishes at once
 * if that extra is missing. It registers a Handler backed by TribeMembersCallback with the shared
 * AtmSyncManager and starts the list's pull-to-refresh on open. TribeMembersRefreshListener is
 * attached as the list's refresh listener. The handler is removed in onDestroy.
 */
package com.alibaba.icbu.app.seller.atm;

import android.os.Bundle;
import android.os.Handler;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.atm.helper.ContactRequestSender;
import com.alibaba.icbu.app.seller.atm.manager.AtmSyncManager;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;

public class AtmTribeMembersActivity extends BaseActivity {
    
    LoadMoreListView listView;
    TribeMemberAdapter memberAdapter;
    AtmSyncManager tribeDataManager;
    ContactRequestSender tribeManager;
    /**
     * Holds -1 when no id was passed, and the activity finishes in that case.
     */
    long tribeId;
    
    boolean fetching = false;
    
    private Handler handler;
    
    @Override
    public void onRefresh() {
        // Delegates to the list, which then runs its own refresh listener path.
        listView.startRefresh();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("Page_group_members");
        
        setContentView(R.layout.atm_tribe_members);
        
        findViewById(R.id.back).setOnClickListener(backBtnListener);
        
        tribeId = getIntent().getLongExtra("_tribe_id", -1);
        // -1 is the default given to getLongExtra, so it means the extra was absent.
        if (tribeId == -1) {
            finish();
            return;
        }
        
        tribeManager = new ContactRequestSender(this);

        listView = (LoadMoreListView) findViewById(R.id.list);
        listView.setPullRefreshEnable(true);
        listView.setOnRefreshListener(new TribeMembersRefreshListener(this));
        memberAdapter = new TribeMemberAdapter(this);
        listView.setAdapter(memberAdapter);
        
        handler = new Handler(new TribeMembersCallback(this));

        tribeDataManager = AtmSyncManager.getInstance();
        // The handler is registered before the first refresh starts, so manager messages from that
        // refresh can reach it.
        tribeDataManager.addHandler(handler);
        listView.startRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If onCreate finished early, the manager was never assigned but onDestroy still runs,
        // hence the null check.
        if (tribeDataManager != null)
            tribeDataManager.removeHandler(handler);
    }
    
}
