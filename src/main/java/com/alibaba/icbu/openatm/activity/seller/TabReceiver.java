package com.alibaba.icbu.openatm.activity.seller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.icbu.openatm.ViewIds;

/**
 * Local broadcasts for the IM tab host: "update_message_count" shows the unread count of its
 * "count" extra on the badge; "switch_to_conversation_tab" shows the conversation tab.
 */
class TabReceiver extends BroadcastReceiver {
    private final AtmMainActivity activity;

    TabReceiver(AtmMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("update_message_count".equals(action)) {
            activity.setUnreadCount(intent.getIntExtra("count", 0));
        } else if ("switch_to_conversation_tab".equals(action)) {
            activity.tabHost.setCurrentTab(0);
            RadioGroup group = (RadioGroup) activity.findViewById(ViewIds.main_radio);
            if (group != null && group.getChildCount() > 0) {
                ((RadioButton) group.getChildAt(0)).setChecked(true);
            }
        }
    }
}
