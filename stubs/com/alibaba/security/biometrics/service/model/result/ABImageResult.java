// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.biometrics.service.model.result;

public class ABImageResult {
    public Object getBf() {
        return null;
    }
}
