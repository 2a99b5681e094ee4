package com.alibaba.hermes.im.sdk.pojo;

/**
 * A quick action offered above the chat input: its id and type, the label shown, what it does,
 * and a local icon (0 when it has none).
 */
public class ChatRecommendAction {

    public String actionId;

    public String type;

    public String name;

    public String action;

    public int iconResId;
}
