package android.alibaba.share.listener;

/**
 * 社交平台授权的结果
 */
public interface SNSAuthCallback {

    /**
     * @param pKey       授权得到的 key（例如 access token）
     * @param pSecret    授权得到的 secret；平台不提供时为空
     * @param resultJson 平台返回的原始结果
     */
    void authSuccess(String pKey, String pSecret, String resultJson);

    default void authFail(String resultJson) {
    }
}
