/*
 * Holds shared values for the attachment pickers: the two cloud list modes and the two extra keys
 * that carry chosen file cards.
 */
package com.alibaba.icbu.richtext.editor.core;

/**
 * 常量维护类
 */
public class AttachManagerConstants {
    public static final int CLOUD_LIST_MODE_BROWSE = 0;
    public static final int CLOUD_LIST_MODE_SELECT = 1;
    /**
     * This key and the next are used as Intent extra names; FileSelectActivity reads the local one
     * from the chooser's result.
     */
    public static final String REQUEST_NAME_CLOUD_FILE_CARD = "REQUEST_NAME_CLOUD_FILE_CARD";
    public static final String REQUEST_NAME_LOCAL_FILE_CARD = "REQUEST_NAME_LOCAL_FILE_CARD";
}
