package com.alibaba.mobileim.aop.custom;

public class YWSDKGlobalConfig {
    public YWSDKGlobalConfig() {}
    public YWSDKGlobalConfig(com.alibaba.mobileim.aop.Pointcut arg0) {}
    public boolean enableAutoRecognizeAudio2Text() { return false; }
    public boolean enableExpressionMall() { return false; }
    public boolean enableGifView() { return false; }
    public boolean enableInputStatus() { return false; }
    public boolean enableMsgReadStatus(com.alibaba.mobileim.utility.UserContext arg0) { return false; }
    public boolean enableRecognizeAudio2Text(com.alibaba.mobileim.utility.UserContext arg0) { return false; }
    public boolean enableShowOnlineStatusByGrayHead() { return false; }
}
