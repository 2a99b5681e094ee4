/*
 * Service with two constructors, neither of which stores anything or runs any code.
 */
package com.taobao.tao.amp.service;

public class MessageStatusService {
    public MessageStatusService() {}
    public MessageStatusService(com.taobao.tao.amp.AmpManager ampManager) {}
}
