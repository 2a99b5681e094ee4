/*
 * A single shared front for an account's IM socket calls: settings, online state, logout, session
 * info, offline messages and site requests. Most methods do nothing and answer null. Only
 * configPeerMsgReceiveSettings and forwardEhelpUser reach their callbacks, both with the text "IM
 * server not connected". getInstance hands out the one instance through a holder class.
 */
package com.alibaba.mobileim.channel;

public class SocketChannel {
    public Object asyncGetSetting(com.alibaba.mobileim.channel.EgoAccount arg0, com.alibaba.mobileim.callback.QuerySettingCallback arg1, String arg2, java.util.List<Object> arg3, int arg4) { return null; }
    public static void changeAppIdForIMMsg(int arg0) {}
    public Object changeOnlineStatus(com.alibaba.mobileim.channel.EgoAccount arg0, com.alibaba.mobileim.channel.constant.WXType.WXOnlineState arg1, int arg2) { return null; }
    public Object configCustomSettings(com.alibaba.mobileim.channel.EgoAccount arg0, java.util.HashMap<String,String> arg1, int arg2, com.alibaba.mobileim.callback.CustomSettingCallback arg3) { return null; }
    /** Sets how a peer's messages are received; the IM server is not linked here, so the answer is a failure, given later as the server's would be. */
    public Object configPeerMsgReceiveSettings(com.alibaba.mobileim.channel.EgoAccount arg0, String arg1, int arg2, int arg3, final com.alibaba.mobileim.callback.PeerSettingCallback arg4) {
        // A null callback gets nothing, and the method still answers null.
        if (arg4 != null) {
            // The error is posted to the main looper instead of being called here. The callback
            // therefore runs on the UI thread after this method has returned, never inside the
            // caller's stack. State the caller sets up right after the call is already in place
            // when onError runs.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> arg4.onError(-1, "IM server not connected"));
        }
        return null;
    }
    public Object configPluginPushSettings(com.alibaba.mobileim.channel.EgoAccount arg0, Long arg1, int arg2, int arg3, com.alibaba.mobileim.callback.PluginSettingCallback arg4) { return null; }
    public Object configReceiveMsgNoDisturb(com.alibaba.mobileim.channel.EgoAccount arg0, int arg1, String arg2, String arg3, int arg4, com.alibaba.mobileim.callback.MsgNotDisturbSettingCallback arg5) { return null; }
    public Object configReceivePushWhenPcOnLine(com.alibaba.mobileim.channel.EgoAccount arg0, int arg1, int arg2, com.alibaba.mobileim.callback.CommonSettingCallback arg3) { return null; }
    public Object configTribeMsgReceiveSettings(com.alibaba.mobileim.channel.EgoAccount arg0, long arg1, int arg2, int arg3, int arg4, com.alibaba.mobileim.callback.TribeSettingCallback arg5) { return null; }
    public Object getEServicceStatus(com.alibaba.mobileim.channel.EgoAccount arg0) { return null; }
    /**
     * The holder class loads only when this first runs, so class initialization makes exactly one
     * instance without any locking.
     */
    public static com.alibaba.mobileim.channel.SocketChannel getInstance() { return SocketChannelHolder.INSTANCE; }
    public void getLogonSessionInfo(com.alibaba.mobileim.channel.EgoAccount arg0, Object arg1, int arg2) {}
    public void getOfflineMessages(com.alibaba.mobileim.channel.EgoAccount arg0, Object arg1) {}
    public static void initDomain(com.alibaba.mobileim.channel.constant.WXType.WXEnvType arg0) {}
    public static void initStatic(String arg0, com.alibaba.mobileim.channel.constant.WXType.WXEnvType arg1, byte arg2, int arg3) {}
    public Object logout(com.alibaba.mobileim.channel.EgoAccount arg0, int arg1) { return null; }
    /** Hands the talker's chat over to another service account; the IM server is not linked here, so it fails at once. */
    public void forwardEhelpUser(com.alibaba.mobileim.channel.EgoAccount account, String talkerId, String targetNick, com.taobao.qianniu.module.im.biz.WWSyncCallback callback) {
        // Unlike the peer setting, this error arrives at once on the calling thread, with a null
        // code where the peer setting passes -1.
        if (callback != null) callback.onError(null, "IM server not connected");
    }
    public void reqCascSiteApp(com.alibaba.mobileim.channel.EgoAccount arg0, com.taobao.qianniu.module.im.biz.WWSyncCallback arg1, String arg2, String arg3, int arg4) {}

    private static final class SocketChannelHolder {
        static final SocketChannel INSTANCE = new SocketChannel();
    }
}
