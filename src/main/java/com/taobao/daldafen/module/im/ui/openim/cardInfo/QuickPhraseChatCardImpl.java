/*
 * A plugin card that opens the seller's personal quick-phrase dialog and acts on the phrase the
 * seller picks. The listener either sends the phrase at once as a text message through the chat
 * presenter, or puts it in the input box for editing. Both paths track the phrase length. Showing
 * the dialog is monitored, and a failure is recorded along with whether a context existed. When
 * debug logging is on, the failure is rethrown as an IllegalStateException.
 */
package com.taobao.daldafen.module.im.ui.openim.cardInfo;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.model.impl.cardinfo.CardInfoConstants;
import com.alibaba.hermes.im.util.FragmentUtils;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.module.im.ui.quickphrase.PersonalQuickPhraseFragment;
import com.taobao.qianniu.module.im.ui.widget.QuickPhraseDialogFragment;

public class QuickPhraseChatCardImpl extends IChatCardInfo {
    public QuickPhraseChatCardImpl(Context context, InputPluginViewHost action) {
        super(context, action);
    }
    @Override
    public int getIconID() {
        return R.drawable.ic_ico_quick_message;
    }

    @Override
    public int getNameId() {
        return R.string.jdy_chat_fastPhrase;
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.SELLER_QUICK_MESSAGE_ORDER_ID;
    }

    @Override
    public void onClick(String chatId) {
        // The fragment gets two ids: the seller's ali id, and a user id converted from the
        // seller's login id.
        String userId = ImUtils.loginId2EnAliIntLongId(mAction.getSelfLoginId());

        QuickPhraseDialogFragment dialogFragment = PersonalQuickPhraseFragment.newInstance(mAction.getSelfAliId(),userId);
        dialogFragment.setSelectedListener(new QuickPhraseDialogFragment.OnQuickPhraseSelectedListener() {
            @Override
            public void onQuickPhraseSend(String phrase) {
                // Null or empty phrases are ignored on both paths, so nothing is sent or tracked
                // for them.
                if (!TextUtils.isEmpty(phrase)) {
                    PaasImMessage textMessage = PaasMessageFactory.createTextMessage(mAction.getImTarget(), phrase, false);
                    // The TrackFrom names this card, so the send is attributed to the
                    // quick-message plugin.
                    mAction.getPresenterChat().sendMessage(textMessage, null, new TrackFrom("QuickMessageChatCardOnClick"));
                    BusinessTrackInterface.getInstance().onClickEvent(mAction.getPageInfo(), "quick_phrases_direct_send",
                            ImTrackUtils.buildCommonChatIdArgs(mAction).addMap("length", phrase.length()));
                }
            }

            @Override
            public void onQuickPhraseSelected(String phrase) {
                // An empty selection leaves the input box unchanged.
                if (TextUtils.isEmpty(phrase)) {
                    return;
                }

                mAction.setTextToInputText(phrase, 5);

                BusinessTrackInterface.getInstance().onClickEvent(mAction.getPageInfo(), "quick_phrases_select",
                        ImTrackUtils.buildCommonChatIdArgs(mAction).addMap("length", phrase.length()));
            }
        });

        // Exceptions from showing the dialog are caught. The success monitor fires only when the
        // show call returns normally.
        try {
            FragmentUtils.showDialogFragment(mAction.getContext(), dialogFragment);
            ImUtils.monitorUT("ChatPluginShowQuickMessageMonitor", ImTrackUtils.buildCommonChatIdArgs(mAction));
        } catch (Exception e) {
            ImUtils.monitorUT("ChatPluginQuickMessageFailedMonitor",
                    ImTrackUtils.buildCommonChatIdArgs(mAction)
                            .addMap("error", e.getMessage())
                            .addMap("hasContext", mAction.getContext() != null)
            );
            // The failure surfaces only when ImLog.debug() is true. It is raised as a new
            // exception that does not carry the original cause.
            if (ImLog.debug()) {
                throw new IllegalStateException("PersonalQuickPhraseFragment show error");
            }
        }
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }


    @NonNull
    @Override
    public String getIdentify() {
        return "sellerQuickMessage";
    }
}
