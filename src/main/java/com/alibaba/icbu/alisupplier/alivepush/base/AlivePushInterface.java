/*
 * Looks up the registered implementation by class through getInterfaceInstance; the base
 * isAlivePush answers false unless a subclass overrides it.
 */
package com.alibaba.icbu.alisupplier.alivepush.base;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

public abstract class AlivePushInterface extends BaseInterface {

    public static AlivePushInterface getInstance() {
        return getInterfaceInstance(AlivePushInterface.class);
    }

    public boolean isAlivePush() {
        return false;
    }
}
