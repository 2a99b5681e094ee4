// Stand-in for the security guard SDK: no native security component is available; it answers empty results. Only the members the program calls, written from its callers.
package com.alibaba.wireless.security.open;

public class SecurityGuardParamContext {
    public Object appKey;
    public Object paramMap;
    public Object requestType;
}
