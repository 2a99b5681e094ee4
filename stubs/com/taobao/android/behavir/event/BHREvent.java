// Stand-in for the outside library com.taobao.android.behavir.event (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavir.event;

public class BHREvent {
    public Object actionName;
    public Object actionType;
    public Object bizArgKVMapObject;
    public Object bizArgsMap;
    public Object createTime;
    public Object scene;
    public String sessionId;

    public static BHREvent buildInternalEvent(String arg0, String arg1, String arg2) {
        return new BHREvent();
    }
}
