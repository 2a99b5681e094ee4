package com.alibaba.mobileim.ui.atmessage;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;

/**
 * Detail of one sent @-message, opened from SendAtMessageListFragment with the message under
 * "YWMessage": its content and how many members have read it and how many have not.
 */
public class SendAtMessageDetailActivity extends androidx.appcompat.app.AppCompatActivity {

    protected TextView mContentView;
    protected TextView mReadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mContentView = new TextView(this);
        mReadView = new TextView(this);
        root.addView(mContentView);
        root.addView(mReadView);
        setContentView(root);

        YWMessage msg = (YWMessage) getIntent().getSerializableExtra("YWMessage");
        if (msg == null) {
            finish();
            return;
        }
        mContentView.setText(msg.getContent());
        mReadView.setText(msg.getReadCount() + "/" + (msg.getReadCount() + msg.getUnreadCount()));
    }
}
