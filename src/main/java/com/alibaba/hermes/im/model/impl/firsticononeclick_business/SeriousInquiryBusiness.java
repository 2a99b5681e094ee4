/*
 * Supplies a fixed label and body text for the inquiry tip, both read from string resources
 * regardless of the message. The click handler has an empty body, so tapping the action has no
 * effect.
 */
package com.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

import com.alibaba.hermes.im.model.BusinessHandler;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.openatm.model.ImMessage;

/**
 * 询盘提示
 */
public class SeriousInquiryBusiness extends BusinessHandler {

    @Override
    public CharSequence getActionStr(Context context, ImMessage msg) {
        return context.getString(R.string.im_chat_serious_tip_action);
    }

    @Override
    public CharSequence getContent(Context context, ImMessage msg) {
        return context.getString(R.string.im_chat_serious_tip);
    }

    /**
     * Returns without navigation or tracking.
     */
    @Override
    public void onClick(Context context, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String scene) {

    }
}
