/*
 * Opens the main activity on the tab named by tabCode, optionally handing it a Bundle built from
 * the JSON in the params argument. The tab code becomes a ModuleCodeInfo, the JSON is parsed and
 * converted, and MainActivity builds the intent, which is started from the application context.
 * Success is reported whether or not an intent was produced.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.alibaba.icbu.app.seller.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  打开工作区指定Tab
 *
 *  参数名   类型   说明
 *  tabCode String Tab的code
 *  params  String 可选，JSON字符串，转成Bundle传给Tab
 */
public class ModuleOpenTab implements ProtocolProcessor {
    static {
        ReportUtil.by(-1491442476);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> ret = new BizResult<Void>();
        ModuleCodeInfo moduleCodeInfo = ModuleCodeInfo.instanceFromModuleCode(protocolParams.args.get("tabCode"));
        Bundle bundle = null;
        String paramsJson = protocolParams.args.get("params");
        // Blank or missing params skip parsing and leave bundle null; for example, {"a":1} is
        // parsed while "  " is not.
        if (StringUtils.isNotBlank(paramsJson)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(paramsJson);
            } catch (JSONException e) {
                // On malformed JSON the stack trace is printed, and jsonObject is still null when
                // passed to convertJsonToBundle.
                e.printStackTrace();
            }
            bundle = Utils.convertJsonToBundle(jsonObject);
        }
        Intent intent = MainActivity.getMainActivityIntent(AppContext.getInstance().getContext(), moduleCodeInfo, bundle);
        // MainActivity may return no intent; then nothing is started, yet the result below still
        // reports success.
        if (intent != null) {
            // Required because the start is made from the application context, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
