package android.alibaba.hermesbase.callback;

/**
 * 发送消息的结果：成功时 msgId 非空，失败时 msgId 为空并带上异常（可能为 null）
 */
public interface SendMsgCallback {

    void onResult(String msgId, Exception e);
}
