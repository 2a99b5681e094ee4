package com.taobao.message.kit.config;

public class ConfigCenterManager {
}
