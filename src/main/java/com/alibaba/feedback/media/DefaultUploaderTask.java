package com.alibaba.feedback.media;

import com.brinoro.export.IUploaderTask;

import java.util.Map;

/**
 * An upload task of the feedback page: a subclass names the file and its type; the task carries
 * no business type and no meta data of its own.
 */
public abstract class DefaultUploaderTask implements IUploaderTask {
    @Override
    public String getBizType() {
        return null;
    }

    @Override
    public Map<String, String> getMetaInfo() {
        return null;
    }
}
