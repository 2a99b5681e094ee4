/*
 * Runs plugin work off the calling thread through the base controller's submitJob. One path looks
 * up the plugins matching a protocol tree's user id and plugin ids and posts that list on MsgBus
 * inside a DefaultPluginEvent. The other parses a JSON string and invokes a plugin action through
 * PluginManager, posting no result.
 */
package com.taobao.daldafen.controller.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class DefaultPluginSelectController extends BaseController {
    /**
     * Instance from PluginManager.getInstance(), used by callPluginAsync to run plugin actions.
     */
    protected PluginManager pluginManager = PluginManager.getInstance();

    static {
        ReportUtil.by(-364205738);
    }

    /**
     * 查询符合协议的插件
     *
     * @param protocolTree
     */
    public void queryPluginsByProtocol2(final ProtocolTree protocolTree) {
        submitJob(new Runnable() {
            @Override
            public void run() {

                // The event is posted even when protocolTree is null, so subscribers still get a
                // reply; in that case its obj is never set.
                DefaultPluginEvent defaultPluginEvent = new DefaultPluginEvent();
                if (protocolTree != null) {
                    List<MultiPlugin> plugins = PluginRepository.getInstance().queryPluginsByProtocol(protocolTree.getUserId(),
                            protocolTree.getPluginIdArray());
                    defaultPluginEvent.setObj(plugins);
                }
                MsgBus.postMsg(defaultPluginEvent);
            }
        });
    }


    /**
     * 异步调用插件，dataJsonStr 为空时传入空的 JSON 对象
     *
     * @param userId
     * @param pluginId
     * @param action
     * @param dataJsonStr
     */
    public void callPluginAsync(final long userId, final Plugin pluginId, final String action, final String dataJsonStr) {
        submitJob(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject dataJson = new JSONObject();
                    // A null or blank string leaves dataJson as an empty object instead of being
                    // parsed.
                    if (StringUtils.isNotBlank(dataJsonStr)) {
                        dataJson = JSONObject.parseObject(dataJsonStr);
                    }
                    pluginManager.callPlugin(null, null, -1, userId, null, pluginId, action, dataJson);
                } catch (Exception e) {
                    LogUtil.e("BaseController", e.getMessage(), e);
                }
            }
        });
    }



    /**
     * Reply message for queryPluginsByProtocol2, whose obj carries the List<MultiPlugin> when a
     * protocol tree was given.
     */
    public static class DefaultPluginEvent extends MsgRoot {
        static {
            ReportUtil.by(1139925076);
        }
    }
}
