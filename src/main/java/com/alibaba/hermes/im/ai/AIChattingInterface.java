package com.alibaba.hermes.im.ai;

import android.alibaba.openatm.model.ImMessage;

import androidx.annotation.NonNull;

import com.alibaba.ai.ui.card.status.AiCardDataStatus;

import java.util.List;

/**
 * What the AI features of a chat (suggested questions, the chat summary) ask of the chat screen,
 * and what the screen tells them about the chat (new messages, blocking, message updates).
 */
public interface AIChattingInterface {

    /** Loads the suggested questions. */
    void questionLoad();

    /** Shows the suggested questions; isBottomRisen when the input area has risen. */
    void questionStart(boolean isBottomRisen);

    /** Starts a summary of the chat. */
    void summaryGenerate();

    /** Whether the user may start a summary by hand. */
    boolean summaryEnableGenerateManually();

    /** The summary card of the message changed its loading status. */
    void summaryOnLoadStatusChanged(ImMessage imMessage, AiCardDataStatus status, int version);

    /** The messages the chat shows, without those the AI features hide. */
    List<ImMessage> filterMessages(@NonNull List<ImMessage> messages);

    /** Whether a newly arrived message is left out of the AI features. */
    boolean ignoreNewMessageArrival(ImMessage message);

    /** Whether showing the card is tracked. */
    boolean needTrackCard(String cardType);

    void notifyNewMessageArrived(ImMessage message);
}
