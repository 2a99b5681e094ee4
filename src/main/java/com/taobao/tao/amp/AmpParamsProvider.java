package com.taobao.tao.amp;

public interface AmpParamsProvider {
}
