/*
 * Builds the seller's list of chat input plugins. It clears the card registry, then registers card
 * instances in a fixed sequence. Group chats stop after the first six cards. One-to-one chats also
 * add product, voice, address, freight, catalog and draft cards. They add the live streaming and
 * transfer reception cards only when their helpers report them enabled for the seller's own ali
 * id.
 */
package com.taobao.daldafen.module.im.ui.openim.cardInfo;

import android.content.Context;

import com.alibaba.hermes.im.control.AbstractInputPluginCardFactory;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.model.impl.cardinfo.CameraChatCardImpl;
import com.alibaba.hermes.im.util.LiveStreamingHelper;
import com.alibaba.mobileim.kit.common.TransferReceptionHelper;

public class InputPluginCardFactorySeller extends AbstractInputPluginCardFactory {
    public InputPluginCardFactorySeller(Context context, InputPluginViewHost action){
        super(context, action);
    }

    @Override
    public void createInputPluginCards(Context context, InputPluginViewHost mAction) {
        removeAllCards();
        registerCard(new CameraChatCardImpl(context, mAction));
        registerCard(new QuickPhraseChatCardImpl(context, mAction));
        registerCard(new TemplateChatCardImpl(context, mAction));
        registerCard(new FileChooserSellerChatCardInfoImpl(context, mAction));
        registerCard(new CompanyChatCardImpl(context, mAction));
        registerCard(new TranslateSellerChatCardInfoImpl(context, mAction));
        // mIsTribe comes from the base class. When it is set, the six cards registered above make
        // up the whole list.
        if (mIsTribe) {
            return;
        }
        registerCard(new ProductChatCardImpl(context, mAction));
        registerCard(new VoiceMsgSellerChatCardInfoImpl(context, mAction));
        registerCard(new AddressRequestChatCardImpl(context, mAction));

        registerCard(new FreightQuoteChatCardImpl(context, mAction));
        // Both of these optional cards are checked against the seller's own ali id. Two accounts
        // on one device can therefore see different card sets.
        if(LiveStreamingHelper.getInstance().isShowLiveStreaming(mAction.getSelfAliId())){
            registerCard(new LiveStreamingChatCardImpl(context, mAction));
        }
        if(TransferReceptionHelper.getInstance().hasTransferReception(mAction.getSelfAliId())){
            registerCard(new TransferReceptionChatCardImpl(context, mAction));
        }
        registerCard(new CatalogChatCardImpl(context, mAction));

        registerCard(new DraftAssuranceChatCardImpl(context, mAction));

    }
}
