package com.taobao.taopai.stage;

public class AbstractExtension {
}
