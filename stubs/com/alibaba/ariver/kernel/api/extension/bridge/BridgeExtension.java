/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.kernel.api.extension.bridge): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.security.Permission;

public interface BridgeExtension {
    void onInitialized();

    void onFinalized();

    /** The permission the extension's calls need; null for none. */
    Permission permit();
}
