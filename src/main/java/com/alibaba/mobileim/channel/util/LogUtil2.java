package com.alibaba.mobileim.channel.util;

public class LogUtil2 {
}
