package com.alibaba.mobileim;

public class YWAPI {
}
