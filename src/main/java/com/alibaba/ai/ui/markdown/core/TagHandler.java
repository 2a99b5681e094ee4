package com.alibaba.ai.ui.markdown.core;

/**
 * handleLineStart returns true when it styled the line as a block. The queue must be set first,
 * because block handlers move its cursor.
 */
public interface TagHandler {

    void handleInLine(MarkdownLine start);

    boolean handleLineStart(MarkdownLine start);

    void setMarkdownLineQueue(MarkdownLineQueue markdownLineQueue);
}
