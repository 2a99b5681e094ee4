// Stand-in for the mini-program engine's default JS bridge (com.taobao.windmill): no JS engine runs. Written from its callers.
package com.taobao.windmill.bridge;

/**
 * The bridge to the mini-program JS engine when no debug bridge is used. No JS engine runs in this
 * build: it runs no app and is never initialised, so callers take their engine-missing paths.
 */
public class DefaultWMLBridge extends IWMLBridge {
    private final boolean weexInit;

    public DefaultWMLBridge(boolean isWeexInit) {
        this.weexInit = isWeexInit;
    }
}
