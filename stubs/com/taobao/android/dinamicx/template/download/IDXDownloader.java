/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.template.download): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.template.download;

public interface IDXDownloader {

    /**
     * The bytes at the URL, or null when they can't be had.
     */
    byte[] download(String url);
}
