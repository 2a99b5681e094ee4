// Stand-in for the outside library com.alibaba.feedback (not served by a registry): only the members the program calls, written from its callers.
// It keeps the configuration the program hands to init; opening the feedback page needs the SDK's own pages, so open only records the scene.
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
import com.alibaba.feedback.interfaces.IPostData;

public class Feedback {
    private static final Feedback INSTANCE = new Feedback();
    private Application application;
    private FeedbackConfig config;
    private SceneParam sceneParam;

    public Feedback.FeedbackConfig getConfig() {
        return config;
    }
    public static Feedback getInstance() {
        return INSTANCE;
    }
    public SceneParam getSceneParam() {
        return sceneParam;
    }
    public void init(Application application, FeedbackConfig config) {
        this.application = application;
        this.config = config;
    }
    public void open(SceneParam sceneParam) {
        this.sceneParam = sceneParam;
    }

    public static class FeedbackConfig {
        private String appKey;
        private boolean debug;
        private IFeedbackChannel channel;
        private IFeedbackBridge bridge;
        private IFeedbackWxContainer container;
        private IBypassItem bypassItems;
        private IPostData postData;
        private IFeedbackSwitch feedbackSwitch;
        private IFeedbackUserInfo userInfo;
        private IFeedbackI18N i18n;

        public Object getArgs() {
            return null;
        }
        public IFeedbackBridge getBridge() {
            return bridge;
        }
        public IBypassItem getBypassItems() {
            return bypassItems;
        }
        public IFeedbackChannel getChannel() {
            return channel;
        }
        public IFeedbackWxContainer getContainer() {
            return container;
        }
        public Object getDeviceId() {
            return null;
        }
        public IFeedbackI18N getI18N() {
            return i18n;
        }
        public IPostData getPostData() {
            return postData;
        }
        public IFeedbackSwitch getSwitch() {
            return feedbackSwitch;
        }
        public IFeedbackUserInfo getUserInfo() {
            return userInfo;
        }
        public String getAppKey() {
            return appKey;
        }
        public boolean isDebug() {
            return debug;
        }

        public static class Builder {
            private final FeedbackConfig config = new FeedbackConfig();

            public FeedbackConfig build() {
                return config;
            }
            public Builder setAppKey(String appKey) { config.appKey = appKey; return this; }
            public Builder setDebug(boolean debug) { config.debug = debug; return this; }
            public Builder setFeedbackChannel(IFeedbackChannel channel) { config.channel = channel; return this; }
            public Builder setFeedbackBridge(IFeedbackBridge bridge) { config.bridge = bridge; return this; }
            public Builder setFeedbackContainer(IFeedbackWxContainer container) { config.container = container; return this; }
            public Builder setBypassItems(IBypassItem bypassItems) { config.bypassItems = bypassItems; return this; }
            public Builder setPostData(IPostData postData) { config.postData = postData; return this; }
            public Builder setFeedbackSwitch(IFeedbackSwitch feedbackSwitch) { config.feedbackSwitch = feedbackSwitch; return this; }
            public Builder setFeedbackUserInfo(IFeedbackUserInfo userInfo) { config.userInfo = userInfo; return this; }
            public Builder setFeedbackI18N(IFeedbackI18N i18n) { config.i18n = i18n; return this; }
        }
    }
}
