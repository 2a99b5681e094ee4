/*
 * Fills a one-icon, one-action chat tip with fixed reception-setting texts. It overrides the
 * parent's content and action-label hooks to return a meeting-not-answered note and a
 * schedule-meeting label.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.model.im.IcbuExtData;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;

public class ReceptionSettingChattingITem extends FirstIconOneClickChattingItem {
    public ReceptionSettingChattingITem(Context context, ImMessage imMessageImpl, int viewType, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, imMessageImpl, viewType, presenterChat, pageTrackInfo);
    }

    /**
     * The ext data is ignored, so every message of this type shows the same note and action label.
     */
    @Override
    protected CharSequence getContent(IcbuExtData icbuExtData) {
        return getContext().getString(R.string.asc_meeting_not_answer_note);
    }

    @Override
    protected CharSequence getActionStr(IcbuExtData icbuExtData) {
        return getContext().getString(R.string.asc_meeting_schedule);
    }
}
