/*
 * A reply-bar plugin handler whose constructor takes an item, the fragment, a user context, a
 * presenter and a grid fragment but keeps none of them; execute stays the interface's empty
 * default.
 */
package com.alibaba.mobileim.kit.chat.replybar;

public class VideoChatPluginActionHandler implements com.alibaba.mobileim.kit.chat.replybar.YWReplyBarPluginItemHandler {
    public VideoChatPluginActionHandler() {}
    public VideoChatPluginActionHandler(com.alibaba.mobileim.aop.model.ReplyBarItem arg0, com.alibaba.mobileim.kit.chat.ChattingFragment arg1, com.alibaba.mobileim.utility.UserContext arg2, com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter arg3, com.alibaba.mobileim.kit.chat.widget.GridViewFragment arg4) {}
}
