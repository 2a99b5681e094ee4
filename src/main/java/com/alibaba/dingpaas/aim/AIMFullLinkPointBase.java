// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * One point of the engine's full-link trace.
 */
public class AIMFullLinkPointBase {
    public String tcId;
    public String traceType;
    public String subTraceType;
    public String stepId;
    public String code;
    public HashMap<String, String> ext;
}
