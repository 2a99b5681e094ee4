/*
 * Declares the translation entry point used by the chat input panels. It offers a flag and a
 * trigger for syncing the supported-language list, a lookup of language display text, and two
 * sub-managers. AssistantManager keeps per-user from/to settings for outgoing text and the on/off
 * events for input translation. ReceiveTranslateManager keeps one enable flag and one target
 * language for incoming messages. Both sub-managers let views register listeners, which must be
 * removed again, as TranslateSettingsView does in onDestroy.
 */
package android.alibaba.hermes.im.control.translate;

import android.alibaba.hermes.im.control.translate.model.LanguageModel;
import android.alibaba.support.func.AFunc1;

import androidx.core.util.Pair;

/**
 * 对各种翻译行为进行统一管理
 */
public interface TranslateManager {
    /**
     * 是否正在同步翻译支持的语言
     * @return true or false
     */
    boolean translationSupportLanguageSyncing();

    /**
     * 更新翻译支持的语言
     * @param enable  true or false
     */
    void updateTranslationSupportLanguage(boolean enable);

    /**
     * 获取语言名称文字
     * @param key 语言名称
     */
    String getLanguageText(String key);

    /**
     * 关于翻译输入的管理类
     */
    AssistantManager getInputTranslateManager();

    /**
     * 关于翻译消息的管理类
     */
    ReceiveTranslateManager getReceiveTranslateManager();

    /**
     * Settings are keyed by the chat partner's uid, and the saved pair is delivered as (from, to)
     * through a callback rather than returned.
     */
    interface AssistantManager {
        void getInputTranslationConfig(String uid, AFunc1<Pair<LanguageModel, LanguageModel>> callback);

        void setInputTranslationConfig(String uid, String from, String to);

        /**
         * 添加用户主动触发的事件监听
         */
        void addAssistantStateChangeListener(InputStateChangeListener listener);

        /**
         * 移除用户主动触发的事件监听
         */
        void removeAssistantStateChangeListener(InputStateChangeListener listener);

        /**
         * 自动开启输入翻译
         */
        void onInputTranslateAutoOpen(String fromCode, String targetCode);

        /**
         * 手动修改开关
         */
        void onInputTranslateManualToggle(boolean check);
    }

    /**
     * Unlike the input side, the receive settings take no uid, and only a target language is
     * stored.
     */
    interface ReceiveTranslateManager {
        boolean isReceiveTranslationEnable();

        void setReceiveTranslationEnable(boolean enable);

        void setReceiveTranslateConfig(LanguageModel model);

        LanguageModel getReceiveTranslateTargetLang();

        /**
         * 添加用户主动触发的事件监听
         */
        void addReceiveStateChangeListener(ReceiveStateChangeListener listener);

        /**
         * 移除用户主动触发的事件监听
         */
        void removeReceiveStateChangeListener(ReceiveStateChangeListener listener);
    }

    /**
     * 输入事件状态监听.
     */
    interface InputStateChangeListener {

        void onInputTranslateAutoOpen(String fromCode, String targetCode);

        void onInputTranslateManualToggle(boolean check);

        void onLanguageSelectChangedListener(String fromCode, String targetCode);
    }

    /**
     * 接收事件状态监听.
     */
    interface ReceiveStateChangeListener {
        void onReceiveStateChanged(boolean enable);
    }
}
