// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.biometrics.service.model.result;

import java.util.ArrayList;
import java.util.List;

/** What a face check collected. No check runs here, so a new result holds no images. */
public class ALBiometricsResult {
    private final List<ABActionResult> as = new ArrayList<ABActionResult>();
    private String dazzleVideoPath;
    private ABImageResult gi;
    private ABImageResult li;
    private ABImageResult oi;
    private ABImageResult qi;

    public List<ABActionResult> getAs() {
        return as;
    }
    public String getDazzleVideoPath() {
        return dazzleVideoPath;
    }
    public ABImageResult getGi() {
        return gi;
    }
    public ABImageResult getLi() {
        return li;
    }
    public ABImageResult getOi() {
        return oi;
    }
    public ABImageResult getQi() {
        return qi;
    }
}
