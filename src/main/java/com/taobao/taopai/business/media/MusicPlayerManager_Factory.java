package com.taobao.taopai.business.media;

public class MusicPlayerManager_Factory {
    public static class Provider<T> {
    }
}
