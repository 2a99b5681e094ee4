package com.alibaba.hermes.im.presenter;

/**
 * The presenter of a chat history screen: a chat presenter whose messages come page by page from
 * the history service instead of a live conversation.
 */
public interface ChatHistoryPresenter extends PresenterChat {
}
