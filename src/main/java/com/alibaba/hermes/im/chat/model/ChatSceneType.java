/*
 * Holds the int codes for chat scenes, and the @IntDef Type that restricts annotated ints to these
 * six values.
 */
package com.alibaba.hermes.im.chat.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChatSceneType {
    private ChatSceneType() {

    }

    // 正常会话
    public static final int NORMAL = 0;
    // 历史订单会话
    public static final int HISTORY = 1;
    // 取证会话
    public static final int EVIDENCE = 2;
    // 询盘单场景
    public static final int EVA = 3;
    // 平台会话
    public static final int PLATFORM = 4;

    // AI聊聊
    public static final int AI_MODE = 5;

    /**
     * With SOURCE retention the check exists only for lint and leaves nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({NORMAL, HISTORY, EVIDENCE, EVA, PLATFORM, AI_MODE})
    public @interface Type {
    }
}
