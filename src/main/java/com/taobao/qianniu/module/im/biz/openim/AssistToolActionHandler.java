/*
 * Reply-bar plugin item that opens the assist-tool screen for a conversation. The constructor
 * derives a user context from the conversation's account once: the long id gives a short user id
 * and an app key. execute later starts the activity from the fragment's host activity with that
 * context and the conversation.
 */
package com.taobao.qianniu.module.im.biz.openim;

import androidx.fragment.app.Fragment;

import com.alibaba.mobileim.assisttool.ui.AssistActionActivity;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.chat.replybar.YWReplyBarPluginItemHandler;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.UserContext;

public class AssistToolActionHandler implements YWReplyBarPluginItemHandler {

    private final Fragment fragment;
    private final YWConversation conversation;
    private final UserContext userContext;

    public AssistToolActionHandler(Fragment fragment, YWConversation conversation) {
        this.fragment = fragment;
        this.conversation = conversation;
        // The conversation must be a Conversation instance with its account set, or construction
        // throws.
        Account wxAccount = ((Conversation) conversation).mWxAccount;
        String longNick = wxAccount.getLid();
        userContext = new UserContext(AccountUtils.getShortUserID(longNick), AccountInfoTools.getAppkeyFromUserId(longNick));
    }

    @Override
    public void execute() {
        AssistActionActivity.start(fragment.getActivity(), userContext, conversation);
    }

}
