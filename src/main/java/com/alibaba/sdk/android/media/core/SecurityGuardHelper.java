/*
 * Wraps SecurityGuardManager to read an app key from its static data store and to sign content
 * with its secure signature component. Both methods get the manager for the given Context on each
 * call and return null when a needed component is missing.
 */
package com.alibaba.sdk.android.media.core;

import android.content.Context;

import com.alibaba.sdk.android.media.utils.MediaLog;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

import java.util.HashMap;

final class SecurityGuardHelper {

    /**
     * 获取Appkey
     *
     * @param context Context
     * @throws SecException
     */
    public static String getAppkey(Context context) throws SecException {
        // When the manager or its data store is null, the method returns null instead of throwing.
        // A SecException raised by the store is passed on to the caller.
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        if (securityGuardManager != null) {
            IStaticDataStoreComponent dataStoreComponent = securityGuardManager.getStaticDataStoreComp();
            if (dataStoreComponent != null) {
                // Reads the app key stored at index 0 of the static data store.
                return dataStoreComponent.getAppKeyByIndex(0,"");
            }
        }
        return null;
    }


    /**
     * 签名
     *
     * @param content         待签名内容
     * @param appKey          Appkey
     * @param context		  Context
     */
    public static String signBaseHMAC_SHA1(final String content, final String appKey,final Context context) {
        // The catch takes any Throwable, including one raised when getInstance gives back null,
        // and logs it. The method then returns null instead of throwing.
        try {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
            ISecureSignatureComponent secureSignatureComponent = securityGuardManager.getSecureSignatureComp();
            if (null != secureSignatureComponent) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The content to sign goes into the parameter map under the key INPUT, next to the
                // caller's app key.
                map.put("INPUT", content);

                final SecurityGuardParamContext paramContext = new SecurityGuardParamContext();
                paramContext.appKey = appKey;
                paramContext.paramMap = map;
                paramContext.requestType = 3;

                return secureSignatureComponent.signRequest(paramContext, null);
            }
        } catch (Throwable e) {
            MediaLog.printStack(e);
        }
        // Null means either that no signature component was available or that signing failed.
        return null;
    }

    public SecurityGuardHelper() {
    }
}
