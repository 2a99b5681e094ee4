package android.alibaba.im.common.login;

public interface IHavanaToken {
    /**
     * 更新havanaToken
     *
     * @param callback 更新havanaToken的模块注册此callback
     * @param appKey   ImApp的appKey
     */
    void updateHavanaToken(Callback callback, String appKey);

    /**
     * onTokenError has an empty default, so an implementer that only overrides onToken ignores
     * token failures.
     */
    interface Callback {
        void onToken(String havanaToken);

        /**
         * 更新havanaToken失败
         *
         * @param errCode 错误码
         * @param errMsg  错误信息
         */
        default void onTokenError(String errCode, String errMsg) {

        }
    }

    /**
     * 清除更新havanaToken的模块注册的所有callback
     */
    void clearHavanaToken();

    /**
     * 是否帐号登录
     *
     * @return true 帐号登录
     */
    boolean hasAccountLogin();
}
