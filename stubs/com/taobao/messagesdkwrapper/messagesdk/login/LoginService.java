// Stand-in for the message SDK wrapper: LoginService, written from what the program's callers use.
package com.taobao.messagesdkwrapper.messagesdk.login;

public class LoginService {
    public void addEventListener(Object arg0) {}

    public static class EventListener {
        public boolean isKickOff() { return false; }
        public boolean isLogin() { return false; }
        public void onDeviceStatus(int arg0, int arg1, int arg2, Long arg3) {}
        public void onGetAuthCodeFailed(int arg0, String arg1) {}
        public void onKickout(String arg0) {}
        public void onNetStatusChanged(int arg0) {}
    }
}
