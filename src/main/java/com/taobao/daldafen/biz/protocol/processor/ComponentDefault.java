/*
 * Opens a URL configured on a protocol. The protocol's url and its JSON "parameters" list must
 * both be present, and every parameter marked required must appear in the call's args. All args
 * are then appended as a UTF-8 query. Protocol URIs go to the uniform URI executor and other URLs
 * open in the H5 page. Each failure returns a result with success false and a localized error
 * message.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ComponentDefault implements ProtocolProcessor {

    private static final String sTag = "ComponentDefault";

    private static final String PARAMS_NAME = "parameter";
    private static final String REQUIRE = "required";

    /**
     * Created once per processor in the constructor and reused for every protocol URI dispatched.
     */
    UniformUriExecutor uniformUriExecuteHelperLazy;

    static {
        ReportUtil.by(530705007);
        ReportUtil.by(1298539372);
    }

    public ComponentDefault() {
        this.uniformUriExecuteHelperLazy = UniformUriExecutor.create();
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<Void>();
        // Starts as failure so every early return reports an error without setting it again.
        result.setSuccess(false);

        String url = protocol.getUrl();
        if (StringUtils.isBlank(url) || StringUtils.isBlank(protocol.getParameters())) {
            result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.component_default_componentdefault_url_is_empty_or_parameters));
            return result;
        }
        // 校验参数
        HashMap<String, Boolean> paramsMap = getParamNames(protocol.getParameters());
        // A parameters string that parses to an empty array gives a null map, and validation then
        // passes.
        if (!validParams(paramsMap, params)) {
            result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.component_default_componentdefault_parameter_is_invalid));
            return result;
        }

        // 拼装参数到url
        String targetUrl = buildGetUrl(url, params.args);

        if (StringUtils.isNotBlank(targetUrl)) {
            Uri uri = Uri.parse(targetUrl);
            // Protocol-scheme URIs are executed in-process with the caller's origin and user id;
            // anything else opens as a web page.
            if (UniformUri.isProtocolUri(uri)) {
                uniformUriExecuteHelperLazy.execute(uri, params.metaData.origin, params.metaData.userId, null);
            } else {
                H5PluginActivity.startActivity(targetUrl, params.metaData.origin, params.metaData.userId);
            }
            result.setSuccess(true);
            return result;
        } else {
            result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.component_default_componentdefault_url_is_empty));
        }

        return result;
    }

    // url上存储的是k-v形式，所以对于parameters这种用户自定义格式的数据，需要去池子里找到对应的值
    private String getParamsUrlStr(HashMap<String, Boolean> paramsMap, ProtocolParams params) {
        if (params.args == null || params.args.size() == 0) {
            return "";
        }

        if (paramsMap == null || paramsMap.size() == 0) {
            return "";
        }

        try {
            return WebUtils.buildQuery(params.args, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(sTag, e.getMessage(), e);
        }

        return "";
    }

    // required=true的参数，不能为null，对于required=false的参数，有没有都行
    private boolean validParams(HashMap<String, Boolean> paramsMap, ProtocolParams params) {
        if (paramsMap == null || paramsMap.isEmpty()) {
            return true;
        }

        for (Map.Entry<String, Boolean> entry : paramsMap.entrySet()) {
            if (entry.getValue()) {
                if (params.args.get(entry.getKey()) == null) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * If encoding fails, the original URL is returned without the query.
     */
    private static String buildGetUrl(String strUrl, Map<String, String> params) {
        try {
            strUrl = WebUtils.buildGetUrlForString(strUrl, params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("buildGetUrl", e.getMessage());
        }
        return strUrl;
    }

    /**
     * fastjson's getBoolean converts string values such as "true". A repeated parameter name keeps
     * the last entry's required flag. Returns null when the text parses to null or to an empty
     * array.
     */
    private HashMap<String, Boolean> getParamNames(String parameters) {
        // [{"parameter":"userId","required":"true"},{"parameter":"itemId","required":"false"}]
        JSONArray jsonArr = JSON.parseArray(parameters);
        if (jsonArr == null || jsonArr.size() == 0) {
            return null;
        }

        HashMap<String, Boolean> paramsList = new HashMap<String, Boolean>();
        for (int i = 0; i < jsonArr.size(); ++i) {
            JSONObject jsObjTmp = jsonArr.getJSONObject(i);
            String parameter = jsObjTmp.getString(PARAMS_NAME);
            Boolean require = jsObjTmp.getBoolean(REQUIRE);
            paramsList.put(parameter, require);
        }

        return paramsList;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

}
