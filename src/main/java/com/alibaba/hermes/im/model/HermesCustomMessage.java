package com.alibaba.hermes.im.model;

/**
 * The custom extension a chat is opened with; customInfoType names the kind of float card to show.
 */
public class HermesCustomMessage {

    public String customInfoType;
}
