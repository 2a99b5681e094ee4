/*
 * An entry of the chat input panel built from fixed values: a name string, a face icon, an order
 * of 2, an id and type of 0, and support for group chats.
 */
package android.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.hermes.im.model.IChatCardInfo;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;

/**
 * Emoticon entry of the chat input panel: opens the emoticon layout. Offered in group chats too.
 */
public class EmotionsCardChatCardInfoImpl extends IChatCardInfo {

    public EmotionsCardChatCardInfoImpl(Context context) {
        super(context);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int getNameId() {
        return R.string.str_chat_emotions;
    }

    @Override
    public int getIconID() {
        return R.drawable.aliwx_reply_bar_face_normal;
    }

    @Override
    public int getOrder() {
        return 2;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onClick() {
        // The click goes through iChatCardBaseInfo, a member inherited from IChatCardInfo, and
        // asks it to show the emoji insert layout.
        iChatCardBaseInfo.displayInsertEmojLayout(true);
    }

    @Override
    public boolean isSupportTribe() {
        return true;
    }
}
