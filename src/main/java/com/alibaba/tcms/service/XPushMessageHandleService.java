/*
 * A class with no members, state or behaviour of its own.
 */
package com.alibaba.tcms.service;

public class XPushMessageHandleService {
}
