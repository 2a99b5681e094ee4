package com.taobao.message.launcher.init;

public class ImbaNewOpenPointImpl {
}
