/*
 * A reply-bar plugin handler whose constructor takes an item, the fragment, a user context and a
 * grid fragment but stores none; execute stays the interface's empty default.
 */
package com.alibaba.mobileim.kit.chat.replybar;

public class ProfileCardPluginActionHandler implements com.alibaba.mobileim.kit.chat.replybar.YWReplyBarPluginItemHandler {
    public ProfileCardPluginActionHandler() {}
    public ProfileCardPluginActionHandler(com.alibaba.mobileim.aop.model.ReplyBarItem arg0, com.alibaba.mobileim.kit.chat.ChattingFragment arg1, com.alibaba.mobileim.utility.UserContext arg2, com.alibaba.mobileim.kit.chat.widget.GridViewFragment arg3) {}
}
