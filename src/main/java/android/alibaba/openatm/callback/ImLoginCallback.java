package android.alibaba.openatm.callback;

import android.alibaba.openatm.model.ImLoginInfo;

/**
 * 登录相关回调
 *
 * @param <Result> 成功结果类型
 */
public interface ImLoginCallback<Result> {

    /**
     * 登录操作开始
     */
    default void onLoginStart(ImLoginInfo loginInfo) {
    }

    /**
     * 登录操作成功
     *
     * @param codeValue 结果
     * @param loginInfo 登录信息
     */
    void onSuccess(Result codeValue, ImLoginInfo loginInfo);

    /**
     * 登录操作执行错误
     *
     * @param error         错误信息
     * @param loginInfo     登录信息
     */
    void onError(Throwable error, ImLoginInfo loginInfo);
}
