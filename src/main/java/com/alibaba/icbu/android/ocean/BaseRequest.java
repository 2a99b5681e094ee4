/*
 * Holds the changeable parts of an outgoing request: the method name, parameter and header maps, a
 * per-parameter encoding tag, and flags for default parameters and access tokens. The maps are
 * created lazily on the first add, so their getters return null until something is added.
 * addParameters records a value and its encoding under the same name, while setParameters replaces
 * only the values map.
 */
package com.alibaba.icbu.android.ocean;

import java.util.HashMap;
import java.util.Map;

public class BaseRequest {
    /**
     * Encoding tag recorded by the two-argument addParameters.
     */
    public final static String NONE_ENCODE = "none";

    public final static String METHOD_POST = "Post";
    public final static String METHOD_GET = "Get";

    private Map<String, Object> mParameters;
    private Map<String, String> mParametersEncode;

    private Map<String, Object> mHeaders;

    /**
     * Set once by the constructor; METHOD_POST and METHOD_GET are the provided values, but any
     * string is accepted.
     */
    public final String requestMethod;

    private boolean autoAddDefaultParams = true;

    /**
     * Starts false, unlike autoAddDefaultParams, which starts true.
     */
    private boolean autoAddAccessToken = false;

    private String accountName;

    /**
     * Request-wide encoding, null until set and kept apart from the per-parameter tags.
     */
    private String paramEncode = null;


    public BaseRequest(String method) {
        requestMethod = method;
    }

    public boolean isAutoAddDefaultParams() {
        return autoAddDefaultParams;
    }

    public void setAutoAddDefaultParams(boolean autoAddDefaultParams) {
        this.autoAddDefaultParams = autoAddDefaultParams;
    }

    public boolean isAutoAddAccessToken() {
        return autoAddAccessToken;
    }

    public void setAutoAddAccessToken(boolean autoAddAccessToken) {
        this.autoAddAccessToken = autoAddAccessToken;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void addParameters(String name, Object value) {
        addParameters(name, value, NONE_ENCODE);
    }

    public void addParameters(String name, Object value, String encode) {
        if(mParameters == null) {
            mParameters = new HashMap<String, Object>();
        }

        // A duplicate name replaces the earlier value, and its encoding tag is overwritten as
        // well.
        mParameters.put(name, value);
        if(mParametersEncode == null) {
            mParametersEncode = new HashMap<String, String>();
        }

        mParametersEncode.put(name, encode);
    }

    public void setParameters(Map<String, Object> parameters) {
        // The given map is stored by reference, so later addParameters calls write into the
        // caller's map. The encoding map is left unchanged.
        this.mParameters = parameters;
    }

    public Map<String, Object> getParameters() {
        return mParameters;
    }

    public String getParameterEncode(String name) {

        // Returns null when no parameter has been added through addParameters, or when this name
        // never was.
        return mParametersEncode != null ? mParametersEncode.get(name) : null;
    }

    public void addHeader(String name, Object value) {
        if(mHeaders == null) {
            mHeaders = new HashMap<String, Object>();
        }

        mHeaders.put(name, value);
    }

    public Map<String, Object> getHeaders() {
        return mHeaders;
    }

    public String getParamEncode() {
        return paramEncode;
    }

    public void setParamEncode(String paramEncode) {
        this.paramEncode = paramEncode;
    }
}
