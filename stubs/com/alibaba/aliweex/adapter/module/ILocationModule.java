/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.adapter.module): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.aliweex.adapter.module;

public interface ILocationModule {
    void replace(String url);

    void reload(boolean force);
}
