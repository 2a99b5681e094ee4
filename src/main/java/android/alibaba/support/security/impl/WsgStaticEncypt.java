package android.alibaba.support.security.impl;

import android.alibaba.support.security.IEncypt;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

/**
 * Encrypts with a key kept by the security guard, named by the key's name. Without the guard's
 * component both directions give null.
 */
public class WsgStaticEncypt implements IEncypt {

    /** Algorithm type used when the caller names none. */
    public static final int DEFAULT_SEC_TYPE = 16;

    private final IStaticDataEncryptComponent mComponent;
    private final int mSecType;
    private final String mKey;

    public WsgStaticEncypt(SecurityGuardManager securityGuardManager, String key) {
        this(securityGuardManager, DEFAULT_SEC_TYPE, key);
    }

    public WsgStaticEncypt(SecurityGuardManager securityGuardManager, int secType, String key) {
        mComponent = securityGuardManager != null ? securityGuardManager.getStaticDataEncryptComp() : null;
        mSecType = secType;
        mKey = key;
    }

    @Override
    public String encrypt(String plain) {
        if (mComponent == null || plain == null) {
            return null;
        }
        return mComponent.staticSafeEncrypt(mSecType, mKey, plain);
    }

    @Override
    public String decrypt(String encrypted) {
        if (mComponent == null || encrypted == null) {
            return null;
        }
        return mComponent.staticSafeDecrypt(mSecType, mKey, encrypted);
    }
}
