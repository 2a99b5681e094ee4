package com.taobao.daldafen.icbu.sns.utils;

/**
 * What is handed to the system share sheet: a title, the text to share, the link it is about
 * and an image.
 */
public class SNSShareContent {
    private String title;
    private String content;
    private String contentUrl;
    private String imageUrl;

    public SNSShareContent(String title, String content, String contentUrl, String imageUrl) {
        this.title = title;
        this.content = content;
        this.contentUrl = contentUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
