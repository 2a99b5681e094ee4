// Stand-in for the outside library com.alibaba.ability.result (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.ability.result;

import java.util.Map;

/** The call has finished; data (may be null) is what it hands back. */
public class FinishResult extends ExecuteResult {
    public static final int STATUS_FINISH = 0;

    public FinishResult() {
        this(null);
    }

    public FinishResult(Map<String, Object> data) {
        super(STATUS_FINISH, data);
    }
}
