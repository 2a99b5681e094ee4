package com.taobao.video.vcp;

public interface VideoOpenClient {
}
