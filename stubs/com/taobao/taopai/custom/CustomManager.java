/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.custom): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.custom;

public class CustomManager {
    private static CustomManager sInstance;
    public static CustomManager getInstance() {
        if (sInstance == null) {
            sInstance = new CustomManager();
        }
        return sInstance;
    }

    private com.taobao.taopai.business.common.model.TaopaiParams mTaopaiParams;

    /** Keeps the parameters of the recording that is starting. */
    public void setTaopaiParameters(com.taobao.taopai.business.common.model.TaopaiParams params) {
        mTaopaiParams = params;
    }

    /** The customizer registered for a page type (1 = recorder); none is registered in this build. */
    public com.taobao.taopai.custom.api.TaopaiCustomizer getCustomizer(int type) {
        return null;
    }
}
