// Stand-in for the outside library com.alibaba.ability.result (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.ability.result;

import java.util.Map;

/** The call goes on; data is an intermediate result. */
public class ExecutingResult extends ExecuteResult {
    public static final int STATUS_EXECUTING = 1;

    public ExecutingResult() {
        this(null);
    }

    public ExecutingResult(Map<String, Object> data) {
        super(STATUS_EXECUTING, data);
    }
}
