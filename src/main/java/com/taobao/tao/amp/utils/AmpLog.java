package com.taobao.tao.amp.utils;

public class AmpLog {
}
