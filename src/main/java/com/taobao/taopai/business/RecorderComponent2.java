package com.taobao.taopai.business;

import com.taobao.taopai.container.record.RecordActionCallback;

public interface RecorderComponent2 {
    default void inject(ICheckParamsAvailable p0) {
    }

    public static class Builder {
        private RecordActionCallback mRecordActionCallback;

        public Object setRecordActionCallback(RecordActionCallback p0) {
            this.mRecordActionCallback = p0;
            return null;
        }
    }
}
