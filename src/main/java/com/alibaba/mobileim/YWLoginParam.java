package com.alibaba.mobileim;

public class YWLoginParam {
}
