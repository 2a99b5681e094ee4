/*
 * Translation-settings entry for the chat tool panel. A click opens the host's translate settings
 * panel and records a "TranslateSetting" click event. The card is offered in tribe conversations
 * too.
 */
package android.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.hermes.im.model.IChatCardInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;

public class TranslateCardChatCardInfoImpl extends IChatCardInfo {

    public TranslateCardChatCardInfoImpl(Context context) {
        super(context);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int getNameId() {
        return R.string.im_translation_plugin_item_name;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_translate;
    }

    @Override
    public int getOrder() {
        // The value 45 sits between 40 and 50 among the order values used by these cards.
        return 45;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onClick() {
        // Without an attached host the click returns early, so neither the panel nor the tracking
        // happens.
        if (null == iChatCardBaseInfo) {
            return;
        }

        iChatCardBaseInfo.displayTranslateSettingPanel(true);
        BusinessTrackInterface.getInstance().onClickEvent(iChatCardBaseInfo.getPageInfo(), "TranslateSetting");
    }

    @Override
    public boolean isSupportTribe() {
        return true;
    }
}
