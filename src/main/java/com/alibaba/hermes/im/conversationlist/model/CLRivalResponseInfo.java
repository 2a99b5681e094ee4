package com.alibaba.hermes.im.conversationlist.model;

/**
 * Response figures of one party (the shop, a rival, or one account), parsed from the
 * response-rate answer.
 */
public class CLRivalResponseInfo {
}
