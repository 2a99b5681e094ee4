/*
 * Handles the showWeApp call by parsing its requestParams and initData arguments from JSON into
 * maps, then returning a result that carries an error message. When the api name is showWeApp, the
 * message says the feature does not exist. For any other api name it is the api-name error
 * message. The result's success flag is never set in this method.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ModuleShowWeApp implements ProtocolProcessor {

    static {
        ReportUtil.by(2091019551);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> ret = new BizResult<Void>();

        // StringUtils.equals compares the api name, and a different name skips all parsing.
        if (StringUtils.equals(params.api, "showWeApp")) {

            String pageName = params.args.get("pageName");
            String requestParams = params.args.get("requestParams");
            String initData = params.args.get("initData");

            Map<String, String> request_params = new HashMap<String, String>();
            Map<String, Object> init_data = new HashMap<String, Object>();

            // Blank requestParams leaves request_params empty. Otherwise each top-level JSON entry
            // is copied with its value turned into a string by String.valueOf, so {"a":1,"b":null}
            // gives a="1" and b="null".
            if (StringUtils.isNotBlank(requestParams)) {
                JSONObject jsonObject = JSONObject.parseObject(requestParams);
                if (jsonObject != null) {
                    Set<Entry<String, Object>> entrySet = jsonObject.entrySet();
                    if (!entrySet.isEmpty()) {
                        Iterator<Entry<String, Object>> iterator = entrySet.iterator();
                        while (iterator.hasNext()) {
                            Entry<String, Object> entry = iterator.next();
                            request_params.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                }
            }

            // initData entries are copied with their parsed values kept as objects, so nested JSON
            // stays a fastjson JSONObject or JSONArray rather than a string.
            if (StringUtils.isNotBlank(initData)) {
                JSONObject jsonObject = JSONObject.parseObject(initData);
                if (jsonObject != null) {
                    Set<Entry<String, Object>> entrySet = jsonObject.entrySet();
                    if (!entrySet.isEmpty()) {
                        Iterator<Entry<String, Object>> iterator = entrySet.iterator();
                        while (iterator.hasNext()) {
                            Entry<String, Object> entry = iterator.next();
                            init_data.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }

            // This message is set after parsing, whatever the arguments contained.
            ret.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.module_show_showweapp_does_not_exist));

        } else {
            // Any api name other than showWeApp, including null, ends here with no argument read.
            ret.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.module_show_showweapp_apiname_error));
        }

        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
