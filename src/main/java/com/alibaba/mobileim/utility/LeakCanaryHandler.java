package com.alibaba.mobileim.utility;

public class LeakCanaryHandler {
}
