/*
 * Handles the protocol call that shares an H5 card over IM. With a receiver nick it opens the chat
 * page for that receiver; otherwise it opens the share page, where the user picks one. Both paths
 * put the same card extras (code, params, biz ids and type, notify url, app key) on the intent and
 * start it from the app context. The conversation type from the arguments is mapped to the OpenIM
 * type only for the chat path. The returned result only says whether a page was started.
 */
package com.taobao.daldafen.module.im.protocol;

import com.alibaba.mobileim.conversation.YWConversationType;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.daldafen.module.im.domain.WWConversationType;
import com.taobao.daldafen.module.im.share.ui.ShareMainActivity;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;

/**
 * 发送H5卡片
 */
public class ModuleSendH5Card implements ProtocolProcessor {


    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> bizResult = new BizResult<Void>();
        String nick = protocolParams.args.get("receiver");
        String convType = protocolParams.args.get("convType");
        // P2P is the type when convType is absent; a non-numeric convType makes Integer.valueOf
        // throw.
        WWConversationType type = WWConversationType.P2P;
        if (StringUtils.isNotEmpty(convType)) {
            type = WWConversationType.valueOf(Integer.valueOf(convType));
        }
        String cardCode = protocolParams.args.get("cardCode");
        if (StringUtils.isEmpty(cardCode)) {
            // Without a card code nothing is started and success is left unset.
            return bizResult;
        }

        // The sending account's long nick comes from the caller's user id and is passed to either
        // page.
        String longNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccountLongNick(protocolParams.metaData.userId);
        if (StringUtils.isNotEmpty(nick)) {
            Intent intent = ChatActivity.getIntent(AppContext.getInstance().getContext(), longNick, nick, wwConversationType2YWType(type).getValue());
            // Needed to start an activity from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_show_h5_card", true);
            intent.putExtra("share_h5_card", true);
            intent.putExtra("cardCode", protocolParams.args.get("cardCode"));
            intent.putExtra("cardParams", protocolParams.args.get("cardParams"));
            intent.putExtra("bizIds", protocolParams.args.get("bizIds"));
            intent.putExtra("bizType", protocolParams.args.get("bizType"));
            intent.putExtra("notifyUrl", protocolParams.args.get("notifyUrl"));
            intent.putExtra("appkey", protocolParams.metaData.appKey);
            AppContext.getInstance().getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(AppContext.getInstance().getContext(), ShareMainActivity.class);
            // The share page gets the account and ww_share_mode false instead of a receiver; the
            // card extras match the chat branch.
            intent.setAction(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_account_id", longNick);
            intent.putExtra("ww_share_mode", false);
            intent.putExtra("key_show_h5_card", true);
            intent.putExtra("share_h5_card", true);
            intent.putExtra("cardCode", protocolParams.args.get("cardCode"));
            intent.putExtra("cardParams", protocolParams.args.get("cardParams"));
            intent.putExtra("bizIds", protocolParams.args.get("bizIds"));
            intent.putExtra("bizType", protocolParams.args.get("bizType"));
            intent.putExtra("notifyUrl", protocolParams.args.get("notifyUrl"));
            intent.putExtra("appkey", protocolParams.metaData.appKey);
            AppContext.getInstance().getContext().startActivity(intent);
        }
        // Success means a page was started, not that the card was sent.
        bizResult.setSuccess(true);
        return bizResult;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

    /**
     * The OpenIM conversation type of a workbench conversation type: tribes map to their tribe
     * kinds, a single chat (also with one's own computer) to P2P.
     */
    private static YWConversationType wwConversationType2YWType(WWConversationType type) {
        // A null type falls back to P2P, the same as the default used in process.
        if (type == null) {
            return YWConversationType.P2P;
        }
        switch (type) {
            case P2P:
            case MY_COMPUTER:
                return YWConversationType.P2P;
            case TRIBE_NORMAL:
            case TRIBE_SYSTEM:
                return YWConversationType.Tribe;
            case AMP_TRIBE:
                return YWConversationType.AMPTribe;
            // A contact-add request maps to Custom; any type not listed yields unknow.
            case CONTACT_ADD_REQ:
                return YWConversationType.Custom;
            default:
                return YWConversationType.unknow;
        }
    }
}
