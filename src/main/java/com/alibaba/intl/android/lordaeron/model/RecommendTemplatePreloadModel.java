package com.alibaba.intl.android.lordaeron.model;

/**
 * A recommendation card template kept ahead, by name, with the time it was cached (ms; null
 * for one not cached yet).
 */
public class RecommendTemplatePreloadModel {
    public String name;
    public String template;
    public Long cacheTimestamp;
}
