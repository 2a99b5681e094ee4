package com.taobao.taopai.business;

public interface MergePageComponent {
    public interface Builder {
        default Object setActivity(ICheckParamsAvailable p0) {
            return null;
        }
    }
}
