package com.alibaba.hermes.im.ai.question;

/**
 * Answer of one asynchronous yes/no check of the AI question flow.
 */
public interface AIQuestionCallback {

    void yes();

    void no();
}
