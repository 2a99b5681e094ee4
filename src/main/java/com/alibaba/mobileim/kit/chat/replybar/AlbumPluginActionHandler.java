/*
 * A reply-bar plugin handler whose constructor takes an item, the fragment, a presenter and a user
 * context but stores none; execute keeps the interface's empty default.
 */
package com.alibaba.mobileim.kit.chat.replybar;

public class AlbumPluginActionHandler implements com.alibaba.mobileim.kit.chat.replybar.YWReplyBarPluginItemHandler {
    public AlbumPluginActionHandler() {}
    public AlbumPluginActionHandler(com.alibaba.mobileim.aop.model.ReplyBarItem arg0, com.alibaba.mobileim.kit.chat.ChattingFragment arg1, com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter arg2, com.alibaba.mobileim.utility.UserContext arg3) {}
}
