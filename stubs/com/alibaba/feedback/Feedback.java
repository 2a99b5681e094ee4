// Stand-in for the outside library com.alibaba.feedback (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.feedback;

import android.app.Application;
import com.alibaba.feedback.bean.SceneParam;
import com.alibaba.feedback.interfaces.IBypassItem;
import com.alibaba.feedback.interfaces.IFeedbackBridge;
import com.alibaba.feedback.interfaces.IFeedbackChannel;
import com.alibaba.feedback.interfaces.IFeedbackI18N;
import com.alibaba.feedback.interfaces.IFeedbackSwitch;
import com.alibaba.feedback.interfaces.IFeedbackUserInfo;
import com.alibaba.feedback.interfaces.IFeedbackWxContainer;

public class Feedback {
    private static final Feedback INSTANCE = new Feedback();
    public Feedback.FeedbackConfig getConfig() {
        return null;
    }
    public static Feedback getInstance() {
        return INSTANCE;
    }
    public SceneParam getSceneParam() {
        return null;
    }
    public void init(Application arg0, Object arg1) {}
    public void open(SceneParam arg0) {}

    public static class FeedbackConfig {
        public Object getArgs() {
            return null;
        }
        public IFeedbackBridge getBridge() {
            return null;
        }
        public IBypassItem getBypassItems() {
            return null;
        }
        public IFeedbackChannel getChannel() {
            return null;
        }
        public IFeedbackWxContainer getContainer() {
            return null;
        }
        public Object getDeviceId() {
            return null;
        }
        public IFeedbackI18N getI18N() {
            return null;
        }
        public void getPostData() {}
        public IFeedbackSwitch getSwitch() {
            return null;
        }
        public IFeedbackUserInfo getUserInfo() {
            return null;
        }

        public static class Builder {
            private String appKey;
            private boolean debug;

            public Object build() {
                return null;
            }
            public void setAppKey(String arg0) { this.appKey = arg0; }
            public void setDebug(boolean arg0) { this.debug = arg0; }
        }
    }
}
