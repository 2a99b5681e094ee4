// Stand-in for the message SDK wrapper: LoginService, written from what the program's callers use.
// No IM server link stands in this build: a login stays pending and a logout ends with a failed result.
package com.taobao.messagesdkwrapper.messagesdk.login;

public class LoginService {
    private final java.util.List<EventListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addEventListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /** Starts a login with the trace values of the caller; nothing answers it here. */
    public void login(java.util.Map<String, Object> extInfo) {}

    public void logout(java.util.Map<String, Object> extInfo,
            com.taobao.messagesdkwrapper.messagesdk.model.ICallbackResultCode<Void> callback) {
        if (callback == null) return;
        com.taobao.messagesdkwrapper.messagesdk.model.ResultCode code =
                new com.taobao.messagesdkwrapper.messagesdk.model.ResultCode();
        code.errorCode = "-1";
        code.passthroughErrorCode = "-1";
        code.passthroughError = "IM server not connected";
        callback.run(code, null);
    }

    /** What the login service tells of the link and the account. */
    public interface EventListener {
        default boolean isKickOff() { return false; }
        default boolean isLogin() { return false; }
        void onDeviceStatus(int arg0, int arg1, int arg2, Long arg3);
        void onGetAuthCodeFailed(int arg0, String arg1);
        void onKickout(String arg0);
        void onNetStatusChanged(int arg0);
    }
}
