package com.alibaba.intl.android.picture.cdn;

/**
 * URL scheme of a file server URL.
 */
public enum SchemaEnum {
    HTTP("http://"), HTTPS("https://");

    private final String formatHead;

    SchemaEnum(String formatHead) {
        this.formatHead = formatHead;
    }

    /**
     * The scheme with its separator, e.g. "https://".
     */
    public String getFormatHead() {
        return formatHead;
    }
}
