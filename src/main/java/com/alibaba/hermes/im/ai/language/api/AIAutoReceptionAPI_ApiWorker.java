/*
 * Implements AIAutoReceptionAPI by hand. Each method builds an MtopRequestWrapper with the same
 * API name, version and POST method as the matching interface annotation. It then attaches
 * userInfo and any named parameter, requires login and turns off default params. The request goes
 * to the inherited executeMtopRequest, and the raw MtopResponseWrapper comes back unchecked.
 * AutoReceptionSetting checks for success and parses the data.
 */
package com.alibaba.hermes.im.ai.language.api;

import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

public class AIAutoReceptionAPI_ApiWorker extends BaseApiWorker implements AIAutoReceptionAPI{
    @Override
    public MtopResponseWrapper queryAutoReceptionSetting(String userInfo, String configName) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.contact.config.setting.query", "1.0", "POST");
        mtopRequestWrapper.setUserInfo(userInfo);
        mtopRequestWrapper.addRequestParameters("configName", configName);
        mtopRequestWrapper.setNeedLogin(true);
        // Matches enableDefaultParams = false on the interface method; the two must stay in step.
        mtopRequestWrapper.appendDefaultParams = false;

        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper queryAutoReceptionSettingWithPermission(String userInfo) throws MtopException {
        // This query sends only the user info, with no named parameters.
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.ai.auto.rcpt.status.info.query", "1.0", "POST");
        mtopRequestWrapper.setUserInfo(userInfo);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;

        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }

    @Override
    public MtopResponseWrapper updateAutoReceptionSettingStatus(String userInfo, boolean status) throws MtopException {
        MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build("mtop.alibaba.intl.ai.auto.reception.setting", "1.0", "POST");
        mtopRequestWrapper.setUserInfo(userInfo);
        // The status flag travels as the "status" parameter, the same name the interface
        // annotation uses.
        mtopRequestWrapper.addRequestParameters("status", status);
        mtopRequestWrapper.setNeedLogin(true);
        mtopRequestWrapper.appendDefaultParams = false;

        return executeMtopRequest(mtopRequestWrapper, MtopResponseWrapper.class);
    }
}
