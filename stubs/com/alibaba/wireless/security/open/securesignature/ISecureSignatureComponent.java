// Stand-in for the outside library com.alibaba.wireless.security.open.securesignature (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.wireless.security.open.securesignature;

import com.alibaba.wireless.security.open.SecurityGuardParamContext;

public class ISecureSignatureComponent {
    public void signRequest(SecurityGuardParamContext arg0, Object arg1) {}
}
