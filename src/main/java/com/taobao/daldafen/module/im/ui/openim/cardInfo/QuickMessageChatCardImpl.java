/*
 * Chat input card that opens a personal quick-phrase dialog and either fills the chosen phrase
 * into the input box or sends it at once as a text message. The dialog fragment is built on the
 * first click and reused on later clicks, and its listener works through the host in mAction. When
 * the dialog cannot be shown, a monitor event records why, and debug builds throw.
 */
package com.taobao.daldafen.module.im.ui.openim.cardInfo;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.model.impl.cardinfo.CardInfoConstants;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.module.im.ui.quickphrase.PersonalQuickPhraseFragment;
import com.taobao.qianniu.module.im.ui.widget.QuickPhraseDialogFragment;

/**
 * 快捷消息
 */
@Deprecated
public class QuickMessageChatCardImpl extends IChatCardInfo {
    /**
     * Null until the first onClick, then kept so every later click reuses the same dialog and
     * listener.
     */
    private PersonalQuickPhraseFragment mPersonalQuickPhraseFragment;

    public QuickMessageChatCardImpl(Context context, InputPluginViewHost action) {
        super(context, action);
    }

    @Override
    public String getIdentify() {
        return "sellerQuickMessage";
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_ico_quick_message;
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.SELLER_QUICK_MESSAGE_ORDER_ID;
    }

    @Override
    public int getNameId() {
        return R.string.jdy_chat_fastPhrase;
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    @Override
    public void onClick(String extra) {
        if (mPersonalQuickPhraseFragment == null) {
            // The fragment factory takes both the self ali id and the login id converted to its
            // long id form.
            String selfEnAliIntLongId = ImUtils.loginId2EnAliIntLongId(mAction.getSelfLoginId());
            mPersonalQuickPhraseFragment = PersonalQuickPhraseFragment.newInstance(mAction.getSelfAliId(), selfEnAliIntLongId);
            mPersonalQuickPhraseFragment.setSelectedListener(new QuickPhraseDialogFragment.OnQuickPhraseSelectedListener() {
                @Override
                public void onQuickPhraseSelected(String content) {
                    // A null or empty phrase is ignored, so nothing is filled in and no click
                    // event is tracked.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    //把文字填入到聊天输入框
                    mAction.setTextToInputText(content, 5);
                    /**点击了快捷短语按钮**/
                    BusinessTrackInterface.getInstance().onClickEvent(mAction.getPageInfo(), "quick_phrases_select", new TrackMap("length", String.valueOf(content.length())));
                }

                @Override
                public void onQuickPhraseSend(String content) {
                    // Same guard as selection. A non-empty phrase becomes a text message to the
                    // current chat target and is sent through the chat presenter, tagged with this
                    // card as the track source.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    //直接发送快捷短语
                    PaasImMessage textMessage = PaasMessageFactory.createTextMessage(mAction.getImTarget(), content, false);
                    mAction.getPresenterChat().sendMessage(textMessage, null, new TrackFrom("QuickMessageChatCardOnClick"));
                }
            });
        }
        // Shows only when not already visible, so the same fragment is never shown twice. Showing
        // needs the host activity's support fragment manager.
        if (mPersonalQuickPhraseFragment != null && !mPersonalQuickPhraseFragment.isShow()) {
            if (mAction.getFragmentContext().getActivity() != null) {
                mPersonalQuickPhraseFragment.show(mAction
                        .getFragmentContext().getActivity().getSupportFragmentManager(), "quick_send");
            } else {
                // Here the fragment exists but no activity is attached, so the flags log as
                // hasFragment true, hasShow false and hasContext false.
                ImUtils.monitorUT("ChatPluginQuickMessageMonitor", new TrackMap("case", "UnShowFragment")
                        .addMap("hasFragment", mPersonalQuickPhraseFragment != null)
                        .addMap("hasShow", mPersonalQuickPhraseFragment != null && mPersonalQuickPhraseFragment.isShow())
                        .addMap("hasContext", mAction.getFragmentContext().getActivity() != null));

                // Debug builds fail loudly instead of silently skipping the dialog.
                if (ImLog.debug()) {
                    throw new IllegalStateException("PersonalQuickPhraseFragment show error");
                }
            }
        } else {
            // Reached when the fragment is null or already showing. A second click while it is
            // open logs hasShow true.
            ImUtils.monitorUT("ChatPluginQuickMessageMonitor", new TrackMap("case", "UnShowFragment")
                    .addMap("hasFragment", mPersonalQuickPhraseFragment != null)
                    .addMap("hasShow", mPersonalQuickPhraseFragment != null && mPersonalQuickPhraseFragment.isShow())
                    .addMap("hasContext", mAction.getFragmentContext().getActivity() != null));

            if (ImLog.debug()) {
                throw new IllegalStateException("PersonalQuickPhraseFragment show error");
            }
        }
    }
}
