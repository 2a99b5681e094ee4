/*
 * Implements InetIOInterface without adding any members of its own.
 */
package com.alibaba.mobileim.channel.service;

public class InetIOImpl implements com.alibaba.mobileim.channel.service.InetIOInterface {
}
