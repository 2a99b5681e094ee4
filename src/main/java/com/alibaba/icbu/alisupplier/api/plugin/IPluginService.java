package com.alibaba.icbu.alisupplier.api.plugin;

import com.alibaba.icbu.alisupplier.coreapi.system.service.ISysPluginService;

import org.json.JSONObject;

public interface IPluginService extends ISysPluginService {

    /**
     * accountId is a long here, while other services take String account ids.
     */
    void openWebview(String url, long accountId);

    @Override
    void processLogLevelCmd(JSONObject cmdStr);

}
