package android.alibaba.support.ocean.api;

import com.alibaba.intl.android.network.http.proxy.InvokeSignature;

import java.util.HashMap;

/**
 * 开放接口（ocean）的请求签名：参数按 key+value 排序拼接在路径之后，再用安全组件签名。
 * 接口声明通过 {@code @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)} 选用它。
 */
@SuppressWarnings("deprecation")
public class OceanApiSignature implements InvokeSignature {

    /**
     * @param urlPath   签名前缀，即接口路径（例如 "param2/1/ali.intl.mobile/xxx/74147"）
     * @param params    参与签名的参数
     * @param isDecoded 参数值是否已经解码
     * @return 签名字符串
     */
    public String signature(String urlPath, HashMap<String, String> params, boolean isDecoded) {
        return OceanApiUtil.generateSignature(isDecoded, urlPath, params == null ? new HashMap<String, String>() : params);
    }
}
