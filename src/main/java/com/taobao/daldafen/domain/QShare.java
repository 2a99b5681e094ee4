package com.taobao.daldafen.domain;

import java.io.Serializable;

/**
 * A promotion share being edited and saved: its id (0 until the server gives one), the channels it goes to, its text, pictures (uris, as one string), title, target url and edit status.
 */
public class QShare implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String channels;
    private String content;
    private String uris;
    private String title;
    private String targetUrl;
    private String textStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getChannels() {
        return channels;
    }

    public void setChannels(String channels) {
        this.channels = channels;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUris() {
        return uris;
    }

    public void setUris(String uris) {
        this.uris = uris;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTextStatus() {
        return textStatus;
    }

    public void setTextStatus(String textStatus) {
        this.textStatus = textStatus;
    }
}
