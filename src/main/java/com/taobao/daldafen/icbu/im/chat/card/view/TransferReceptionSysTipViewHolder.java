/*
 * Shows a system tip line in a chat for two chat event kinds, chosen by the event's bizType. The
 * constructor keeps the context, enables link taps on the tip text and resolves the account as the
 * chat's own user, else the current account. A transfer remark shows an optional localized title
 * above the message content. A transfer reception shows middle card content plus an optional
 * localized action tip, which becomes a colored link that opens the assigned chat history.
 */
package com.taobao.daldafen.icbu.im.chat.card.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.ui.chathistory.ChatCheckActivity;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ExtraIcbuData;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.icbu.im.chat.card.BusinessCardUtils;

public class TransferReceptionSysTipViewHolder {
    private View mView;
    private TextView mTipTextView;
    private Context mContext;
    /**
     * When the action's MCMS key equals this value, the link opens history for the current seller;
     * any other key uses the old seller.
     */
    public static final String MCMS_KEY_MAIN_ACCOUNT_VIEW = "onemessage.sys.imtransfer.assignaction.oldseller.tooldseller";


    private Account mAccount;

    TransferReceptionSysTipViewHolder(Fragment fragment, View view) {
        this.mView = view;
        mContext = fragment.getContext();
        mTipTextView = mView.findViewById(R.id.tv_chat_history_sys_tip);
        // Without LinkMovementMethod the ClickableSpan set in bindChatHistActionMessage would not
        // receive taps.
        mTipTextView.setMovementMethod(LinkMovementMethod.getInstance());
        try {
            // Any exception here is only logged; a null account then falls back to the current
            // account.
            String userId = ((IMChattingBizService) fragment).getIMKit().getUserContext().getLongUserId();
            mAccount = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mAccount == null) {
            mAccount = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        }
    }


    public View getView() {
        return mView;
    }

    void onBindView(final YWMessage ywMessage) {
        ExtraIcbuData icbuData = BusinessCardUtils.getIcbuData(ywMessage);
        if (icbuData != null && icbuData.chatEvent != null) {
            ExtraIcbuData.ChatEventBean chatEvent = icbuData.chatEvent;
            int bizType = chatEvent.bizType;
            // Only bizType 18 and 15 are handled; any other value leaves the text view as the
            // previous binding set it.
            switch (bizType) {
                // transfer remark
                case 18:
                    bindTransferRemark(ywMessage, icbuData);
                    break;
                // transfer reception
                case 15:
                    bindChatHistActionMessage(ywMessage, icbuData);
                    break;
            }
        }
    }

    private void bindTransferRemark(YWMessage ywMessage, ExtraIcbuData icbuData) {

        String title = "";
        if (icbuData.title != null) {
            // An empty or missing localized title leaves only the message content, with no leading
            // newline.
            title = BusinessCardUtils.getMcmsString(mContext, icbuData.title.getTitleMcmsKey(), null);
        }
        if (!TextUtils.isEmpty(title)) {
            title = title + "\n" + ywMessage.getContent();
        } else {
            title = ywMessage.getContent();
        }
        mTipTextView.setText(title);
    }

    private void bindChatHistActionMessage(final YWMessage ywMessage, final ExtraIcbuData icbuData) {
        String middleBody = BusinessCardUtils.getIcbuDataMiddleCardContent(mContext, ywMessage, icbuData);

        String chatActionTip = "";
        ExtraIcbuData.ActionBean action = icbuData.action;
        if (action != null) {
            chatActionTip = BusinessCardUtils.getMcmsString(mContext, action.getActionMcmsKey(), action.getActionMcmsParams());
        }
        if (!TextUtils.isEmpty(chatActionTip)) {
            // The tip is added after a newline so that it is the tail of the text; for example,
            // body "abc" and tip "View" give "abc\nView", length 8.
            middleBody = middleBody + "\n" + chatActionTip;
        }
        SpannableString tips = new SpannableString(middleBody);
        if (!TextUtils.isEmpty(chatActionTip)) {
            // The span covers just that tail: in the example, start 8 minus 4 is 4 and end is 8,
            // so only "View" is clickable.
            tips.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "button_assigned_history_action");
                    ExtraIcbuData.ChatEventBean chatEvent = icbuData.chatEvent;
                    ExtraIcbuData.ActionBean action = icbuData.action;
                    String assignSellerId;
                    // A missing action compares as "", which never equals the key, so the old
                    // seller id is used.
                    if (MCMS_KEY_MAIN_ACCOUNT_VIEW.equals(action == null ? "" : action.getActionMcmsKey())) {
                        assignSellerId = chatEvent.getSellerLoginId();
                    } else {
                        assignSellerId = chatEvent.getOldSellerLoginId();
                    }
                    // Opens the history for the chosen seller and the buyer, with the message time
                    // and the account's long nick.
                    ChatCheckActivity.openAssignedChatHistory(mView.getContext(), assignSellerId, chatEvent.getBuyerLoginId(),
                            ywMessage.getTimeInMillisecond(), mAccount.getLongNick());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the link in opaque blue, RGB 84, 126, 248, without the default
                    // underline.
                    ds.setColor(Color.argb(255, 84, 126, 248));
                    ds.setUnderlineText(false);
                }
            }, middleBody.length() - chatActionTip.length(), middleBody.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTipTextView.setText(tips);
    }
}
