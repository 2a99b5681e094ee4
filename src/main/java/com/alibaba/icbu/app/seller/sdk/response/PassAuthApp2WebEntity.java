/*
 * Serializable holder for one passport URL string, reachable both as a public field and through
 * its getter and setter.
 */
package com.alibaba.icbu.app.seller.sdk.response;

import java.io.Serializable;

public class PassAuthApp2WebEntity implements Serializable {
    public String passportUrl;

    public String getPassportUrl() {
        return passportUrl;
    }

    public void setPassportUrl(String passportUrl) {
        this.passportUrl = passportUrl;
    }
}
