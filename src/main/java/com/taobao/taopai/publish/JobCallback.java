package com.taobao.taopai.publish;

public interface JobCallback {
}
