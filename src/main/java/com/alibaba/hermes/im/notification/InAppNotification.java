/*
 * Banner view for an in-app push alert: it inflates a fixed layout into itself and keeps
 * references to a title, a content line, a reply label and a round avatar. Every constructor calls
 * init, and show fills the texts from a PushMessage and then picks the avatar from the message's
 * IM extra map.
 */
package com.alibaba.hermes.im.notification;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.notification.pojo.PushMessage;
import com.alibaba.intl.android.picture.widget.CircleImageView;

import java.util.Map;

public class InAppNotification extends FrameLayout {

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvReplyAction;
    private CircleImageView mIcon;

    public InAppNotification(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes this FrameLayout the layout's parent, so the
     * findViewById lookups below find the children inside it.
     */
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_toast_notification, this, true);
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mTvReplyAction = findViewById(R.id.tv_reply);
        mIcon = findViewById(R.id.iv_avatar);

    }

    public InAppNotification(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InAppNotification(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void show(PushMessage pushMessage) {

        mTvTitle.setText(pushMessage.title);
        mTvContent.setText(pushMessage.text);

        Map imPushMap = pushMessage.getImPushExtraMap();
        // With no extra map the texts are still set, but the avatar keeps whatever the layout
        // inflated.
        if (imPushMap == null) {
            return;
        }

        String url = (String) imPushMap.get("msgAvatar");
        // A missing or empty avatar URL falls back to the launcher icon; the map value is cast to
        // String before the check.
        if (TextUtils.isEmpty(url)) {
            mIcon.load(R.drawable.ic_launcher);
        } else {
            mIcon.load(url);

        }
    }
}
