package android.alibaba.hermes.im.model;

import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * What a first-icon system message of one business type shows before its text, and what its
 * action link does when clicked.
 */
public abstract class BusinessHandler {

    /**
     * The icon drawn before the message text; null shows the text alone.
     */
    public Drawable getFirstIcon(Context context) {
        return null;
    }

    /**
     * The action link of the message was clicked; from is the message text shown.
     */
    public abstract void onClick(PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String from);
}
