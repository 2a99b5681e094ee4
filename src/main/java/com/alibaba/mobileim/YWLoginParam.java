package com.alibaba.mobileim;

public class YWLoginParam {
    public YWLoginParam() {}
    public YWLoginParam(String arg0, String arg1, String arg2) {}
    private java.util.Map<String,String> mAttrs;
    private boolean mAutoLogin;
    private int mLoginTimeOut;
    private String mPassWord;
    private com.alibaba.mobileim.login.YWPwdType mPwdType;
    private int mServerType;
    private String mUserId;

    public static com.alibaba.mobileim.YWLoginParam createLoginParam(String arg0, String arg1) { return null; }
    public java.util.Map<String,String> getAttrs() { return mAttrs; }
    public Object getLoginTimeOut() { return null; }
    public String getPassWord() { return mPassWord; }
    public boolean getPwdType() { return false; }
    public int getServerType() { return mServerType; }
    public int getTcpChannelType() { return 0; }
    public String getUserId() { return mUserId; }
    public boolean isAutoLogin() { return mAutoLogin; }
    public void setAttrs(java.util.Map<String,String> arg0) { mAttrs = arg0; }
    public void setAutoLogin(boolean arg0) { mAutoLogin = arg0; }
    public void setLoginTimeOut(int arg0) { mLoginTimeOut = arg0; }
    public void setLoginTimeOut(long arg0) {}
    public void setPassWord(String arg0) { mPassWord = arg0; }
    public void setPwdType(com.alibaba.mobileim.login.YWPwdType arg0) { mPwdType = arg0; }
    public void setServerType(int arg0) { mServerType = arg0; }
    public void setUserId(String arg0) { mUserId = arg0; }
}
