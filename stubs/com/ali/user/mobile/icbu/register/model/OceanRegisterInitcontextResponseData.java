// Stand-in for the outside library com.ali.user.mobile.icbu.register.model (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.icbu.register.model;

public class OceanRegisterInitcontextResponseData {
    public Object returnValue;
}
