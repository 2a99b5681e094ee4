/*
 * Callback contract that is told about each stage of loading a page, from the network request and
 * rendering through to load completion.
 */
package com.alibaba.icbu.app.seller.listener;

public interface ICorePageTrackListener {
    public void onNextPageStartCall(String pageName);
    public void onRequestNetStartCall();
    public void onRequestNetFinishedCall();
    public void onRenderStartCall();
    public void onRenderFinishedCall();
    public void onPageLoadFinishedCall();
}
