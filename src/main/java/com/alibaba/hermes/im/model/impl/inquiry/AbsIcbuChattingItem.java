/*
 * Shared base for inquiry chat items that turns a message's localized-text key and parameters into
 * display text. getResContent reads the content key from the message's extra info and looks the
 * string up through getResString. It then hands that string, with the content parameters, to
 * replaceText for placeholder substitution. The instance getResString binds the lookup to the
 * item's own context.
 */
package com.alibaba.hermes.im.model.impl.inquiry;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.model.impl.AbstractChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.I18nPlaceholderUtils;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.util.Map;

public abstract class AbsIcbuChattingItem extends AbstractChattingItem {

    public AbsIcbuChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        super(context, message, type, presenterChat, pageTrackInfo);
    }

    /**
     * Delegates placeholder substitution to the i18n utility; the parameter map may be null.
     */
    public static CharSequence replaceText(String text, @Nullable Map<String, String> mcmsParams) {
        return I18nPlaceholderUtils.replacePlaceholders(text, mcmsParams);
    }


    /**
     * Returns an empty string when the extra info is null or carries no content key. A lookup that
     * throws is reported as an "ImMsgMcmsKeyNotFound" metric with the key. Debug builds then
     * rethrow with the key appended, while other builds carry on with a null string into
     * replaceText.
     */
    @NonNull
    public static CharSequence getResContent(Context context, IcbuMessageExtraInfo messageExtraInfo) {
        if (messageExtraInfo == null) {
            return "";
        }
        String mcmsKey = messageExtraInfo.getMessageDisplayInfo().getContentMcmsKey();
        if (TextUtils.isEmpty(mcmsKey)) {
            return "";
        }
        String resString = null;
        try {
            resString = AbsIcbuChattingItem.getResString(context, mcmsKey);
        } catch (Exception e) {
            ImUtils.monitorUT("ImMsgMcmsKeyNotFound", new TrackMap("mcmsKey", mcmsKey));
            if (ImDebug.debug()) {
                throw new RuntimeException(e.getMessage() + "\n mcmsKey=" + mcmsKey);
            }
        }
        return AbsIcbuChattingItem.replaceText(resString, messageExtraInfo.getMessageDisplayInfo().getContentMcmsParams());
    }

    /**
     * Instance form of the lookup that uses this item's context.
     */
    public String getResString(String searchMcmsKey) {
        return getResString(getContext(), searchMcmsKey);
    }

    public static String getResString(Context context, String searchMcmsKey) {
        return MessageUtils.getResString(context, searchMcmsKey);
    }
}
