/*
 * Handles the finish of a config-token request. A missing answer is logged and dropped, and a
 * failed one is also tracked under RegisterToken. A usable answer is converted to the gateway
 * response type, and its result text is parsed as a token, stamped with the current time and given
 * to the token manager. Only after the token is stored does it start the config-detail request for
 * the groups it was built with, passing the new token string along.
 */
package com.taobao.wswitch.net.request;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.model.ConfigMtopResponse;
import com.taobao.wswitch.model.ConfigToken;
import com.taobao.wswitch.util.EntityHelper;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.StringUtils;
import com.taobao.wswitch.util.UserTrackUtil;

import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

/**
 * Hears the answer to a config-token request: keeps the new token and then asks for the
 * configs of the groups that waited for it.
 */
class TokenRequestListener extends DefaultMtopCallback {
    private final String[] groupNames;
    private final int loopTime;
    private final String appVersion;

    /**
     * The group names, loop time and app version are only held here, to be passed on to the
     * config-detail request once a token arrives.
     */
    TokenRequestListener(String[] groupNames, int loopTime, String appVersion) {
        this.groupNames = groupNames;
        this.loopTime = loopTime;
        this.appVersion = appVersion;
    }

    @Override
    public void onFinished(MtopFinishEvent event, Object context) {
        super.onFinished(event, context);
        MtopResponse response = event == null ? null : event.getMtopResponse();
        if (response == null) {
            LogUtil.Loge("ConfigContainer", "config token request result is null!");
            return;
        }
        if (!response.isApiSuccess()) {
            // The tracked error text joins the return code and message with "::".
            String retError = response.getRetCode() + "::" + response.getRetMsg();
            UserTrackUtil.commitFail("RegisterToken", retError, null);
            LogUtil.Loge("ConfigContainer", "config token request fail,retError:" + retError);
            return;
        }
        try {
            ConfigMtopResponse out = (ConfigMtopResponse) MtopConvert.mtopResponseToOutputDO(response, ConfigMtopResponse.class);
            String content = EntityHelper.getMtopResultDetail(out);
            // A blank result text ends the callback without tracking a failure, so no config
            // request follows.
            if (StringUtils.isBlank(content)) {
                LogUtil.Loge("ConfigContainer", "config token is blank!");
                return;
            }
            ConfigToken token = JSON.parseObject(content, ConfigToken.class);
            // A parsed token whose token string is blank counts as invalid, and the raw content is
            // logged.
            if (token == null || StringUtils.isBlank(token.getToken())) {
                LogUtil.Loge("ConfigContainer", "config token is invalid:" + content);
                return;
            }
            // The receive time is set before storing, so the stored token carries when it came in.
            token.setLastUpdateTime(System.currentTimeMillis());
            ConfigTokenManager.getInstance().setmCfgToken(token);
            UserTrackUtil.commitSuccess("RegisterToken", null);
            // The config request starts only here, after the token is stored; every earlier return
            // leaves the groups unrequested by this listener.
            new ConfigDetaiInitRequest(groupNames, token.getToken(), loopTime, appVersion).syncByDefault();
        } catch (Exception e) {
            // Conversion, JSON and request-start failures are caught and only logged, so a bad
            // payload ends the callback without propagating.
            LogUtil.Loge("ConfigContainer", "config token parse fail", e);
        }
    }
}
