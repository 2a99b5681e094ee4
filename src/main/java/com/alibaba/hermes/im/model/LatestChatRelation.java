package com.alibaba.hermes.im.model;

/**
 * The latest event that connects the two parties of a chat, for example a card the chat was
 * opened from: the event id and its content (a link).
 */
public class LatestChatRelation {

    public String eventId;

    public String eventContent;
}
