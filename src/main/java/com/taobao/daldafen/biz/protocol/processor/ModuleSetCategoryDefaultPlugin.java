/*
 * Opens the default-plugin setting screen for a category, choosing how to identify the category
 * from the arguments. A non-blank categoryCode wins; otherwise a non-blank categoryId is parsed as
 * a long, and otherwise -1 is passed. The user id from the call's metadata goes to the screen in
 * each case. Success is set up front and cleared only when categoryId is not a valid number.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.workbench.business.setting.DefaultPluginSettingActivity;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ModuleSetCategoryDefaultPlugin implements ProtocolProcessor {

    static {
        ReportUtil.by(975343723);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> ret = new BizResult<Void>();
        String categoryId = params.args.get("categoryId");
        String categoryCode = params.args.get("categoryCode");
        try {
            ret.setSuccess(true);
            if (StringUtils.isNotBlank(categoryCode)) {
                Intent intent = DefaultPluginSettingActivity.getIntentWithCode(AppContext.getInstance().getContext(), categoryCode,
                        params.metaData.userId);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity, which the AppContext context may be.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getInstance().getContext().startActivity(intent);
            } else if (StringUtils.isNotBlank(categoryId)) {
                // For example, categoryId "12" opens the screen with 12L, while "abc" throws
                // NumberFormatException and the catch marks the call failed.
                DefaultPluginSettingActivity.start(AppContext.getInstance().getContext(), Long.parseLong(categoryId), params.metaData.userId);
            } else {
                // With neither argument present, -1L is passed as the category id.
                DefaultPluginSettingActivity.start(AppContext.getInstance().getContext(), -1L, params.metaData.userId);
            }
        } catch (NumberFormatException e) {
            ret.setSuccess(false);
            LogUtil.e("ModuleSetCategoryDefaultPlugin", e.getMessage());
        }
        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

}
