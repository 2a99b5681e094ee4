/*
 * Adapts the security guard's dynamic data encryption component to the module's encrypt and
 * decrypt interface. The constructor fetches the component once and keeps it. Each call hands the
 * string straight to the component, and a missing manager, a missing component or null input gives
 * null.
 */
package android.alibaba.support.security.impl;

import android.alibaba.support.security.IEncypt;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;

/**
 * Encrypts with the device-bound key of the security guard. Without the guard's component both
 * directions give null.
 */
public class WsgDynamicEncypt implements IEncypt {

    /**
     * Null when the manager is null or returns no component; both methods check it.
     */
    private final IDynamicDataEncryptComponent mComponent;

    public WsgDynamicEncypt(SecurityGuardManager securityGuardManager) {
        mComponent = securityGuardManager != null ? securityGuardManager.getDynamicDataEncryptComp() : null;
    }

    @Override
    public String encrypt(String plain) {
        if (mComponent == null || plain == null) {
            return null;
        }
        return mComponent.dynamicEncrypt(plain);
    }

    @Override
    public String decrypt(String encrypted) {
        if (mComponent == null || encrypted == null) {
            return null;
        }
        return mComponent.dynamicDecrypt(encrypted);
    }
}
