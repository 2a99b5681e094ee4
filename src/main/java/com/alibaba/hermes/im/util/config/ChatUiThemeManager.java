/*
 * Holds the chat bubble backgrounds and text colours for the current UI style as one process-wide
 * instance. The private constructor applies the default style using the application context from
 * SourcingBase, so the getters return default values from the first getInstance call.
 * initColorConfig later overwrites every field with either the default set or the SA platform set.
 * Getters go through check methods that throw in debug builds only while the init flag is false.
 * State is plain fields with no locking, so a style switch and a read on different threads can
 * interleave.
 */
package com.alibaba.hermes.im.util.config;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.openatm.util.ImDebug;

/**
 * 用于会话列表背景等 动态UI配置
 */
public class ChatUiThemeManager {

    @DrawableRes
    private int mReceiveBgRes;

    @ColorInt
    private int mReceiveTextColor;

    @DrawableRes
    private int mSendBgRes;

    @ColorInt
    private int mSendTextColor;

    @ColorInt
    private int mSystemTextActionColor;

    /**
     * Set to true by both init methods; the check methods read it before any getter returns.
     */
    private boolean mHasInitColor = false;

    @ColorInt
    private int mUnreadStatusTextColor;

    /**
     * Throws only when the init flag is false and ImDebug reports a debug build; otherwise the
     * getter returns the field as it stands.
     */
    private void checkColorValid() {
        if (mHasInitColor) {
            return;
        }
        if (ImDebug.debug()) {
            throw new RuntimeException("color config not init, should call initColorConfig() first");
        }
    }

    private void checkResValid() {
        if (mHasInitColor) {
            return;
        }
        if (ImDebug.debug()) {
            throw new RuntimeException("resId config not init, should call initColorConfig() first");
        }
    }

    @DrawableRes
    public int getReceiveBgRes() {
        checkResValid();
        return mReceiveBgRes;
    }

    @ColorInt
    public int getReceiveTextColor() {
        checkColorValid();
        return mReceiveTextColor;
    }

    @DrawableRes
    public int getSendBgRes() {
        checkResValid();
        return mSendBgRes;
    }

    @ColorInt
    public int getSendTextColor() {
        checkColorValid();
        return mSendTextColor;
    }

    @ColorInt
    public int getSystemTextActionColor() {
        checkColorValid();
        return mSystemTextActionColor;
    }

    @ColorInt
    public int getUnreadStatusTextColor() {
        checkColorValid();
        return mUnreadStatusTextColor;
    }

    /**
     * The send bubble is yellow when ImEngine.buyerApp() is true and blue otherwise. Send and
     * receive text share COLOR_GREY, which is opaque 0xFF333333.
     */
    private void initDefaultStyleRes(Context context) {
        mHasInitColor = true;
        mReceiveBgRes = R.drawable.shape_chatting_item_bg_white;
        mSendBgRes = ImEngine.buyerApp()
            ? R.drawable.shape_chatting_item_bg_yellow
            : R.drawable.shape_chatting_item_bg_blue;
        mSendTextColor = mReceiveTextColor = COLOR_GREY;
        mSystemTextActionColor = ContextCompat.getColor(context, R.color.chat_action_color);
        mUnreadStatusTextColor = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    /**
     * Receive, send and unread-status text share one colour resource; only the system action
     * colour comes from a different one.
     */
    private void initSaPlatformStyleRes(Context context) {
        mHasInitColor = true;
        mReceiveBgRes = R.drawable.bg_chat_msg_receive_sa_platform;
        mSendBgRes = R.drawable.bg_chat_msg_send_sa_platform;
        int color = R.color.text_chat_item_primary;
        mReceiveTextColor = ContextCompat.getColor(context, color);
        mSendTextColor = ContextCompat.getColor(context, color);
        mSystemTextActionColor = ContextCompat.getColor(context, R.color.chat_action_color);
        mUnreadStatusTextColor = ContextCompat.getColor(context, color);
    }

    /**
     * Same as passing style 0, which selects the default style.
     */
    public void initColorConfig(Context pContext) {
        initColorConfig(pContext, 0);
    }

    public void initColorConfig(Context pContext, int businessUiStyle) {
        // sa 平台
        if (isSaPlatformStyle(businessUiStyle)) {
            initSaPlatformStyleRes(pContext);
        } else {
            initDefaultStyleRes(pContext);
        }
    }

    /**
     * Only the value 4 selects the SA platform set; 0 and any other value fall through to the
     * default style.
     */
    private boolean isSaPlatformStyle(int businessUiStyle) {
        return businessUiStyle == 4;
    }

    private ChatUiThemeManager() {
        initDefaultStyleRes(SourcingBase.getInstance().getApplicationContext());
    }

    // system color gray
    private static final int COLOR_GREY = Color.rgb(0x33, 0x33, 0x33);

    /**
     * The JVM initialises SingletonHolder on first access, so the instance and its default-style
     * lookup are built lazily and exactly once.
     */
    public static ChatUiThemeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static class SingletonHolder {
        private static final ChatUiThemeManager INSTANCE = new ChatUiThemeManager();
        private SingletonHolder() {}
    }
}
