package android.alibaba.support.security.impl;

import android.alibaba.support.security.ISecurityBody;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;

/**
 * The security guard's body (device and environment token) for a request made at actionTime.
 * Without the guard's component there is none (null).
 */
public class WsgSecurityBody implements ISecurityBody {

    private final ISecurityBodyComponent mComponent;

    public WsgSecurityBody(SecurityGuardManager securityGuardManager) {
        mComponent = securityGuardManager != null ? securityGuardManager.getSecurityBodyComp() : null;
    }

    @Override
    public String getSecurityBody(long actionTime, String appKey) {
        if (mComponent == null) {
            return null;
        }
        return mComponent.getSecurityBodyData(String.valueOf(actionTime), appKey);
    }
}
