package com.taobao.taopai.stage;

public interface OnReadyStateChangedCallback {
}
