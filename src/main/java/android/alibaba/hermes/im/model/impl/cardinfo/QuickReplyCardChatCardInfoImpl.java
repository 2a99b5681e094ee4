/*
 * Quick-message entry for the chat tool panel. A click asks the host to display its quick-reply
 * layout, and, unlike most cards here, it reports support for tribe conversations.
 */
package android.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.hermes.im.model.IChatCardInfo;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;

public class QuickReplyCardChatCardInfoImpl extends IChatCardInfo {

    public QuickReplyCardChatCardInfoImpl(Context context) {
        super(context);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int getNameId() {
        return R.string.str_quick_message;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_quick_message;
    }

    @Override
    public int getOrder() {
        // The order value 1 is the lowest among the cards shown here; for comparison, Favorites
        // uses 4 and the business card uses 10.
        return 1;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onClick() {
        iChatCardBaseInfo.displayQuickReplyLayout(true);
    }

    @Override
    public boolean isSupportTribe() {
        return true;
    }
}
