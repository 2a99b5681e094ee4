/*
 * Shows the user's groups in a pull-to-refresh list and loads them through the shared
 * AtmSyncManager. Updates arrive through a Handler backed by TribeListCallback. The handler is
 * registered in onCreate and removed in onDestroy. On resume, if pendingRefresh is set, the list
 * is reloaded from the manager, any progress dialog is dismissed, and one confirmation dialog
 * names the groups in dismissedTribes and kickedTribes.
 */
package com.alibaba.icbu.app.seller.atm;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.atm.helper.ContactRequestSender;
import com.alibaba.icbu.app.seller.atm.manager.AtmSyncManager;
import com.alibaba.icbu.app.seller.provider.datamanager.AtmTribeDataManager;
import com.alibaba.icbu.app.seller.ui.LoadMoreListView;
import com.alibaba.icbu.app.seller.util.DialogHelper;

import java.util.ArrayList;

public class AtmTribeActivity extends BaseActivity {

    LoadMoreListView listView;
    TribeListAdapter adapter;
    AtmSyncManager tribeDataManager;
    ContactRequestSender tribeManager;
    ProgressDialog progressDialog;
    
    /**
     * Both lists hold TribeData objects, which joinNames casts. They are emptied once their names
     * are shown in onResume.
     */
    ArrayList dismissedTribes = new ArrayList();
    ArrayList kickedTribes = new ArrayList();
    
    /**
     * When true at resume, the list is reloaded and the pending group messages are shown; it is
     * cleared afterwards.
     */
    boolean pendingRefresh;
    
    boolean paused;
    
    private Handler handler;
    
    /**
     * Joins group names with commas and no spaces. For example, "A" and "B" give "A,B", and an
     * empty list gives "". Every element must be a TribeData, or the cast throws.
     */
    private static String joinNames(ArrayList tribes) {
        StringBuffer sb = new StringBuffer();
        for (Object tribe : tribes) {
            AtmTribeDataManager.TribeData td = (AtmTribeDataManager.TribeData) tribe;
            if (sb.length() > 0)
                sb.append(",");
            sb.append(td.getName());
        }
        return sb.toString();
    }
    
    private void updateList(ArrayList cs) {
        adapter.setData(cs);
        // Ends the list's pull-to-refresh indicator once the new data is in place.
        listView.stopRefresh();
    }
    
    @Override
    public void onRefresh() {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("groups_list");
        
        setContentView(R.layout.atm_tribe_main);
        
        findViewById(R.id.back).setOnClickListener(new TribeListBackListener(this));
        
        tribeManager = new ContactRequestSender(this);

        listView = (LoadMoreListView) findViewById(R.id.list);
        adapter = new TribeListAdapter(this, new ArrayList());
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setOnRefreshListener(new TribeListRefreshListener(this));
        
        handler = new Handler(new TribeListCallback(this));
        
        tribeDataManager = AtmSyncManager.getInstance();
        // The handler is added before loadTribes, so the load result can reach TribeListCallback.
        tribeDataManager.addHandler(handler);
        tribeDataManager.loadTribes();
    }
    
    final void showMessage(String msg) {
        // A single confirm button; TribeNoticeDialogListener handles the click.
        DialogHelper.showDialog(this, "", msg, getString(R.string.ensure), new TribeNoticeDialogListener(this), null, null, null, null);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the handler stops the shared manager from sending messages to this destroyed
        // activity.
        tribeDataManager.removeHandler(handler);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // apply updates that arrived while paused
        if (pendingRefresh) {
            updateList(tribeDataManager.getTribes());
            DialogHelper.dismissDialog(progressDialog);
            progressDialog = null;
            
            // If both lists have entries, the message has two lines: the dismissed groups first,
            // then the kicked groups.
            StringBuffer msg0 = new StringBuffer();
            if (!dismissedTribes.isEmpty()) {
                msg0.append(getString(R.string.atm_tribe_dismiss_info, joinNames(dismissedTribes)));
                dismissedTribes.clear();
            }
            if (!kickedTribes.isEmpty()) {
                if (msg0.length() > 0)
                    msg0.append('\n');
                msg0.append(getString(R.string.atm_tribe_kickout_info, joinNames(kickedTribes)));
                kickedTribes.clear();
            }
            if (msg0.length() > 0)
                showMessage(msg0.toString());

            pendingRefresh = false;
        }
    }
}
