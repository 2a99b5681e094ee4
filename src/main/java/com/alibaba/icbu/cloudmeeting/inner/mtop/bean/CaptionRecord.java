package com.alibaba.icbu.cloudmeeting.inner.mtop.bean;

/**
 * One caption line of the meeting: what was said, its translation, and who said it.
 */
public class CaptionRecord {
    public String srcContent;
    public String dstContent;
    /* false while the sentence is still being recognized */
    public boolean isFinished;
    public boolean isSelfRecord;
    public String nick;
    public String avatarUrl;
}
