/*
 * Forwards a resource update push as an event. process ignores null input, and
 * postResourceConfigPush queues a ThreadManager task. That task copies the control text and the
 * current account's user id into an EventHybridAppConfigPush and posts it on MsgBus. The event
 * type is nested here, as a separate class from the one of the same name in
 * SkinUpdateConfigProcessor.
 */
package com.taobao.daldafen.biz.push.config;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.push.observer.ConfigProcessor;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;

import org.json.JSONObject;

/**
 * 云配置资源更新的处理类
 * 
 */
public class ResourceConfigProcessor extends ConfigProcessor {

    /**
     * 资源更新的配置推送类型
     */
    public static final String CMD_RESOURCE_PUSH = "qn.plugin.resource.update";

    static {
        ReportUtil.by(636261697);
    }

    /**
     * 资源更新的配置推送的eventbus
     * 
     * 
     */
    public static class EventHybridAppConfigPush extends MsgRoot {
        /**
         * The control value in string form; it is never empty when the event is posted.
         */
        public String configJson;
        /**
         * Id of the account that was current when the task ran, not a value taken from the push.
         */
        public long userId;

        static {
            ReportUtil.by(485435146);
        }
    }

    @Override
    public void process(final JSONObject config) {
        if (config == null)
            return;
        postResourceConfigPush(config);
    }

    /**
     * 资源更新的推送消息
     */
    private void postResourceConfigPush(final JSONObject config) {
        ThreadManager.getInstance().submitTask(mUniqueId, false, true, new Runnable() {
            @Override
            public void run() {
                EventHybridAppConfigPush eventHybridAppConfigPush = new EventHybridAppConfigPush();
                String configStr = config.optString("control");
                if (!StringUtils.isEmpty(configStr)) {
                    eventHybridAppConfigPush.configJson = configStr;
                    eventHybridAppConfigPush.userId = OpenAccountCompatible.getCurrentAccount().getUserId();
                    MsgBus.postMsg(eventHybridAppConfigPush);
                }
            }
        });
    }
}
