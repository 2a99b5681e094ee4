package com.alibaba.hermes.model;

/**
 * The "value" object of a live-notice (subscribe / unsubscribe) answer.
 */
public class WrapperRawData {
}
