/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.music2.request.url): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.music2.request.url;

public class MusicUrlModel {
    public String url;
}
