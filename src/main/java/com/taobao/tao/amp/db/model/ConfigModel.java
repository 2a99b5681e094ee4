package com.taobao.tao.amp.db.model;

public class ConfigModel {
}
