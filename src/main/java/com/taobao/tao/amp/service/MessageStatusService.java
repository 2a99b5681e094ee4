package com.taobao.tao.amp.service;

public class MessageStatusService {
}
