/*
 * A presenter whose methods take no action. The search and view calls return at once,
 * containKeyword and isSearchNetGif always return false, and neither constructor keeps its
 * arguments.
 */
package com.alibaba.mobileim.kit.gifseach.presenter;

public class GifSearchPresenter {
    public GifSearchPresenter() {}
    public GifSearchPresenter(com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter arg0, com.alibaba.mobileim.kit.chat.widget.ChattingReplayBar arg1) {}
    /**
     * False for any text, null included.
     */
    public boolean containKeyword(String arg0) { return false; }
    public void hideGifSearchView() {}
    public void initExpressionSearchKey(Object arg0) {}
    public boolean isSearchNetGif() { return false; }
    public void searchGif(androidx.fragment.app.FragmentActivity arg0, android.view.View arg1, String arg2) {}
    public void searchKeyword(androidx.fragment.app.FragmentActivity arg0, android.view.View arg1, String arg2) {}
    public void showDefaultGifSearchView(androidx.fragment.app.FragmentActivity arg0, android.view.View arg1, boolean arg2) {}
    public void startSearchGifs(boolean arg0) {}
}
