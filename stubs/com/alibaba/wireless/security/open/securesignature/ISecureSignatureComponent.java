// Stand-in for the security guard SDK: no native security component is available; it answers empty results. Only the members the program calls, written from its callers.
package com.alibaba.wireless.security.open.securesignature;

import com.alibaba.wireless.security.open.SecurityGuardParamContext;

public class ISecureSignatureComponent {
    public String signRequest(SecurityGuardParamContext arg0, Object arg1) {
        return null;
    }
}
