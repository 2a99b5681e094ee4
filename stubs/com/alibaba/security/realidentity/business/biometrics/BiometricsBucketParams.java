// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.business.biometrics;

import com.alibaba.security.biometrics.service.model.result.ALBiometricsResult;

public class BiometricsBucketParams {
    public ALBiometricsResult biometricsResult;
    public boolean isNeedBioResultPage;

    public boolean isCalledFinishSuccessfully() {
        return false;
    }
}
