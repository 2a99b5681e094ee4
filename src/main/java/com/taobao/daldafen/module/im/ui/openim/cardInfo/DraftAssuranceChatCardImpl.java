/*
 * Opens the seller's draft trade-contract page for the current chat partner. A click records TP
 * account types, stops if CommonHelper's account check says to interrupt, and builds a default URL
 * from the self and target IDs. When the config switch allows, the conversation is fetched first
 * so the chat token and encrypted target login ID from its user extension can be appended. If no
 * conversation comes back, the default URL is used. Each route is recorded as a monitor event, and
 * exceptions are rethrown only in debug builds.
 */
package com.taobao.daldafen.module.im.ui.openim.cardInfo;

import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.model.impl.cardinfo.CardInfoConstants;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.openatm.callback.ImResult;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.module.im.utils.CommonHelper;

import java.util.HashMap;

public class DraftAssuranceChatCardImpl extends IChatCardInfo {
    public DraftAssuranceChatCardImpl(Context context, InputPluginViewHost inputPluginView) {
        super(context, inputPluginView);
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_start_order_new;
    }

    @Override
    public int getNameId() {
        return R.string.messenger_chatlist_assurance_draft;
    }

    @NonNull
    @Override
    public String getIdentify() {
        return "sellerDraftAssurance";
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    @Override
    public void onClick(String targetId) {
        IcbuService service = ServiceManager.getInstance().getService(IcbuService.class);
        if (service != null) {
            String userType = service.getCurIcbuAccountType();
            // Only records TP accounts for monitoring; the click continues the same way for every
            // account type.
            if (!TextUtils.isEmpty(userType) && "tp".equalsIgnoreCase(userType)) {
                ImUtils.monitorUT("DraftUserType", new TrackMap("userType", userType));
            }
        }
        try {
            String selfId = mAction.getSelfAliId();
            if (CommonHelper.checkShouldInterruptIfNotForeAccount(getContext(), selfId, "fore_DraftOrder")) return;
            // The IDs are concatenated without encoding, unlike the extension values added later,
            // which go through ImUtils.urlEncode.
            String defUrl = "https://air.alibaba.com/app/rax-app/trade-seller/pages/trade-contract" + "?selfAliId=" + selfId + "&targetAliId=" + mAction.getTargetAliId() + "&targetLoginId=" + mAction.getTargetLoginId();
            // urlAddChatToken chooses between the async token path and routing straight away with
            // the default URL.
            if (urlAddChatToken()) {
                openUrlWithChatToken(selfId, defUrl);
            } else {
                ContainerRouter.getsInstance().router((Activity) getContext(), defUrl);
                ImUtils.monitorUT("IChatCardInfo", new TrackMap("case", "assuranceDraftItemClick").addMap("url", defUrl));
            }
        } catch (Exception e) {
            ImLog.e("IChatCardInfo", e.getMessage());
            ImUtils.monitorUT("IChatCardInfo", new TrackMap("case", "assuranceDraftItemClickError").addMap("errMsg", e.getMessage()).addMap("selfId", mAction.getSelfAliId()));
            if (ImLog.debug()) {
                throw e;
            }
        }
    }

    private void openUrlWithChatToken(final String selfId, final String defUrl) {
        // Routing happens inside the callback, so this method returns before the page opens. The
        // TrackFrom built from getIdentify tags the request.
        ImEngine.withAliId(selfId).getImConversationService().getConversation(mAction.getConversationId(), true, new ImResult<ImConversation>() {
            @Override
            public void onResult(@Nullable ImConversation conversation, @Nullable Exception exception) {
                // 获取不到会话就用默认链接
                if (conversation == null) {
                    ContainerRouter.getsInstance().router((Activity) getContext(), defUrl);
                    ImUtils.monitorUT("IChatCardInfo", new TrackMap("case", "assuranceDraftItemClickByDefUrl")
                            .addMap("selfId", selfId).addMap("errMsg", exception != null ? exception.getMessage() : ""));
                } else {
                    // Starts from the default URL and appends each extension value only if
                    // present. For example, a map holding only chatToken adds one &chatToken=
                    // parameter with the encoded token. A null map leaves the URL unchanged and
                    // records hasChatToken as false.
                    String url = defUrl;
                    HashMap<String, String> map = HermesUtils.getConvUserExtensionCustom(conversation);
                    String chatToken = "";
                    if (map != null) {
                        chatToken = map.get("chatToken");
                        if (!TextUtils.isEmpty(chatToken)) {
                            url += "&chatToken=" + ImUtils.urlEncode(chatToken);
                        }

                        String encryptTargetLoginId = map.get("toAccIdE");
                        if (!TextUtils.isEmpty(encryptTargetLoginId)) {
                            url += "&encryptTargetLoginId=" + ImUtils.urlEncode(encryptTargetLoginId);
                        }
                    }

                    // 带上chatToken
                    ContainerRouter.getsInstance().router((Activity) getContext(), url);

                    if (ImLog.debug()) {
                        ImLog.dMsg("IChatCardInfo", "DraftOrder url=" + url);
                    }
                    ImUtils.monitorUT("IChatCardInfo", new TrackMap("case", "assuranceDraftItemClick")
                            .addMap("url", url)
                            .addMap("selfId", selfId)
                            .addMap("hasChatToken", !TextUtils.isEmpty(chatToken))
                            .addMap("openUrlWithChatToken", true));
                }
            }
        }, new TrackFrom(getIdentify()));
    }

    /**
     * Reads the config switch on first use, with a default of true, and caches it in a static
     * field. Later clicks in the same process reuse that value even if the config changes.
     */
    private static boolean urlAddChatToken() {
        if (sUrlAddChatToken == null) sUrlAddChatToken = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig","draftOrderAddChatToken", true);
        return sUrlAddChatToken;
    }

    /**
     * Null until the first call to urlAddChatToken, and shared by all instances.
     */
    private static Boolean sUrlAddChatToken;

    @Override
    public int getOrderId() {
        return CardInfoConstants.SELLER_DRAFT_ASSURANCE_ORDER_ID;
    }
}
