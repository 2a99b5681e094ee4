package com.alibaba.icbu.alisupplier.network.net.api;

/**
 * One API call as the debug settings list it: the api name, its raw result and the result type
 * text.
 */
public class InterfaceResult {

    private String api;
    private String result;
    private String resultType;

    public InterfaceResult(String api, String result, String resultType) {
        this.api = api;
        this.result = result;
        this.resultType = resultType;
    }

    public String getApi() {
        return api;
    }

    public String getResult() {
        return result;
    }

    public String getResultType() {
        return resultType;
    }
}
