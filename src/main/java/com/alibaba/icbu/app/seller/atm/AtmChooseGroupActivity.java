/*
 * Group picker. It reads the preselected group id from the intent, loads groups from GroupManager
 * into groupList, and shows them through a GroupChooseAdapter built with this activity. An item
 * click records that group's id and redraws the list.
 */
package com.alibaba.icbu.app.seller.atm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.atm.manager.GroupManager;
import com.alibaba.icbu.app.seller.atm.data.GroupData;

import java.util.ArrayList;
import java.util.List;

/**
 *选择群组界面
 */
public class AtmChooseGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView groupListView;

    long selectedGroupId;
    List groupList;
    private GroupChooseAdapter groupAdapter;
    private void readIntentExtras(Intent intent) {
        // -1 when the intent has no group_choosen extra.
        selectedGroupId = intent.getLongExtra("group_choosen", -1L);
    }
    private void initViews() {
        groupListView = (ListView) findViewById(R.id.group_list);

        groupAdapter = new GroupChooseAdapter(this, this);
    }
    private void loadGroups() {
        groupList = GroupManager.getInstance().getGroups();
        // A null result becomes an empty list, so groupList is never null once loaded.
        if(groupList == null) {
            groupList = new ArrayList<Object>();
        }
        groupListView.setAdapter(groupAdapter);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atm_group_list);
        createPage("groups_detail");
        readIntentExtras(getIntent());
        initViews();
        loadGroups();
    }

    @Override public void onRefresh() {}

    @Override public void onItemClick(AdapterView parent, View view, final int position, long id) {
        // The adapter is notified rather than rebuilt, so the rows redraw with the new selection.
        selectedGroupId = ((GroupData) groupList.get(position)).getGroupId();
        groupAdapter.notifyDataSetChanged();
    }
}
