package com.alibaba.ai.ui.card.status;

/**
 * Where loading an AI card stands: started, the card's skeleton loaded or failed, the AI content
 * loaded or failed.
 */
public enum AiCardDataStatus {
    start,
    skeletonSuccess,
    skeletonError,
    contentSuccess,
    contentError
}
