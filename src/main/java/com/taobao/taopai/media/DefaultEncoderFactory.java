package com.taobao.taopai.media;

public class DefaultEncoderFactory {
    private String mVideoMediaCodecOptions;
    private String mX264EncoderOptions;

    public DefaultEncoderFactory(int p0, int p1) {
    }

    public void setVideoMediaCodecOptions(String p0) {
        this.mVideoMediaCodecOptions = p0;
    }

    public void setX264EncoderOptions(String p0) {
        this.mX264EncoderOptions = p0;
    }
}
