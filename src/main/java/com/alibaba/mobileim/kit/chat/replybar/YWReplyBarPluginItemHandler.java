/*
 * The action a reply-bar plugin item runs. execute does nothing unless an implementer overrides
 * it.
 */
package com.alibaba.mobileim.kit.chat.replybar;

public interface YWReplyBarPluginItemHandler {
    default void execute() {}
}
