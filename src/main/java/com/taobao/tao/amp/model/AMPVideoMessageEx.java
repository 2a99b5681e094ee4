package com.taobao.tao.amp.model;

public class AMPVideoMessageEx {
}
