package com.taobao.wireless.amp.im.api.model;

public class BizAck {
}
