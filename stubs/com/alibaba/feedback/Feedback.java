// Stand-in for the outside library com.alibaba.feedback (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback;

import com.alibaba.feedback.bean.SceneParam;

public class Feedback {
    private static final Feedback INSTANCE = new Feedback();
    public static Feedback getInstance() {
        return INSTANCE;
    }
    public void open(SceneParam arg0) {}

    public static class FeedbackConfig {
        public void getArgs() {}
        public void getBridge() {}
        public void getBypassItems() {}
        public void getChannel() {}
        public void getContainer() {}
        public void getDeviceId() {}
        public void getI18N() {}
        public void getSwitch() {}
        public void getUserInfo() {}

        public static class Builder {
        }
    }
}
