/*
 * Opens the global search page through UIPageRouter under the "global_search" route. A Bundle
 * carries the user id, the bizType argument and a back flag.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 打开全局搜索页面
 * 参数：
 *     参数名     类型             说明
 *    bizType   String      搜索类型，为"question"时带上back标记
 */
public class ModuleOpenSearchWindow implements ProtocolProcessor {
    static {
        ReportUtil.by(1430659417);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> ret = new BizResult<>();

        String kb = protocolParams.args.get("bizType");

        Bundle bundle = new Bundle();
        bundle.putLong("key_user_id", protocolParams.metaData.userId);
        // bizType is stored under the key "kb" and is null when the argument is absent.
        bundle.putString("kb", kb);
        // back is true only for bizType "question"; for example, "order" gives false.
        bundle.putBoolean("back", StringUtils.equals("question", kb));

        // Only metaData.activity is used as the launching context; the fragment is never
        // consulted.
        UIPageRouter.startActivity(protocolParams.metaData.activity ,"global_search", bundle);
        ret.setSuccess(true);
        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
