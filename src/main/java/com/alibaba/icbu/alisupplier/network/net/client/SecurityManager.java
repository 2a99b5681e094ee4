/*
 * Wraps the security SDK's dynamic data store and static encryption for the app. Each public
 * method first calls intBase, which fetches both components from the SDK manager bound to the app
 * context and keeps them in static fields. Later calls reuse the stored components.
 */
package com.alibaba.icbu.alisupplier.network.net.client;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

public class SecurityManager {
    private static final String TAG = "SecurityManager";

    private static IStaticDataEncryptComponent dataEncryptComponent;

    private static IDynamicDataStoreComponent dynamicDataStoreComponent;

    /**
     * Returns at once when both components are cached; otherwise fills in only the missing one.
     */
    private static void intBase() {
        if (dataEncryptComponent != null && dynamicDataStoreComponent != null) {
            return;
        }
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(CoreApiImpl.getInstance().getContext());
        if (dataEncryptComponent == null) {
            dataEncryptComponent = securityGuardManager.getStaticDataEncryptComp();
        }
        if (dynamicDataStoreComponent == null) {
            dynamicDataStoreComponent = securityGuardManager.getDynamicDataStoreComp();
        }
    }

    public static String getStringDataStore(String dynamicStoreKey) {
        intBase();
        String result = dynamicDataStoreComponent.getString(dynamicStoreKey);
        // A missing key is logged, and null is returned to the caller.
        if (result == null) {
            LogUtil.e(TAG, "getStringDataStore miss key "+dynamicStoreKey);
        }
        return result;
    }

    public static String encrypt(String strEncrypt) {
        intBase();
        // Uses the fixed key name ENCRYPT_KEY, the same one decrypt uses, so text from this
        // overload can be decoded by decrypt.
        String result = dataEncryptComponent.staticSafeEncrypt(16, "ENCRYPT_KEY", strEncrypt);
        return result;
    }

    public static String decrypt(String strEncrpt) {
        intBase();
        String result = dataEncryptComponent.staticSafeDecrypt(16, "ENCRYPT_KEY", strEncrpt);
        return result;
    }

    public static String encrypt(String keyName,String strEncrypt) {
        intBase();
        // Same as encrypt, but with a caller-chosen key name instead of ENCRYPT_KEY.
        String result = dataEncryptComponent.staticSafeEncrypt(16, keyName, strEncrypt);
        return result;
    }
}
