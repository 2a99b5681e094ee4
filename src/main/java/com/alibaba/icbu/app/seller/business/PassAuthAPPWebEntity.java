/*
 * Holds the passport URL that the pass-auth response is parsed into before the page jump.
 */
package com.alibaba.icbu.app.seller.business;

import java.io.Serializable;

public class PassAuthAPPWebEntity implements Serializable {
    private String passportUrl;

    public String getPassportUrl() {
        return passportUrl;
    }

    public void setPassportUrl(String passportUrl) {
        this.passportUrl = passportUrl;
    }
}
