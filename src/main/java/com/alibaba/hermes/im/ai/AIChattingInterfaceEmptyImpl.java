package com.alibaba.hermes.im.ai;

import android.alibaba.openatm.model.ImMessage;

import androidx.annotation.NonNull;

import com.alibaba.ai.ui.card.status.AiCardDataStatus;

import java.util.List;

/**
 * The AI features of a chat screen that has none: nothing is loaded or generated, no message is
 * hidden or left out, and no card is tracked.
 */
public class AIChattingInterfaceEmptyImpl implements AIChattingInterface {

    @Override
    public void questionLoad() {
    }

    @Override
    public void questionStart(boolean isBottomRisen) {
    }

    @Override
    public void summaryGenerate() {
    }

    @Override
    public boolean summaryEnableGenerateManually() {
        return false;
    }

    @Override
    public void summaryOnLoadStatusChanged(ImMessage imMessage, AiCardDataStatus status, int version) {
    }

    @Override
    public List<ImMessage> filterMessages(@NonNull List<ImMessage> messages) {
        return messages;
    }

    @Override
    public boolean ignoreNewMessageArrival(ImMessage message) {
        return false;
    }

    @Override
    public boolean needTrackCard(String cardType) {
        return false;
    }

    @Override
    public void notifyNewMessageArrived(ImMessage message) {
    }
}
