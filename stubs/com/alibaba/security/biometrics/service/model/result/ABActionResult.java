// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.biometrics.service.model.result;

import java.util.ArrayList;
import java.util.List;

/** One action of the face check (a blink, a nod): the images taken during it, in order. */
public class ABActionResult {
    private final List<ABImageResult> is = new ArrayList<ABImageResult>();

    public List<ABImageResult> getIs() {
        return is;
    }
}
