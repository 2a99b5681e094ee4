/*
 * Registers the buyer-side attachment cards for the chat input, in display order. removeAllCards
 * clears earlier registrations first, so a repeat call rebuilds the set instead of duplicating it.
 * Quick reply, camera, translate and file chooser cards are always added. The business card is
 * added only when a current account exists and is not a gold supplier. Voice, favorite and address
 * cards are skipped in tribe chats (mIsTribe, from the base factory).
 */
package com.alibaba.hermes.im.control;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.content.Context;

import com.alibaba.hermes.im.model.impl.cardinfo.AddressChooserChatCardImpl;
import com.alibaba.hermes.im.model.impl.cardinfo.BusinessCardChatCardInfoImpl;
import com.alibaba.hermes.im.model.impl.cardinfo.CameraChatCardImpl;
import com.alibaba.hermes.im.model.impl.cardinfo.FavoriteCardChatCardInfoImpl;
import com.alibaba.hermes.im.model.impl.cardinfo.FileChooserChatCardInfoImpl;
import com.alibaba.hermes.im.model.impl.cardinfo.QuickReplyCardChatCardInfoImpl;
import com.alibaba.hermes.im.model.impl.cardinfo.TranslateCardChatCardInfoImpl;
import com.alibaba.hermes.im.model.impl.cardinfo.VoiceMsgChatCardInfoImpl;

public class InputPluginCardFactoryBuyer extends AbstractInputPluginCardFactory {

    public InputPluginCardFactoryBuyer(Context context, InputPluginViewHost viewHostContext) {
        super(context, viewHostContext);
    }

    @Override
    public void createInputPluginCards(Context context, final InputPluginViewHost viewHostContext) {
        removeAllCards();
        // QuickReply
        registerCard(new QuickReplyCardChatCardInfoImpl(context, viewHostContext));
        // Camera & Picture
        registerCard(new CameraChatCardImpl(context, viewHostContext));
        // 发送翻译文本
        registerCard(new TranslateCardChatCardInfoImpl(context, viewHostContext));
        // 发送Chooser
        registerCard(new FileChooserChatCardInfoImpl(context, viewHostContext));

        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            // With no current account, no business card is registered.
            boolean isBuyer = !accountInfo.isGoldSupplier;

            if (isBuyer) {
                registerCard(new BusinessCardChatCardInfoImpl(context, viewHostContext));
            }
        }

        // Tribe chats stop here, so they never get the voice, favorite or address cards.
        if (mIsTribe) {
            return;
        }

        // 发送voice
        registerCard(new VoiceMsgChatCardInfoImpl(context, viewHostContext));

        // favorite
        registerCard(new FavoriteCardChatCardInfoImpl(context, viewHostContext));

        // 发送地址
        registerCard(new AddressChooserChatCardImpl(context, viewHostContext));
    }
}
