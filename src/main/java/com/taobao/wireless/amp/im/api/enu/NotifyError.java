package com.taobao.wireless.amp.im.api.enu;

public class NotifyError extends java.lang.RuntimeException {
}
