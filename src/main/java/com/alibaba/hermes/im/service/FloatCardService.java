package com.alibaba.hermes.im.service;

import android.content.Intent;
import android.view.ViewGroup;

import com.alibaba.hermes.im.presenter.PresenterChat;

/**
 * Shows a float card at the top of a chat opened with a card in its intent.
 */
public interface FloatCardService {

    /**
     * Whether the chat was opened with a card this service shows.
     */
    boolean shouldHandle(Intent intent);

    /**
     * Shows the card of intent in cardContainer; returns whether a card is shown.
     */
    boolean showTopFloatView(ViewGroup cardContainer, Intent intent, PresenterChat presenterChat);
}
