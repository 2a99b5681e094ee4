/*
 * Stand-in for the Taopai template engine (com.taobao.taopai.business.template): a video slot of a
 * template that the user fills by recording.
 */
package com.taobao.taopai.business.template;

public class ParameterizedVideo {
    protected float duration;
    protected String samplePath;
    protected String description;
    protected String guideImage;
    protected String title;

    /** Length of the slot, in seconds. */
    public float getDuration() {
        return duration;
    }

    public String getSamplePath() {
        return samplePath;
    }

    public String getDescription() {
        return description;
    }

    public String getGuideImage() {
        return guideImage;
    }

    public String getTitle() {
        return title;
    }
}
