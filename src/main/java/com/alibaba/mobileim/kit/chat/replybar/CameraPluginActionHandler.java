/*
 * A reply-bar plugin handler whose constructor takes an item, the fragment, a presenter and a File
 * but stores none; execute stays the interface's empty default.
 */
package com.alibaba.mobileim.kit.chat.replybar;

public class CameraPluginActionHandler implements com.alibaba.mobileim.kit.chat.replybar.YWReplyBarPluginItemHandler {
    public CameraPluginActionHandler() {}
    public CameraPluginActionHandler(com.alibaba.mobileim.aop.model.ReplyBarItem arg0, com.alibaba.mobileim.kit.chat.ChattingFragment arg1, com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter arg2, java.io.File arg3) {}
}
