/*
 * Carries one string value per social network: Facebook, Google, LinkedIn and Pinterest. Each
 * value is read and written through a getter and setter pair, and the private fields are declared
 * after the accessors.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo;

import java.io.Serializable;

public class CheckSNSAccountStatusEntity implements Serializable {

    public String getFACEBOOK() {
        return FACEBOOK;
    }

    public void setFACEBOOK(String FACEBOOK) {
        this.FACEBOOK = FACEBOOK;
    }

    public String getGOOGLE() {
        return GOOGLE;
    }

    public void setGOOGLE(String GOOGLE) {
        this.GOOGLE = GOOGLE;
    }

    public String getLINKED_IN() {
        return LINKED_IN;
    }

    public void setLINKED_IN(String LINKED_IN) {
        this.LINKED_IN = LINKED_IN;
    }

    public String getPINTEREST() {
        return PINTEREST;
    }

    public void setPINTEREST(String PINTEREST) {
        this.PINTEREST = PINTEREST;
    }

    /**
     * Nothing gives these fields a default, so each one stays null until its setter is called.
     */
    private String FACEBOOK;
    private String GOOGLE;
    private String LINKED_IN;
    private String PINTEREST;
}
