/*
 * Opens the message list for the topic in args by the same two routes as the message-card
 * processor. Type "1" resolves the topic to an MCCategory through the factory's mcBizManager and
 * calls MCMessageListActivity.start with its account id and name. Any other type asks IFMService
 * to open the list. An empty topic only sets an error message from string resources, and success
 * is set to true only after a start or a true service result.
 */
package com.taobao.daldafen.biz.protocol.processor;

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
import com.daldafen.mc.bussiness.message.MCMessageListActivity;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

/**
 * 打开一个消息列表
 * 参数:
 *      参数名      类型          说明
 *      topic      String       消息主题
 *      type       String       "1"：按消息分类打开列表，其他：通过IFMService打开
 */
public class ModuleOpenMessageList implements ProtocolProcessor {
    static {
        ReportUtil.by(1936506756);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> ret = new BizResult<Void>();
        String topic = protocolParams.args.get("topic");
        if (!StringUtils.isEmpty(topic)) {
            if (StringUtils.equals(protocolParams.args.get("type"), "1")) {
                // The lookup is keyed by metaData.userId and the topic; a null category leaves the
                // result with neither success nor an error message.
                MCCategory mcCategory = ProtocolProcessorFactory.getInstance().mcBizManager.queryCategory(protocolParams.metaData.userId, topic);
                if(mcCategory != null){
                    // Only the category's account id and name are passed; no context or intent
                    // flags are handled in this processor.
                    MCMessageListActivity.start(mcCategory.getAccountId(), mcCategory.getCategoryName(), false);
                    ret.setSuccess(true);
                }
            } else {
                boolean result = false;
                // A missing service leaves result false, so the error branch runs.
                IFMService fmService = ServiceManager.getInstance().getService(IFMService.class);
                if (fmService != null) {
                    result = fmService.openFMMessageList(protocolParams.metaData.userId, topic);
                }
                ret.setSuccess(result);
                if (!result) {
                    // For example, topic "trade" yields "openMessageList: failed#trade".
                    ret.setErrorMsg("openMessageList: failed#" + topic);
                }
            }
        } else {
            ret.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.module_open_openmessagelist_failed_topic_is_empty));
        }
        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
