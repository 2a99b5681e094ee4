/*
 * Both fields are public and may be null. getResponseCode returns a fallback chosen by the caller
 * when the code is absent.
 */
package android.alibaba.support.ocean;

import java.io.Serializable;

/**
 * 开放接口（ocean）响应的公共部分：响应码与错误信息。具体响应继承它并加上自己的 entity。
 */
public class BaseOceanHttpResponse implements Serializable {

    public Integer responseCode;
    public String errorMsg;

    /**
     * @param defaultCode 响应里没有响应码时返回的值
     */
    public int getResponseCode(int defaultCode) {
        // For example, getResponseCode(-1) gives -1 when responseCode is null.
        return responseCode == null ? defaultCode : responseCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
