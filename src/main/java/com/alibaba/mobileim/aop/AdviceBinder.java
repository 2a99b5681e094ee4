package com.alibaba.mobileim.aop;

public class AdviceBinder {
}
