// Stand-in for the outside library com.alibaba.security.realidentity.business.biometrics (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.business.biometrics;

public class BiometricsBucketParams {
    public Object biometricsResult;
    public Object isNeedBioResultPage;

    public void isCalledFinishSuccessfully() {}
}
