package android.alibaba.support.security.impl;

import android.alibaba.support.security.IStorage;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

/**
 * Reads values kept in the security guard's static store. Without the guard's component every
 * key gives null.
 */
public class WsgStorage implements IStorage {

    private final IStaticDataStoreComponent mComponent;

    public WsgStorage(SecurityGuardManager securityGuardManager) {
        mComponent = securityGuardManager != null ? securityGuardManager.getStaticDataStoreComp() : null;
    }

    @Override
    public String getData(String key) {
        if (mComponent == null || key == null) {
            return null;
        }
        return mComponent.getExtraData(key);
    }
}
