/*
 * Decrypts QAP index list text through the security guard's static data encryption component. It
 * returns null when the manager or that component is unavailable.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import com.alibaba.icbu.iwb.extension.adapter.IQAPSecurityGuardAdapter;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

public class QnQAPSecurityGuard implements IQAPSecurityGuardAdapter {

    private SecurityGuardManager securityGuardManager;

    public QnQAPSecurityGuard(SecurityGuardManager securityGuardManager) {
        this.securityGuardManager = securityGuardManager;
    }

    @Override
    public String decryptQAPIndexList(String text) {
        if (securityGuardManager != null) {
            IStaticDataEncryptComponent staticDataEncryptComp = securityGuardManager.getStaticDataEncryptComp();
            if (staticDataEncryptComp != null) {
                // Passes the constant 16 and the key name unchanged, together with the caller's
                // text, and returns whatever the component yields.
                String content = staticDataEncryptComp.staticSafeDecrypt(16, "qap_pkg_sec_key", text);
                return content;
            }
        }
        return null;
    }
}
