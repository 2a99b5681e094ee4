/*
 * Opens the chat-history screen as this subclass, for two cases: an order's assigned (transferred)
 * chat and a sub-account's chat. Each launcher builds its intent with this class's own static
 * getIntent, which hides the parent's version of the same signature so the intent targets
 * ChatCheckActivity. Each launcher then sets a non-default data source and turns the tab strip
 * off. The parent's onCreate then skips the period-list request and shows one local "assigned
 * history" page, which receives these extras through the shared bundle.
 */
package com.alibaba.mobileim.ui.chathistory;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.UserContext;

public class ChatCheckActivity extends ChatHistroyActivity {
    /**
     * Uses an empty talker and P2P type. The assignId value is stored under the EXTRA_TIME_STAMP
     * key, not under an assign-id key, so readers of the bundle must look it up there.
     */
    public static void openAssignedChatHistory(Context mContext, String assignSellerId, String buyerId, long assignId, String curAccountId) {
        Intent intent = getIntent(mContext, curAccountId, "", YWConversationType.P2P.getValue(), null);
        intent.putExtra(ChatHistroyActivity.EXTRA_SHOW_TAB, false);
        intent.putExtra(ChatHistroyActivity.EXTRA_TITLE, mContext.getString(R.string.onemessage_sys_imtransfer_assignaction_oldseller_tobuyer));
        intent.putExtra(ChatHistroyActivity.EXTRA_DATA_SOURCE, ChatHistroyActivity.DATA_FROM_TRANSFER_ACTION);
        intent.putExtra(ChatHistroyActivity.EXTRA_OLD_SELLER_LOGIN_ID, assignSellerId);
        intent.putExtra(ChatHistroyActivity.EXTRA_BUYER_LOGIN_ID, buyerId);
        intent.putExtra(ChatHistroyActivity.EXTRA_TIME_STAMP, assignId);


        mContext.startActivity(intent);
    }

    /**
     * 子账号的会话记录
     *
     * @param mContext
     * @param subLoginid     子账号id
     * @param contactLoginid contact id
     */
    public static void openSubAccountChatHistory(Context mContext, String subLoginid, String contactLoginid) {
        final IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        // With no current account nothing is started and the caller gets no signal, because the
        // account's long nick is needed as the account id.
        if (account == null) {
            return;
        }

        Intent intent = getIntent(mContext, account.getLongNick(), "", YWConversationType.P2P.getValue(), null);
        intent.putExtra(ChatHistroyActivity.EXTRA_SHOW_TAB, false);
        intent.putExtra(ChatHistroyActivity.EXTRA_DATA_SOURCE, ChatHistroyActivity.DATA_FROM_SUB_ACCOUNT_CHAT_HISTORY);
        intent.putExtra(ChatHistroyActivity.EXTRA_SUB_LOGIN_ID, subLoginid);
        intent.putExtra(ChatHistroyActivity.EXTRA_CONTACT_LOGIN_ID, contactLoginid);

        mContext.startActivity(intent);
    }

    /**
     * Builds the same extras as the parent's getIntent but targets ChatCheckActivity, so callers
     * of ChatCheckActivity.getIntent get this screen.
     */
    public static Intent getIntent(Context context, String accountId, String talker, int conversationType, YWMessage mergedForwardMsg) {
        Intent intent = new Intent(context, ChatCheckActivity.class);

        intent.putExtra(KEY_ACCOUNT_ID, accountId);
        intent.putExtra(ARG_TALKER, talker);
        intent.putExtra(ARG_CONVERSATION_TYPE, conversationType);
        if (mergedForwardMsg != null) {
            intent.putExtra(EXTRA_MERGED_FORWARD_MSG, mergedForwardMsg);
        }

        UserContext userContext = new UserContext(AccountUtils.getShortUserID(accountId), AccountInfoTools.getAppkeyFromUserId(accountId));
        long eid = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
        // A negative fore-account user id is replaced by 100 before it goes into the UserContext.
        if (eid < 0) {
            eid = 100;
        }
        userContext.setUserIdForAmp(eid);
        intent.putExtra("user_context", userContext);
        intent.putExtra("conversationId", talker);


        // Starting an activity from an Application context needs FLAG_ACTIVITY_NEW_TASK because
        // there is no calling task to join.
        if (context instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected boolean isGatheringPageResponseData() {
        return true;
    }
}
