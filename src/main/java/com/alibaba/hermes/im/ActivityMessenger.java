package com.alibaba.hermes.im;

import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.hermes.im.conversationlist.fragment.ConversationListNewFragment;

/**
 * The conversation list as a page of its own, opened when the list is not shown on the home page.
 */
public class ActivityMessenger extends ParentSecondaryActivity {

    private static final String TAG_CONVERSATION_LIST = "conversationList";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.widget_frame);
        setContentView(container);
        if (getSupportFragmentManager().findFragmentByTag(TAG_CONVERSATION_LIST) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), new ConversationListNewFragment(), TAG_CONVERSATION_LIST)
                    .commitAllowingStateLoss();
        }
    }
}
