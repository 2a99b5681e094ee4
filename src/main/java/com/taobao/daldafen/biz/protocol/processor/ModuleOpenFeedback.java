/*
 * Opens a feedback screen chosen from the productId and source arguments. When either fails the
 * isEmpty check, or for the pair the existing comment names, it opens the built-in feedback plugin
 * through IssuesReportController. Otherwise it loads a configured issue URL in H5PluginActivity
 * with the requesting user's account.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.mine.IssuesReportController;
import com.taobao.daldafen.core.account.manager.AccountManager;

public class ModuleOpenFeedback implements ProtocolProcessor {

    static {
        ReportUtil.by(-140659290);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();
        String productId = params.args.get("productId");
        String source = params.args.get("source");
        if (!StringUtils.isEmpty(productId) && !StringUtils.isEmpty(source)) {
            // 131 with qianniumobile opens the built-in feedback plugin instead of the issue page
            if (StringUtils.equals(productId, "131") && StringUtils.equals(source,
                    "qianniumobile")) {
                IssuesReportController.getInstance().openFeedbackPlugin("feedBack",
                        null,
                        AppContext.getInstance().getContext().getString(R.string.module_open_protocol),
                        null, null, null);
            } else {
                // The URL_FEEDBACK_ISSUE template receives productId and then source as its first
                // and second format arguments; for productId 200 and source web, those two values
                // fill the template in that order.
                String url_issue = String.format(ConfigManager.getInstance().getString(
                        "URL_FEEDBACK_ISSUE"), productId, source);
                H5PluginActivity.startActivity(url_issue, null,
                        AccountManager.getInstance().getAccount(params.metaData.userId));
            }
        } else {
            IssuesReportController.getInstance().openFeedbackPlugin("feedBack", null,
                    AppContext.getInstance().getContext().getString(R.string.module_open_protocol), null, null,
                    null);
        }
        // Success is reported in every branch; neither opener's outcome is checked.
        result.setSuccess(true);
        return result;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
