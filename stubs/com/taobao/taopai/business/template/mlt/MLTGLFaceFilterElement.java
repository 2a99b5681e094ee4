/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.template.mlt): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.template.mlt;

public class MLTGLFaceFilterElement {
    public String getResourceId() {
        return null;
    }
}
