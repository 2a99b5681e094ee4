package com.alibaba.mobileim.aop.custom;

public class YWSDKGlobalConfig {
}
