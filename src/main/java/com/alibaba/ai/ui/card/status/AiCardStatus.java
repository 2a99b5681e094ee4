package com.alibaba.ai.ui.card.status;

/**
 * The state an AI card shows (its "aiState" data): the answer is being generated, is finished, or
 * failed.
 */
public enum AiCardStatus {
    generating,
    finish,
    error
}
