/*
 * Plugin service contract that handles a log-level command given as a JSON object.
 */
package com.alibaba.icbu.alisupplier.coreapi.system.service;

import org.json.JSONObject;

/**
 * [LOG] 与插件有关的服务
 *
 */
public interface ISysPluginService extends IService {

    void processLogLevelCmd(JSONObject command);
}
