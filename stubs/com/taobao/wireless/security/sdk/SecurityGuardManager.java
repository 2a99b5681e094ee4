// Stand-in for the security guard SDK: no signing is available and the maker's stored keys can't be had; its static store holds only a database key made once per install. Only the members the program calls, written from its callers.
package com.taobao.wireless.security.sdk;

import android.content.Context;
import com.taobao.wireless.security.sdk.datacollection.IDataCollectionComponent;
import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.nocaptcha.INoCaptchaComponent;
import com.taobao.wireless.security.sdk.rootdetect.IRootDetectComponent;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

/**
 * A single shared instance hands out the components. The static store is built on the first
 * getInstance call that has a non-null context, using its application context when there is one,
 * and stays null until then. The static-encrypt, dynamic-encrypt, signing, root-check, captcha and
 * security-body getters return null.
 */
public class SecurityGuardManager {
    private static final SecurityGuardManager INSTANCE = new SecurityGuardManager();
    private volatile IStaticDataStoreComponent staticDataStore;
    private final IDataCollectionComponent dataCollection = new IDataCollectionComponent();
    private final IDynamicDataStoreComponent dynamicDataStore = new IDynamicDataStoreComponent();
    public IDataCollectionComponent getDataCollectionComp() {
        return dataCollection;
    }
    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        return dynamicDataStore;
    }
    private static final IInitializeComponent INITIALIZER = new IInitializeComponent();
    public static IInitializeComponent getInitializer() {
        return INITIALIZER;
    }
    public static SecurityGuardManager getInstance(Context arg0) {
        if (INSTANCE.staticDataStore == null && arg0 != null) {
            INSTANCE.staticDataStore = new IStaticDataStoreComponent(arg0.getApplicationContext() != null ? arg0.getApplicationContext() : arg0);
        }
        return INSTANCE;
    }
    public INoCaptchaComponent getNoCaptchaComp() {
        return null;
    }
    public IRootDetectComponent getRootDetectComp() {
        return null;
    }
    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return null;
    }
    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return staticDataStore;
    }
    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return null;
    }
    public ISecureSignatureComponent getSecureSignatureComp() {
        return null;
    }
    public ISecurityBodyComponent getSecurityBodyComp() {
        return null;
    }
    public void initialize(Context arg0) {}
}
