package com.alibaba.mobileim;

public class YWExtraActivity {
}
