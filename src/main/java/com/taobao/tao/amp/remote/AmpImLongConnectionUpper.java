package com.taobao.tao.amp.remote;

public class AmpImLongConnectionUpper {
}
