package com.alibaba.hermes.im.ai.question;

/**
 * States of the AI question view: none (nothing decided), wait (conditions pending), show
 * (shown), close (closed, may show again) and dead (closed for good in this conversation).
 */
public enum AIQuestionState {
    none,
    wait,
    show,
    close,
    dead
}
