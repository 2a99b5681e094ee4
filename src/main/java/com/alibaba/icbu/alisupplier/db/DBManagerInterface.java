/*
 * Lets callers start and stop database access tracing by tag.
 */
package com.alibaba.icbu.alisupplier.db;

public interface DBManagerInterface {
    public void registerAccessTrace(String tag);
    public void unregisterPrintAccessTrace(String tag);
}
