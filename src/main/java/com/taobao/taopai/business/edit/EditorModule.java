package com.taobao.taopai.business.edit;

public interface EditorModule {
}
