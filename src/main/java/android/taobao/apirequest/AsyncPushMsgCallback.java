package android.taobao.apirequest;

/**
 * Gets the pushed messages that answer asynchronous gateway requests.
 */
public interface AsyncPushMsgCallback {
    void onPushMessage(String content);
}
