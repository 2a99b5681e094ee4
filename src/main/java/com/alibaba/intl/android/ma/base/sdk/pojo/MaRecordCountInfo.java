package com.alibaba.intl.android.ma.base.sdk.pojo;

/**
 * The record counts of the "My Alibaba" page, as the implementation of MyAlibabaInterface
 * returns them. No caller reads a count yet.
 */
public class MaRecordCountInfo {
}
