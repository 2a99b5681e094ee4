package com.alibaba.hermes.im.sdk.pojo;

/**
 * A screenshot taken out of a chat, with the path of its picture.
 */
public class ExtractScreenshotFile extends ExtractFile {

    public String snapshot;
}
