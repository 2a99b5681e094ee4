package com.alibaba.android.intl.subtitle.pojo;

/** One subtitle cue: times in seconds as text, the translated text and the original text. */
public class SubtitleInfo {
    public String beginTime;
    public String endTime;
    public String subtitle;
    public String originalSubtitle;
}
