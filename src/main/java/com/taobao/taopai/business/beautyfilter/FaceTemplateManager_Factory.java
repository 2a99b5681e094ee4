package com.taobao.taopai.business.beautyfilter;

public class FaceTemplateManager_Factory {
    public static class Provider {
    }
}
