package com.taobao.taopai.dsl;

public interface ITPEventHandler {
}
