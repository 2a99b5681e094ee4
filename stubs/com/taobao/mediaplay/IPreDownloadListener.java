/*
 * Stand-in for the media player (com.taobao.mediaplay): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.mediaplay;

public interface IPreDownloadListener {
    void onStart(String url);

    void onProgress(int percent);

    void onFinish(int size);
}
