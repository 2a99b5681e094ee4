package com.alibaba.hermes.im.sdk.pojo;

/**
 * A file taken out of a chat; type 1 marks a screenshot.
 */
public class ExtractFile {

    public int type;

    public String name;
}
