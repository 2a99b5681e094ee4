package android.alibaba.openatm.callback;

/**
 * Im操作回调
 *
 * @param <Result> 成功结果类型
 */
public interface ImCallback<Result> {

    /**
     * 进度更新回调
     *
     * @param index 当前操作执行到的index
     */
    default void onProgress(int index) {
    }

    /**
     * 操作全部结束
     */
    default void onComplete() {
    }

    /**
     * 操作成功
     *
     * @param codeValue 结果
     */
    void onSuccess(Result codeValue);

    /**
     * 操作执行错误
     *
     * @param error         错误信息
     * @param description   错误描述信息
     */
    void onError(Throwable error, String description);
}
