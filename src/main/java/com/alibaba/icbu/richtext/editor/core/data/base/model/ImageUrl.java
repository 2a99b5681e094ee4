package com.alibaba.icbu.richtext.editor.core.data.base.model;

/**
 * An image of rich text: the card url that the content keeps (the uploaded file's key) and the
 * file url from which the picture is loaded.
 */
public class ImageUrl {
    public String cardUrl;
    public String fileUrl;

    public ImageUrl(String cardUrl, String fileUrl) {
        this.cardUrl = cardUrl;
        this.fileUrl = fileUrl;
    }
}
