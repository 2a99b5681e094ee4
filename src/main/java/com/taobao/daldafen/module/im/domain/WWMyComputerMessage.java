/*
 * Plain serializable holder with no logic: each getter returns its field and each setter replaces
 * it, with no check that the filled fields match type. from, to and type are primitive ints, so an
 * unset one reads 0 rather than null, while the file fields and content stay null until set. No
 * serialVersionUID is declared, so Java serialization derives one from the class's members, and
 * any member change alters it.
 */
package com.taobao.daldafen.module.im.domain;

import java.io.Serializable;

/**
 * A message exchanged with the seller's own computer ("my computer" conversation): from and to
 * name the two ends, type 1 is text (content), types 2 and 3 carry a file in the cloud space
 * (space id, file id, size, title, description, address, thumbnail, extension).
 */
public class WWMyComputerMessage implements Serializable {
    private int from;
    private int to;
    /**
     * A new instance has 0 here, which is none of the type values 1, 2 or 3 named above.
     */
    private int type;
    /**
     * The file fields are boxed Longs and Strings, so a text message can leave all of them null. A
     * reader of a type 2 or 3 message still has to check each one for null.
     */
    private Long spaceId;
    private Long contentId;
    private Long contentLength;
    private String contentTitle;
    private String contentDesc;
    private String contentUrl;
    private String contentThumb;
    private String extension;
    private String content;

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getTo() {
        return to;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(Long spaceId) {
        this.spaceId = spaceId;
    }

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    public Long getContentLength() {
        return contentLength;
    }

    public void setContentLength(Long contentLength) {
        this.contentLength = contentLength;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getContentThumb() {
        return contentThumb;
    }

    public void setContentThumb(String contentThumb) {
        this.contentThumb = contentThumb;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
