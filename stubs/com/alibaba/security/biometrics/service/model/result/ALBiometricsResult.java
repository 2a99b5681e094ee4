// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.biometrics.service.model.result;

public class ALBiometricsResult {
    public void getAs() {}
    public Object getDazzleVideoPath() {
        return null;
    }
    public ABImageResult getGi() {
        return null;
    }
    public ABImageResult getLi() {
        return null;
    }
    public ABImageResult getOi() {
        return null;
    }
    public ABImageResult getQi() {
        return null;
    }
}
