// Stand-in for the outside library com.alibaba.ability.result (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.ability.result;

/** A result made by the channel itself (not by an ability), carrying only its code. */
public class InternalResult extends ExecuteResult {
    public InternalResult(int statusCode) {
        super(statusCode, null);
    }
}
