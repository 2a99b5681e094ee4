package com.taobao.taopai.business;

public interface RecorderComponent {
    default void inject(ICheckParamsAvailable p0) {
    }

    Object getTopicMediaActionFactory();
    public static class Builder {
        private ICheckParamsAvailable mActivity;

        public Object setActivity(ICheckParamsAvailable p0) {
            this.mActivity = p0;
            return null;
        }
    }
}
