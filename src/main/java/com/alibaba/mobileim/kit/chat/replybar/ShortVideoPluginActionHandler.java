/*
 * A reply-bar plugin handler whose constructor takes an item, the fragment and a presenter but
 * stores none; execute stays the interface's empty default.
 */
package com.alibaba.mobileim.kit.chat.replybar;

public class ShortVideoPluginActionHandler implements com.alibaba.mobileim.kit.chat.replybar.YWReplyBarPluginItemHandler {
    public ShortVideoPluginActionHandler() {}
    public ShortVideoPluginActionHandler(com.alibaba.mobileim.aop.model.ReplyBarItem arg0, com.alibaba.mobileim.kit.chat.ChattingFragment arg1, com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter arg2) {}
}
