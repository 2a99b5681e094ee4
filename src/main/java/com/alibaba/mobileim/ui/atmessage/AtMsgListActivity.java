package com.alibaba.mobileim.ui.atmessage;

import android.os.Bundle;

import com.alibaba.mobileimexternal.ui.aop.aspectactivity.AspectAtMsgListActivity;

/**
 * Hosts the list of @-messages of a conversation; the intent's extras (user context,
 * "conversationId", "extraTribeId", "extraUserId") become the list fragment's arguments.
 */
public class AtMsgListActivity extends AspectAtMsgListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SendAtMessageListFragment.newInstance(args))
                    .commit();
        }
    }

    /** The corner radius handed on to the message details, 0 unless the starter gives one. */
    public int getRoundRadius() {
        return getIntent().getIntExtra("roundRadius", 0);
    }
}
