// Stand-in for the outside library com.taobao.android.behavir.network (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.network;

public class UppRequestParams {
    public String VERSION;
    public Object extParams;
    public Object identifier;
    public Object passString;
    public Object plans;
    public Object policiesHistory;
    public Object policiesIdentity;
    public Object policiesResult;
    public Object previewParam;
    public Object requestType;
}
