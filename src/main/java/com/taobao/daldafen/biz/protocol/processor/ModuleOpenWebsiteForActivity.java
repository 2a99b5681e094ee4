/*
 * Handles a protocol call that opens a web page in CustomH5PluginActivity. It reads the url, page
 * name and refresh interval from the call's arguments and packs them into an Intent with the
 * caller's account and fixed display options. It then starts that activity in a new task. The call
 * is marked successful even when no arguments arrive and nothing is opened.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.CustomH5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

public class ModuleOpenWebsiteForActivity implements ProtocolProcessor {

    static {
        ReportUtil.by(-1049081794);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> ret = new BizResult<Void>();

        // With null args nothing is launched, yet the call still reports success below.
        if (params.args != null) {
            String url = params.args.get("url");
            String refreshMinInterval = params.args.get("refresh_min_interval");
            String pageName = params.args.get("page_name");

            Intent intent = new Intent(AppContext.getInstance().getContext(), CustomH5PluginActivity.class);
            intent.putExtra("url", url);
            // The account is looked up from the user id carried in the call's metadata, not from
            // the arguments.
            intent.putExtra("key_account", AccountManager.getInstance().getAccount(params.metaData.userId));
            intent.putExtra("k_page_name", pageName);
            intent.putExtra("extraShowActionBar", false);

            intent.putExtra("is_official_url", true);
            // The interval is passed on as the raw string from the arguments, without being parsed
            // here.
            intent.putExtra("refreshMinInterval", refreshMinInterval);
            intent.putExtra("supportSwipeRefresh", true);

            // Android requires this flag when an activity is started from a context that is not an
            // Activity, which the AppContext context may be.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);

        }

        ret.setSuccess(true);
        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
