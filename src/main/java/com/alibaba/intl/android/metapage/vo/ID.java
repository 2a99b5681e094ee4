package com.alibaba.intl.android.metapage.vo;

/**
 * Something that has a stable identity string, used as its cache key.
 */
public interface ID {

    String getID();
}
