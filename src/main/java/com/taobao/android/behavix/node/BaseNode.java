// Written from the program's own callers: the members they use.
package com.taobao.android.behavix.node;

import java.util.Map;

/** One recorded user action: where, when, and its business arguments. */
public class BaseNode {
    public long actionDuration;
    public String actionName;
    public Map<String, String> bizArgKVMap;
    public String bizArgKVS;
    public String bizId;
    public long createTime;
    public String fromScene;
    public String periodSessionId;
    public String scene;
    public String sessionId;
}
