package com.alibaba.mobileim.aop.custom;

public class YWSDKGlobalConfig extends com.alibaba.mobileim.aop.BaseAdvice {
    public YWSDKGlobalConfig() {}
    public YWSDKGlobalConfig(com.alibaba.mobileim.aop.Pointcut arg0) { super(arg0); }
    public boolean enableAutoRecognizeAudio2Text() { return false; }
    public boolean enableExpressionMall() { return false; }
    public boolean enableGifView() { return false; }
    public boolean enableInputStatus() { return false; }
    public boolean enableMsgReadStatus(com.alibaba.mobileim.utility.UserContext arg0) { return false; }
    public boolean enableRecognizeAudio2Text(com.alibaba.mobileim.utility.UserContext arg0) { return false; }
    public boolean enableShowOnlineStatusByGrayHead() { return false; }
    public boolean enableWithdrawMessage(String userId) { return false; }
    public boolean enableAutoLogin() { return false; }
    public boolean enableMergeMsgHead() { return false; }
    public boolean enableSearchGif() { return false; }
    public boolean enableTheTribeAtRelatedCharacteristic() { return false; }
    /** The server environment the SDK works against; the default config keeps the online one (0). */
    public int getCurEnvType() { return 0; }
    /** A directory of the app's own for the IM cache; null keeps the default one. */
    public String getIMCacheDirectory() { return null; }
}
