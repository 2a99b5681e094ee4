/*
 * Opens a message card for the topic in args, and the type argument picks one of two routes. With
 * type "1" the topic is resolved to an MCCategory through the factory's mcBizManager, and the
 * category settings screen is started from the application context. Any other type asks IFMService
 * to open the card for the user. An empty topic only sets an error message read from string
 * resources, and success is set to true only when a screen was started or the service returned
 * true.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.api.circles.IFMService;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.mc.bussiness.setting.MCCategorySettingActivity;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

/**
 * 打开一个消息卡片
 * 参数:
 *      参数名      类型          说明
 *      topic      String       消息主题
 *      type       String       "1"：按消息分类打开设置页，其他：通过IFMService打开
 */
public class ModuleOpenMessageCard implements ProtocolProcessor {
    static {
        ReportUtil.by(1936230902);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> ret = new BizResult<>();
        String topic = protocolParams.args.get("topic");
        // An empty topic skips both routes and only sets the error message in the else branch
        // below.
        if (!StringUtils.isEmpty(topic)) {
            // Only the exact value "1" takes the category route; any other type value goes to
            // IFMService.
            if (StringUtils.equals(protocolParams.args.get("type"),"1")) {
                // The category is looked up in the local store of the account of metaData.userId.
                MCCategory mcCategory = ProtocolProcessorFactory.getInstance().mcBizManager.queryCategory(protocolParams.metaData.userId, topic);
                // When no category matches, neither success nor an error message is set, so the
                // caller gets a bare result.
                if(mcCategory != null) {
                    Intent intent = MCCategorySettingActivity.getStartIntent(AppContext.getInstance().getContext(),mcCategory.getAccountId(), mcCategory, mcCategory.getCategoryName(), true);
                    // The start is made from the application context rather than an activity, and
                    // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
                    // non-activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().getContext().startActivity(intent);
                    ret.setSuccess(true);
                }
            } else {
                boolean result = false;
                // The service may be absent from ServiceManager; result then stays false and the
                // error branch below runs.
                IFMService fmService = ServiceManager.getInstance().getService(IFMService.class);
                if (fmService != null) {
                    result = fmService.openFMMessageCard(protocolParams.metaData.userId, topic);
                }
                ret.setSuccess(result);
                if (!result) {
                    // The message ends with the topic after a '#', for example topic "trade" gives
                    // "openMessageCard failed#trade".
                    ret.setErrorMsg("openMessageCard failed#" + topic);
                }
            }
        } else {
            ret.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.module_open_openmessagecard_failed_topic_is_empty));
        }
        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
