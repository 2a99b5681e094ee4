package com.taobao.taopai.business;

public interface DownloadableContentComponent {
    public interface Builder {
    }
}
