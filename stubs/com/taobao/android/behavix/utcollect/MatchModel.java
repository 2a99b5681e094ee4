// Stand-in for the outside library com.taobao.android.behavix.utcollect (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.behavix.utcollect;

import java.util.Map;

/** One tracked event in the form the behaviour collector matches its rules against. */
public class MatchModel {
    public String source;
    public boolean isFromUT;
    public String scene;
    public String actionType;
    public String actionName;
    public String arg2;
    public String arg3;
    public Map<String, String> aPluginLogMap;
    /** Arguments of the event left over after the known fields were taken out. */
    public Map<String, String> exceptArgs;
}
