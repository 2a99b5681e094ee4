/*
 * Stand-in for the Taopai publish request (com.taobao.taopai.business.request.share): what the
 * service returns for a published video.
 */
package com.taobao.taopai.business.request.share;

public class GoHiPublishData {
    public String videoId;
    public String shareUrl;
}
