package com.taobao.wireless.amp.im.api.service;

public class AMPProtocolEnvelopeService {
}
