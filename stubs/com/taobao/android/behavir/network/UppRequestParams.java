// Stand-in for the outside library com.taobao.android.behavir.network (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.network;

import java.util.HashMap;
import java.util.Map;

/** The parameters of a UPP request to the server. */
public class UppRequestParams {
    public String VERSION;
    public Map<String, String> extParams = new HashMap<>();
    public String identifier;
    public String passString;
    public String plans;
    public String policiesHistory;
    public String policiesIdentity;
    public String policiesResult;
    public String previewParam;
    public String requestType;
}
