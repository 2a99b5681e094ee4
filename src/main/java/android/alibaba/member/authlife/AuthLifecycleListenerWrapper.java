/*
 * Gives empty bodies for all four login lifecycle callbacks, so a subclass overrides only the
 * events it cares about. The class is abstract, so it is only ever used through a subclass.
 */
package android.alibaba.member.authlife;

/**
 * 封装 {@link AuthLifecycleListener} 的包装类
 */
public abstract class AuthLifecycleListenerWrapper implements AuthLifecycleListener {

    @Override
    public void onAccountLogin(String accountId, String havanaId, boolean isAliId) {

    }

    @Override
    public void onAccountLogout(String accountId, String havanaId) {

    }

    @Override
    public void onPostAccountLoadFinished(boolean success) {

    }

    @Override
    public void onRefreshAccessToken(String accountId, String havanaId, String accessToken, boolean success) {

    }
}
