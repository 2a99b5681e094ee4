package android.alibaba.support.security.impl;

import android.alibaba.support.security.IApiSignature;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;

/**
 * Signs API requests with a key of the security guard, named by its index. Without the guard's
 * component there is no signature (null).
 */
public class Wsg1688ApiSignature implements IApiSignature {

    private final ISecureSignatureComponent mComponent;

    public Wsg1688ApiSignature(SecurityGuardManager securityGuardManager) {
        mComponent = securityGuardManager != null ? securityGuardManager.getSecureSignatureComp() : null;
    }

    @Override
    public String secureSignature(String keyIndex, String content) {
        if (mComponent == null || content == null) {
            return null;
        }
        return mComponent.signRequest(keyIndex, content);
    }
}
