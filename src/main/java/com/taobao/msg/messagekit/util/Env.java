package com.taobao.msg.messagekit.util;

public class Env {
}
