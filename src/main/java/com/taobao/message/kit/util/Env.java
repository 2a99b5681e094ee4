package com.taobao.message.kit.util;

public class Env {
}
