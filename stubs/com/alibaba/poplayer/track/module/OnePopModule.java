/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.track.module): a plain replacement that lets the
 * program's code run; written from what its callers use. What is recorded of one pop: its times, extras and
 * why it closed.
 */
package com.alibaba.poplayer.track.module;

import java.util.HashMap;
import java.util.Map;

public class OnePopModule {
    /** Why a pop closed. */
    public enum OnePopLoseReasonCode {
        OnViewErrorClose,
        OnViewJSClose
    }

    /** Milliseconds the view took to load, as text; null before it loaded. */
    public String loadTime;
    public long prepareCostTime;
    public long requestCostTime;
    public long loadMaterialCostTime;
    public long mtopCostTime;
    public OnePopLoseReasonCode loseReasonCode;
    public String loseReason;
    public String loseErrorMessage;
    public String loseErrorInfo;
    public final Map<String, Object> extras = new HashMap<>();
}
