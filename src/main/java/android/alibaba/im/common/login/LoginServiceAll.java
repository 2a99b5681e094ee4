/*
 * Routes each login-service call to a Wx implementation and, when the channel helper reports
 * channel 1, also to a PaaS implementation, so the two logins run side by side. Commands and login
 * callbacks go to PaaS first, then to Wx, and Wx receives every one of them. Queries answer from
 * one side: login status, the core and the token come from Wx, while the engine and the listener
 * list follow the channel. Each login with a new aliId also starts a background fetch of the PaaS
 * gray value for that aliId and caches the result.
 */
package android.alibaba.im.common.login;

import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.model.PaasGray;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImLoginCallback;
import android.alibaba.openatm.model.ImLoginInfo;
import android.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.openatm.util.ImUtils;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.mobileim.YWIMCore;

import java.util.List;

/**
 * 既登录PaaS，也登录Wx
 */
public class LoginServiceAll implements ImLoginService, ImLoginCallback {

    /**
     * Both delegates are built from the same engine in the constructor and are kept for the life
     * of this object.
     */
    private final LoginServicePaaS mPaasImpl;
    private final ImLoginServiceWx mWxImpl;
    /**
     * Last aliId a gray fetch was started for; it is used only to skip repeat fetches.
     */
    private String mGetPaasGrayAliId;

    public LoginServiceAll(ImEngine imEngine) {
        mPaasImpl = new LoginServicePaaS(imEngine);
        mWxImpl = new ImLoginServiceWx(imEngine);
    }

    @Override
    public void login(String loginId, String aliId, IHavanaToken token, String from,
                      ImCallback resultCallback) {
        // The channel is read again on every call rather than stored, so a channel change takes
        // effect on the next call.
        if (ImChannelHelper.getInstance().getChannel() == 1) {
            mPaasImpl.login(loginId, aliId, token, from, resultCallback);
        }
        // The same resultCallback is handed to both delegates, so on channel 1 it can be invoked
        // by each of the two logins.
        mWxImpl.login(loginId, aliId, token, from, resultCallback);

        PresenterBusinessCard.getInstance().setSelfLoginId(loginId, aliId);

        // The field is set before the fetch runs, so a failed or empty fetch is not retried for
        // the same aliId; e.g. logging in as "a" twice fetches once, then "b" fetches, then "a"
        // fetches again.
        if (!TextUtils.isEmpty(aliId) && !aliId.equals(mGetPaasGrayAliId)) {
            mGetPaasGrayAliId = aliId;
            asyncGetPaasGray(aliId);
        }
    }

    @Override
    public void imLogout(ImCallback resultCallback) {
        if (ImChannelHelper.getInstance().getChannel() == 1) {
            mPaasImpl.imLogout(resultCallback);
        }
        mWxImpl.imLogout(resultCallback);
    }

    @Override
    public YWIMCore getImCore() {
        return mWxImpl.getImCore();
    }

    @Override
    public ImEngine getImEngine() {
        // Any channel other than 0 selects PaaS here, while the write paths add PaaS only for
        // exactly 1.
        if (ImChannelHelper.getInstance().getChannel() == 0) {
            return mWxImpl.getImEngine();
        }
        return mPaasImpl.getImEngine();
    }

    @Override
    public int getLoginStatus() {
        // The PaaS network status is only logged; the value returned is the Wx status whatever the
        // channel.
        if (ImLog.debug()) {
            ImLog.dLogin("PaaSLoginAll", "getLoginStatus wx=" + mWxImpl.getLoginStatus()
                    + " ,paas netStatus=" + mPaasImpl.getImContext().getLoginNetStatus());
        }
        return mWxImpl.getLoginStatus();
    }

    @Override
    public void setLoginStatus(int loginStatus) {
        if (ImLog.debug()) {
            ImLog.dLogin("PaaSLoginAll", "setLoginStatus=" + loginStatus
                    + ",imChannel=" + ImChannelHelper.getInstance().getChannelName());
        }
        if (ImChannelHelper.getInstance().getChannel() == 1) {
            mPaasImpl.setLoginStatus(loginStatus);
        }
        mWxImpl.setLoginStatus(loginStatus);
    }

    @Override
    public void addLoginStatusChangeListener(OnLoginStatusChangeListener loginStatusChangeListener) {
        if (ImChannelHelper.getInstance().getChannel() == 1) {
            mPaasImpl.addLoginStatusChangeListener(loginStatusChangeListener);
        }
        mWxImpl.addLoginStatusChangeListener(loginStatusChangeListener);
    }

    @Override
    public void removeLoginStatusChangeListener(OnLoginStatusChangeListener loginStatusChangeListener) {
        if (ImChannelHelper.getInstance().getChannel() == 1) {
            mPaasImpl.removeLoginStatusChangeListener(loginStatusChangeListener);
        }
        mWxImpl.removeLoginStatusChangeListener(loginStatusChangeListener);
    }

    @Override
    public List<OnLoginStatusChangeListener> getAllLoginStatusChangeListeners() {
        // Like getImEngine, the PaaS list is returned for every channel except 0, although
        // listeners reach PaaS only on channel 1.
        if (ImChannelHelper.getInstance().getChannel() == 0) {
            return mWxImpl.getAllLoginStatusChangeListeners();
        }
        return mPaasImpl.getAllLoginStatusChangeListeners();
    }

    @Override
    public IHavanaToken getHavanaToken() {
        return mWxImpl.getHavanaToken();
    }

    @Override
    public void onSuccess(Object data, ImLoginInfo loginInfo) {
        if (ImChannelHelper.getInstance().getChannel() == 1) {
            mPaasImpl.onSuccess(data, loginInfo);
        }
        mWxImpl.onSuccess(data, loginInfo);
    }

    @Override
    public void onError(Throwable throwable, ImLoginInfo loginInfo) {
        if (ImChannelHelper.getInstance().getChannel() == 1) {
            mPaasImpl.onError(throwable, loginInfo);
        }
        mWxImpl.onError(throwable, loginInfo);
    }

    @Override
    public boolean imLogining() {
        // On any channel other than 0, both sides must report logging in for the result to be
        // true.
        if (ImChannelHelper.getInstance().getChannel() == 0) {
            return mWxImpl.imLogining();
        } else {
            return mWxImpl.imLogining() && mPaasImpl.imLogining();
        }
    }

    @Override
    public void forceSetLoginFlag() {
        mPaasImpl.forceSetLoginFlag();
        mWxImpl.forceSetLoginFlag();
    }

    /**
     * 异步获取paas灰度并缓存
     */
    private void asyncGetPaasGray(String aliId) {
        // Runs the lookup off the calling thread on the network executor; the cache is written
        // only when both the response and its result are non-null.
        Async.on(() -> {
            PaasGray obj = BizBusinessCard.getInstance().getPaasGray(aliId);
            if (obj != null && obj.result != null) {
                ImUtils.setPaasGrayCache(aliId, obj.result);
                if (ImLog.debug()) {
                    ImLog.eLogin("LoginServiceAll", "getPaasGray=" + obj.result);
                }
            }
            return true;
        }).fireNetworkAsync();
    }
}
