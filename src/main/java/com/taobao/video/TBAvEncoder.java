package com.taobao.video;

public interface TBAvEncoder {
}
