/*
 * Forwards a plugin resource update push to subscribers. process ignores null input, and
 * postPluginUpdatePush queues a ThreadManager task. That task wraps the control text in a
 * SkinUpdateConfigProcessor.EventHybridAppConfigPush, tags it with the current account's user id
 * and posts it on MsgBus.
 */
package com.taobao.daldafen.biz.push.config;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.config.push.observer.ConfigProcessor;
import com.alibaba.icbu.alisupplier.coreplugin.config.SkinUpdateConfigProcessor;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;

import org.json.JSONObject;

/**
 * 插件更新数据
 * 
 */
public class PluginUpdateConfigProcessor extends ConfigProcessor {
    public static final String CMD_PLUGIN_RESOURCE_UPDATE = "qn.plugin.resource.update";

    static {
        ReportUtil.by(-411162061);
    }

    @Override
    public void process(final JSONObject config) {
        if (config == null)
            return;
        postPluginUpdatePush(config);
    }


    /**
     * 插件更新的推送消息
     */
    private void postPluginUpdatePush(final JSONObject config) {
        ThreadManager.getInstance().submitTask(mUniqueId, false, true, new Runnable() {
            @Override
            public void run() {
                SkinUpdateConfigProcessor.EventHybridAppConfigPush eventHybridAppConfigPush = new SkinUpdateConfigProcessor.EventHybridAppConfigPush();
                // optString gives control in string form, whether it holds a JSON object or a
                // plain string, and gives an empty string when the key is absent. An empty value
                // means no event is posted.
                String configStr = config.optString("control");
                if (!StringUtils.isEmpty(configStr)) {
                    eventHybridAppConfigPush.configJson = configStr;
                    // The user id is read when the task runs, from whichever account is current at
                    // that moment, not from the push itself.
                    eventHybridAppConfigPush.userId = OpenAccountCompatible.getCurrentAccount().getUserId();
                    MsgBus.postMsg(eventHybridAppConfigPush);
                }
            }
        });
    }


}
