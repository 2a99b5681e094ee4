/*
 * Footer at the bottom of the conversation list that switches between a loading indicator and an
 * end-of-list section. showLoading shows only the loading view. showEnd shows only the end view,
 * chooses a completion message from the app type and a load-more switch, and stamps the current
 * time. The two-argument constructor looks up the child views once, and the one-argument
 * constructor delegates to it.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 会话列表的Footer
 */

public class ConversationListFooterView extends LinearLayout {

    private final View mLoadingView;
    private final View mEndView;
    private final TextView mFooterTipsUpdateTime;

    public ConversationListFooterView(Context context) {
        this(context, null);
    }

    /**
     * Formats the current clock time. When the device uses 24-hour time it uses HH:mm in the
     * default locale; otherwise it uses hh:mm a in Locale.US, which keeps the AM/PM marker in
     * English. For example, 14:05 shows as "14:05" or "02:05 PM".
     */
    private void updateFooterTime() {
        DateFormat simpleDateFormat;
        if (android.text.format.DateFormat.is24HourFormat(getContext())) {
            simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        }
        String updateTime = getContext().getString(R.string.srp_Updatedat_ok);
        mFooterTipsUpdateTime.setText(updateTime + " " + simpleDateFormat.format(new Date()));
    }

    public void showEnd() {
        if (ImLog.debug()) {
            ImLog.eConv("FooterView", "showEnd");
        }
        mEndView.setVisibility(VISIBLE);
        mLoadingView.setVisibility(GONE);
        // This view is looked up on every call instead of being kept in a field like the other
        // children.
        TextView mFooterContent = (TextView) findViewById(R.id.cl_footer_update_time_content);
        // The buyer app always gets the same message. Otherwise the message depends on whether
        // load-more is supported.
        if (ImUtils.buyerApp()) {
            mFooterContent.setText(R.string.im_cl_loading_complete_new);
        } else {
            if (ImAbUtils.supportLoadMore()) {
                mFooterContent.setText(R.string.im_cl_loading_complete_more);
            } else {
                mFooterContent.setText(R.string.im_cl_loading_complete);
            }
        }
        // The timestamp is refreshed on each call, so it shows when showEnd last ran.
        updateFooterTime();
    }

    public void showLoading() {
        if (ImLog.debug()) {
            ImLog.eConv("FooterView", "showLoading");
        }
        mEndView.setVisibility(GONE);
        mLoadingView.setVisibility(VISIBLE);
    }

    public ConversationListFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_hermes_cl_footer, this, true);
        mLoadingView = findViewById(R.id.id_cl_footer_loading);
        mEndView = findViewById(R.id.id_cl_footer_end);
        mFooterTipsUpdateTime = findViewById(R.id.cl_footer_update_time);
    }
}
