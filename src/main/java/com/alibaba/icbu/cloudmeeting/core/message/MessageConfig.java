/*
 * Holds the account id that every channel of one manager shares.
 */
package com.alibaba.icbu.cloudmeeting.core.message;

/**
 * 用于配置{@link MessageChannel}
 */
public class MessageConfig {

    public String aliId;

}
