/*
 * Process-wide holder for chat preload settings, backed by static state in PreLoadUtil.
 * initConfigs loads the settings once, using the hasInit flag: first the chat-page AB experiment,
 * then the remote configs. Every getter reads PreLoadUtil directly and never triggers loading
 * itself, so callers should run initConfigs first.
 */
package com.alibaba.hermes.im.conversation;

import com.alibaba.android.intl.dp.DataPhant;
import com.alibaba.android.intl.dp.bean.Response;
import com.alibaba.hermes.im.util.PreLoadUtil;
import com.alibaba.openatm.util.ImLog;

public class ChatPerformanceManager {
    /**
     * optimizeEnable is changed only on a successful AB response: group "available" gives true and
     * any other group gives false. A null or failed response leaves the previous value untouched.
     */
    private void initABTest() {
        Response response = DataPhant.get().ab("im_buyer_app_experience_chat_page");

        if (response != null && response.isSuccess()) {
            PreLoadUtil.optimizeEnable = "available".equals(response.getGroupName());
        }

        if (ImLog.debug()) {
            ImLog.d("PreLoadFlow", "initABTest groupName=" + (response != null ? response.getGroupName() : null));
        }
    }

    public void initConfigs() {
        if (PreLoadUtil.hasInit) {
            return;
        }
        initABTest();
        PreLoadUtil.initOrangeConfigs();
        // The flag is set only after both loads have run, so an exception in either leaves loading
        // to be retried on the next call.
        PreLoadUtil.hasInit = true;
    }

    private ChatPerformanceManager() {

    }

    public static ChatPerformanceManager getInstance() {
        return Singleton.INSTANCE;
    }

    public int getPreLoadConversationCount() {
        return PreLoadUtil.getPreLoadConversationCount();
    }

    public long getPreLoadMessageDelay() {
        return PreLoadUtil.getPreLoadMessageDelay();
    }

    public int getPreLoadMsgCount() {
        return PreLoadUtil.getPreLoadMsgCount();
    }

    public boolean isEnableThumbnailWebp() {
        return PreLoadUtil.isEnableThumbnailWebp();
    }

    public boolean isOpenChatPreLoad() {
        return PreLoadUtil.isOpenChatPreLoad();
    }

    public boolean isOpenRecommendPreLoad() {
        return PreLoadUtil.isOpenRecommendPreLoad();
    }

    public boolean isOpenThumbnailPreLoad() {
        return PreLoadUtil.isOpenThumbnailPreLoad();
    }

    public boolean isOpenTradeProcessPreLoad() {
        return PreLoadUtil.isOpenTradeProcessPreLoad();
    }

    public boolean isOptimizeEnable() {
        return PreLoadUtil.isOptimizeEnable();
    }

    /**
     * The JVM creates INSTANCE when this holder class is first used, which makes getInstance lazy
     * without explicit locking.
     */
    public static final class Singleton {
        private static final ChatPerformanceManager INSTANCE = new ChatPerformanceManager();

        private Singleton() {
        }
    }
}
