// Written from the program's own callers: the members they use.
package com.taobao.android.behavix.node;

public class BaseNode {
    public long actionDuration;
    public String actionName;
    public Object bizArgKVMap;
    public CharSequence bizArgKVS;
    public Object bizId;
    public long createTime;
    public Object fromScene;
    public Object periodSessionId;
    public Object scene;
    public Object sessionId;
}
