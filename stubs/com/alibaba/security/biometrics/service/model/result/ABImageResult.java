// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.biometrics.service.model.result;

/** One image the face check took: its encoded bytes. */
public class ABImageResult {
    private byte[] bf;

    public byte[] getBf() {
        return bf;
    }

    public void setBf(byte[] bf) {
        this.bf = bf;
    }
}
