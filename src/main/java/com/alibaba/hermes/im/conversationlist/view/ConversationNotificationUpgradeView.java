/*
 * A banner that prompts for an upgrade; its only behaviour is its close icon. Every constructor
 * chains to the four-argument one, which stores the context and inflates the layout. Tapping close
 * reports true to the listener set with setUpgradeChangeListener. Unlike the notification banner
 * it does not hide itself, so any hiding is left to that listener.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.icbu.app.seller.R;

/**
 * 钉钉升级提示界面
 */
public class ConversationNotificationUpgradeView extends RelativeLayout {

    private Context mContext;
    private UpgradeNotificationChangeListener mUpgradeChangeListener;

    public ConversationNotificationUpgradeView(Context context) {
        this(context, null);
    }

    public ConversationNotificationUpgradeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationNotificationUpgradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ConversationNotificationUpgradeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.conversation_notification_dingtalk_upgrade, this, true);
        findViewById(R.id.cl_upgrade_notification_tips_close).setOnClickListener(v -> {
            // The listener is read at tap time, so it can be set after construction; with none
            // set, the tap does nothing.
            if (mUpgradeChangeListener != null) {
                mUpgradeChangeListener.onUpgradeNotificationChange(true);
            }
        });
    }

    public void setUpgradeChangeListener(UpgradeNotificationChangeListener listener) {
        mUpgradeChangeListener = listener;
    }

    public interface UpgradeNotificationChangeListener {

        void onUpgradeNotificationChange(boolean isClose);

    }
}
