/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.template): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.template;

public class ParameterizedVideo {
    public Object getDuration() {
        return null;
    }

    public String getSamplePath() {
        return null;
    }

    public Object getDescription() {
        return null;
    }

    public Object getGuideImage() {
        return null;
    }

    public String getTitle() {
        return null;
    }
}
