// Stand-in for the outside library com.alibaba.wireless.security.open (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.wireless.security.open;

public class SecurityGuardParamContext {
    public Object appKey;
    public Object paramMap;
    public Object requestType;
}
