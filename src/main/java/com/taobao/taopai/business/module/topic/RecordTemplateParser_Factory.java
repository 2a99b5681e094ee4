package com.taobao.taopai.business.module.topic;

public class RecordTemplateParser_Factory {
    public static class Provider {
    }
}
