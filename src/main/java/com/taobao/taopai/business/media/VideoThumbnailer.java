package com.taobao.taopai.business.media;

public class VideoThumbnailer {
}
