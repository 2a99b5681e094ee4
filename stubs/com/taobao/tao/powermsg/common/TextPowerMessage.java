/*
 * Stand-in for the push message SDK (com.taobao.tao.powermsg.common): a plain data holder; no push
 * channel is here.
 */
package com.taobao.tao.powermsg.common;

import java.util.Map;

/** A pushed text message: who sent it, the text and extra values. */
public class TextPowerMessage extends PowerMessage {
    public String userId;
    public String from;
    public String text;
    public Map<String, String> value;
}
