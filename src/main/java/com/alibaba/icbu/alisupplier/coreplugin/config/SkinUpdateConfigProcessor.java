/*
 * Handles a pushed config by reading the full package download URL and MD5 from its control
 * object. The display manager then prepares a skin for the foreground account on a worker thread.
 */
package com.alibaba.icbu.alisupplier.coreplugin.config;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.biz.DynamicDisplayManager;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.push.observer.ConfigProcessor;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.android.qthread.ThreadManager;

import org.json.JSONObject;

public class SkinUpdateConfigProcessor extends ConfigProcessor {

    public static final String CMD_RESOURCE_SKIN = "qn.skin.resource.update";

    protected DynamicDisplayManager dynamicDisplayManager = DynamicDisplayManager.getInstance();
    private IAccountBehalf mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();

    @Override
    public void process(JSONObject data) {
        // A null payload is dropped without scheduling any work.
        if (data == null) {
            return;
        }

        processSkinUpdate(data);
    }

    private void processSkinUpdate(final JSONObject data) {
        // Parsing and skin preparation both run inside the submitted task, which is identified by
        // the inherited mUniqueId.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // A missing control object or key makes org.json throw, and any exception is only
                // logged, so a malformed push is skipped without further effect.
                try {
                    JSONObject control = data.getJSONObject("control");
                    dynamicDisplayManager.prepareSkin(mAccountManager.getForeAccount(),
                            control.getString("full_package_download_url"),
                            control.getString("full_package_md5"));
                } catch (Exception e) {
                    LogUtil.e(mTAG, e.getMessage());
                }

            }
        }, mUniqueId, false);
    }

    public static class EventHybridAppConfigPush extends MsgRoot {
        public long userId;
        public String configJson;
    }

}
