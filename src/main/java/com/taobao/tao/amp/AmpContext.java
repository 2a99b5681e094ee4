package com.taobao.tao.amp;

public class AmpContext {
}
