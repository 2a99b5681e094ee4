/*
 * Shows a user education tip at the top of a chat with a close button. initFloatLayout stores a
 * string and sends a show monitor event. The close click hands that same string back through
 * OnCloseUserEducationCallback.
 */
package com.alibaba.hermes.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

/**
 * 聊天页顶部悬浮的用户教育提示
 */
public class ChatUserEducationFloatLayout extends LinearLayout {
    private ImageView mCloseView;
    private String mChatExtInfo;
    private OnCloseUserEducationCallback mCloseCallback;

    public ChatUserEducationFloatLayout(Context context) {
        this(context, null);
    }

    public ChatUserEducationFloatLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.hermes_im_chat_top_float_user_education_card, this);

        mCloseView = findViewById(R.id.user_education_tips_close);
        mCloseView.setOnClickListener(v -> {
            // Without a callback the click does nothing; if initFloatLayout has not stored a
            // value, onClose receives null.
            if (mCloseCallback != null) {
                mCloseCallback.onClose(mChatExtInfo);
            }
        });
    }

    public interface OnCloseUserEducationCallback {
        void onClose(String userId);
    }

    public void setCloseCallback(OnCloseUserEducationCallback closeCallback) {
        mCloseCallback = closeCallback;
    }

    public void initFloatLayout(final String chatExtInfo) {
        // Null input is ignored, keeping any earlier value and sending no event.
        if (chatExtInfo == null)
            return;

        mChatExtInfo = chatExtInfo;
        ImUtils.monitorUT("ChatUserEducationFloatShowV868", null);
    }
}
