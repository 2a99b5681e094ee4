/*
 * Shows the catalog note icon. On click, it opens the video and voice call menu through the chat
 * presenter, then logs a custom tracking event with no extra parameters.
 */
package android.alibaba.hermes.im.model.impl.firsticononeclick_business;

import android.alibaba.hermes.im.model.BusinessHandler;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

public class VideoVoiceTalkNoteBusiness extends BusinessHandler {
    @Override
    public Drawable getFirstIcon(Context context) {
        return ContextCompat.getDrawable(context,R.drawable.ic_catalog_note);
    }

    @Override
    public void onClick(PresenterChat presenterChat, PageTrackInfo pageTrackInfo, ImMessage message, String from) {
        presenterChat.showVideoVoiceTalkMenu();
        // Logged after the menu call on every click, regardless of the message or source passed
        // in.
        BusinessTrackInterface.getInstance().onCustomEvent("2020MC_CallTips_ChatGuideCall_Click",null);

    }
}
