package com.alibaba.intl.android.network.http.proxy;

import java.util.HashMap;

/**
 * Signs a request before it is sent: urlPath is the signed part of the address, params the
 * parameters that take part, isDecoded whether their values are already decoded.
 */
public interface InvokeSignature {

    String signature(String urlPath, HashMap<String, String> params, boolean isDecoded);
}
