/*
 * A dismissible banner for the conversation list that says notifications are weak and links to the
 * system notification settings. initViews builds the message once: it puts the action text into
 * the content template, makes that range clickable and underlined, and wires the close icon.
 * Closing hides the banner and reports true to the callback set with
 * setSystemNotificationChangeListener. That callback may be null or set later, because it is read
 * only at click time.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.conversationlist.biz.CLSystemNotificationCallback;
import com.alibaba.hermes.im.conversationlist.utils.ConversationNotificationUtils;
import com.alibaba.icbu.app.seller.R;

public class ConversationListNotificationView extends RelativeLayout {

    private TextView mTvContent;
    private ImageView mImageClose;
    private CLSystemNotificationCallback mSystemNotificationChangeListener;

    public ConversationListNotificationView(Context context) {
        super(context);
        initViews(context);
    }

    public ConversationListNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setSystemNotificationChangeListener(CLSystemNotificationCallback callback) {
        mSystemNotificationChangeListener = callback;
    }

    private void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.conversation_list_notification_view_normal, this, true);
        mTvContent = findViewById(R.id.notification_tips_content_normal);
        mImageClose = findViewById(R.id.notification_tips_close);
        String content = getResources().getString(R.string.im_cl_notify_setting_weak_content);
        String highLight = getResources().getString(R.string.im_cl_notify_setting_weak_action);
        // Example: content "Turn on {{1}} to get alerts" and action "Settings" give "Turn on
        // Settings to get alerts", so start is 8 and end is 16, the range both spans cover. The
        // range relies on the action text being present in the final string.
        content = content.replace("{{1}}", highLight);
        int start = content.indexOf(highLight);
        int end = start + highLight.length();
        SpannableString spannableContent = new SpannableString(content);
        //高亮部分点击打开通知设置
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ConversationNotificationUtils.openNotification(context);
            }
        };
        spannableContent.setSpan(clickableSpan,start,end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        //高亮部分强制标色并加下划线
        UnderlineSpan span = new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                paint.setColor(0xff333333);
                paint.setUnderlineText(true);
            }
        };
        spannableContent.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what passes taps on to the ClickableSpan; without it the
        // highlighted text would not respond.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        //解决点击后文字背景变灰色
        mTvContent.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        mTvContent.setText(spannableContent);
        mImageClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding happens whether or not a callback is set; the true argument tells the
                // callback the banner was closed from its close icon.
                setVisibility(GONE);
                if (mSystemNotificationChangeListener != null) {
                    mSystemNotificationChangeListener.onSystemNotificationChange(true);
                }
            }
        });
    }
}
