/*
 * Starts a plugin resource download when an H5 config arrives as a Bundle, reporting progress as
 * text messages on MsgBus. updateConfig runs on a ThreadManager worker. It checks the bundle and
 * the logged-in account, looks up the plugin by the bundle's appKey, posts an info event with
 * plugin name and version, stores the config through HybridAppResourceManager, and queues a task
 * in TaskCenter. The listener and the error path turn each stage into an
 * EventPluginResourcePrepare message.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.biz.hybrid.HybridAppResourceManager;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

/**
 * 收到h5 config的时候，需要下载相应的资源
 */
public class PluginResPrepareFromProtocolController {

    protected HybridAppResourceManager hybridAppResourceManager = HybridAppResourceManager.getInstance();
    protected TaskCenter taskCenter = TaskCenter.getInstance();

    /**
     * One listener instance is shared by every updateConfig call of this controller, and each
     * callback only posts a localized message.
     */
    private AbsPluginResPrepareListener listener = new AbsPluginResPrepareListener() {
        @Override
        protected void beginDownload() {
            notifyEvent(AppContext.getInstance().getContext().getString(R.string.download_progress));
        }

        @Override
        protected void beginUnzip() {
            notifyEvent(AppContext.getInstance().getContext().getString(R.string.tip_plugin_res_unzip));
        }

        @Override
        protected void onComplete() {
            notifyEvent(AppContext.getInstance().getContext().getString(R.string.tip_plugin_res_unzip_suc));
        }

        @Override
        protected void onError(PluginResPrepareError error) {
            dealWithError(error);
        }

        @Override
        protected void onCancel() {
            notifyEvent(AppContext.getInstance().getContext().getString(R.string.tip_plugin_res_canceled));
        }
    };

    public void updateConfig(final Bundle bundle) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (bundle == null || bundle.size() == 0) {
                    //通知
                    notifyEvent(AppContext.getInstance().getContext().getString(R.string.param_invalid));
                    return;
                }

                // Without a workbench account the request ends silently, with no message posted.
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentWorkbenchAccount();
                if (account == null) {
                    //没有登录就不能准备插件资源
                    return;
                }

                long userId = account.getUserId();

                String appKey = bundle.getString("appKey");

                Plugin plugin = PluginRepository.getInstance().queryPluginByAppkey(userId, appKey);

                String pluginId = plugin == null ? null : plugin.getPluginIdString();

                String ver = bundle.getString("packageVersion");

                // Posted before the plugin check, so it goes out even for an unknown app key, with
                // an empty plugin name.
                EventPluginResourceInfo eventPluginResourceInfo = new EventPluginResourceInfo();
                eventPluginResourceInfo.pluginName = plugin == null ? "" : plugin.getName();
                eventPluginResourceInfo.ver = ver;
                MsgBus.postMsg(eventPluginResourceInfo);

                if (TextUtils.isEmpty(pluginId)) {
                    //通知
                    notifyEvent(AppContext.getInstance().getContext().getString(R.string.tip_plugin_res_can_not_find_plugin));
                    return;
                }

                // A false result stops here, before any task is queued.
                boolean added = hybridAppResourceManager.postFromProtocol(userId, bundle);

                if (!added) {
                    //通知
                    notifyEvent(AppContext.getInstance().getContext().getString(R.string.tip_plugin_res_config_update_failed));
                    return;
                }

                // ver comes straight from the bundle's packageVersion key and may be null.
                PluginResPrepareError error = taskCenter.addTask(userId, appKey, pluginId, ver, listener);

                //如果任务已经存在（包含排队中），而且这个任务你不能挂载listener，那么就通知当前的进度为正在下载中。
                if (error != null) dealWithError(error);
            }
        }, "h5", false);

    }


    private void dealWithError(PluginResPrepareError error) {
        if (error == null) return;

        // ERROR_TASK_EXIST is reported with the same download-in-progress text as beginDownload,
        // not its own message.
        if (error.getCode() == PluginResPrepareError.ERROR_TASK_EXIST) {
            notifyEvent(AppContext.getInstance().getContext().getString(R.string.download_progress));
        } else {
            notifyEvent(error.getMsg());
        }
    }

    private void notifyEvent(String msg) {
        EventPluginResourcePrepare event = new EventPluginResourcePrepare();
        event.msg = msg;
        MsgBus.postMsg(event);
    }

    /**
     * Carries a human-readable progress or error text for subscribers.
     */
    public static class EventPluginResourcePrepare extends MsgRoot {
        public String msg;
    }

    /**
     * Carries the plugin name and the requested package version.
     */
    public static class EventPluginResourceInfo extends MsgRoot {
        public String pluginName;
        public String ver;
    }
}
