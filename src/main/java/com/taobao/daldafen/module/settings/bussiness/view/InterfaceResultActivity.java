/*
 * Displays the captured interface results in a scrolling list, one row per entry of
 * NetProvider.serverResult, with a back action that closes the screen. It is opened through start,
 * and its adapter reads that shared list directly.
 */
package com.taobao.daldafen.module.settings.bussiness.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class InterfaceResultActivity extends BaseFragmentActivity{
    ActionBar actionBar;

    RecyclerView interfaceListView;

    InterfaceListAdapter adapter;

    static {
        ReportUtil.by(496544083);
    }

    /**
     * Starts the screen from an Activity, so no new-task flag is needed.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, InterfaceResultActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_interface_result);
        // Views are looked up before initView, which needs both of them to be non-null.
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        interfaceListView = (RecyclerView) findViewById(R.id.interface_list);
        initView();
    }

    private void initView() {
        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });

        interfaceListView.setLayoutManager(new LinearLayoutManager(this));
        // Passes the shared NetProvider.serverResult list itself, so the rows show whatever that
        // list holds when they are bound.
        adapter = new InterfaceListAdapter(this, NetProvider.serverResult);
        interfaceListView.setAdapter(adapter);
    }
}
