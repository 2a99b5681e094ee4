package com.alibaba.mobileim.aop;

public class PointCutEnum {
}
