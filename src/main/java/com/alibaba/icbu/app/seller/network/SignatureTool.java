/*
 * Supplies a signature for a URL and its parameters, along with the parameter name the signature
 * is stored under.
 */
package com.alibaba.icbu.app.seller.network;

import java.util.HashMap;

public interface SignatureTool {
    public String getParamName();

    public String signature(String url, HashMap<String, String> paramsObject);
}
