package com.alibaba.mobileim.kit.chat.widget;

public class PicAndVideoSendThread implements Runnable {
    public PicAndVideoSendThread() {}
    public PicAndVideoSendThread(java.util.ArrayList<String> arg0, android.app.Activity arg1, com.alibaba.mobileim.kit.chat.widget.PicAndVideoSendThread.MessageSender arg2, com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter arg3) {}
    public void sendPicMessage(com.alibaba.mobileim.conversation.YWMessage arg0) {}
    public Object setIsMyComputerConv(boolean arg0) { return null; }
    public com.alibaba.mobileim.kit.chat.widget.PicAndVideoSendThread setLocalMessageFromType(String arg0) { return null; }
    public com.alibaba.mobileim.kit.chat.widget.PicAndVideoSendThread setNeedCompress(boolean arg0) { return null; }

    public static class MessageSender {
    }
}
