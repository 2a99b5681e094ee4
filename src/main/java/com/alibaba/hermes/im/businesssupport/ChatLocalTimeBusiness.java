/*
 * Builds the chat toolbar subtitle that shows the other party's local time, and once per chat page
 * shows a moon tip after a message is sent while that subtitle carries a moon.
 * getToolBarSubTitleContent is static and formats the current time in a given time zone. It adds a
 * moon image only for the buyer build in the "test" bucket, and only at night in that zone. The
 * instance keeps the presenter from onChatPageCreate to onChatPageDestroy, and onMsgSent reaches
 * the activity through it to read the current subtitle type and zone before asking for the tip.
 */
package com.alibaba.hermes.im.businesssupport;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.adapter.ChatAdapter;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.UiUtils;
import com.alibaba.hermes.im.view.span.CenterAlignImageSpan;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 对话页：本地时间业务
 */
public class ChatLocalTimeBusiness extends ChatLifecycleObserver {

    /**
     * Cached bucket, shared across instances. A null from the A/B service is stored as an empty
     * string, so the lookup runs only once per process.
     */
    private static String mLocalTimeBucket;
    /**
     * Reset on each page create and set only once the tip is requested. Until then, the early
     * returns in onMsgSent let a later send try again.
     */
    private boolean mHasCheckMoonTips = false;

    @Nullable
    private PresenterChat mPresenterChat;

    private static String getLocalTimeBucket() {
        if (mLocalTimeBucket != null) {
            return mLocalTimeBucket;
        }
        String b = ABTestInterface.getDp().getBucket("im_chat_localtime_new_1");
        mLocalTimeBucket = b != null ? b : "";
        return mLocalTimeBucket;
    }

    @NonNull
    public static ToolBarSubTitleContent getToolBarSubTitleContent(@NonNull Context context,
                                                                    @NonNull TimeZone targetTimeZone) {
        // Follows the device 12/24-hour setting and formats in the target zone, not the device
        // zone. 21:05 shows as "21:05" in 24-hour mode and as "09:05 PM" in an English locale
        // otherwise.
        boolean is24Hour = android.text.format.DateFormat.is24HourFormat(context);
        DateFormat df;
        if (is24Hour) {
            df = new SimpleDateFormat("HH:mm", Locale.getDefault());
        } else {
            df = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }
        df.setTimeZone(targetTimeZone);
        String date = df.format(new Date());

        String abTestStr = "";
        if (ImUtils.buyerApp()) {
            abTestStr = getLocalTimeBucket();
        }
        // Only the "test" bucket gets the moon variant. The seller build never reads the bucket,
        // so it always gets the plain TIME_ZONE subtitle.
        if ("test".equals(abTestStr)) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            DateFormat df2 = new SimpleDateFormat("HH", Locale.getDefault());
            df2.setTimeZone(targetTimeZone);
            int hour = Integer.parseInt(df2.format(new Date()));
            // Night runs from 22:00 to 05:59 in the target zone. Hour 23 or 3 shows the moon; hour
            // 6 or 21 does not.
            boolean showMoon = !(hour < 22 && hour >= 6);
            if (showMoon) {
                // The image span replaces a single space character. A real space then separates it
                // from the time and the lowercased localized label.
                SpannableString ss = new SpannableString(" ");
                ss.setSpan(new CenterAlignImageSpan(context, R.drawable.ic_local_time_moon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(ss).append(" ");
            }
            sb.append(date).append(" ").append(context.getString(R.string.atm_chat_title_localTime).toLowerCase());
            return new ToolBarSubTitleContent(ToolBarSubTitleContentType.TIME_ZONE_MOON, sb);
        }
        return new ToolBarSubTitleContent(ToolBarSubTitleContentType.TIME_ZONE, context.getString(R.string.atm_chat_title_localTime) + " " + date);
    }

    @Override
    public void onChatPageCreate(PresenterChat presenter, ChatAdapter chatAdapter) {
        super.onChatPageCreate(presenter, chatAdapter);
        this.mPresenterChat = presenter;
        this.mHasCheckMoonTips = false;
    }

    @Override
    public void onMsgSent(ImMessage msg, boolean success) {
        super.onMsgSent(msg, success);
        if (ImUtils.sellerApp()) {
            // 只有买家APP需要依赖本地时间工具栏做提示
            return;
        }
        if (mHasCheckMoonTips) {
            // 已经做过检查
            return;
        }
        if (mPresenterChat == null || mPresenterChat.getFragment() == null || mPresenterChat.getFragment().getActivity() == null) {
            return;
        }
        FragmentActivity activity = mPresenterChat.getFragment().getActivity();
        if (!(activity instanceof ChattingActivityV2)) {
            return;
        }
        ChattingActivityV2 chattingActivity = (ChattingActivityV2) activity;
        if (!ToolBarSubTitleContentType.TIME_ZONE_MOON.equals(chattingActivity.getToolBarSubTitleContentType())) {
            // 当前没有显示月亮
            return;
        }
        TimeZone targetTimeZone = chattingActivity.getTargetTimeZone();
        if (targetTimeZone == null) {
            // 对方时区为空
            return;
        }
        TimeZone localTimeZone = TimeZone.getDefault();
        // Zones are compared by ID, so two different IDs with the same offset still count as
        // different and allow the tip.
        if (localTimeZone != null && localTimeZone.getID().equals(targetTimeZone.getID())) {
            // 时区相同
            return;
        }
        // Set before showing, so each page asks for the tip at most once.
        mHasCheckMoonTips = true;
        // 展示提示
        UiUtils.showChatMoonTipGuideIfNeeded(chattingActivity);
    }

    @Override
    public void onChatPageDestroy(PresenterChat mPresenter) {
        // Drops the page reference, so a later onMsgSent returns at the null check until the next
        // page create.
        mPresenterChat = null;
    }

    public static class ToolBarSubTitleContent {

        public ToolBarSubTitleContentType type;
        public CharSequence content;

        public ToolBarSubTitleContent(ToolBarSubTitleContentType type, CharSequence content) {
            this.type = type;
            this.content = content;
        }
    }

    /**
     * onMsgSent compares the activity's current value with TIME_ZONE_MOON.
     * getToolBarSubTitleContent only ever produces TIME_ZONE or TIME_ZONE_MOON.
     */
    public enum ToolBarSubTitleContentType {
        NO_CONTENT,
        INPUTTING,
        TIME_ZONE,
        TIME_ZONE_MOON
    }
}
