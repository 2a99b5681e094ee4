package com.alibaba.hermes.im.sdk.pojo;

/**
 * The consumer rights material of a buyer for a seller; callers only check that one came back.
 */
public class ConsumerRightsInfo {
}
