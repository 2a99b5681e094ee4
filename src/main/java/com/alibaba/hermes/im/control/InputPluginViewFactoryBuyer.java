/*
 * Registers the six input panels the buyer chat can switch between: emoji, translation, voice
 * result, quick replies, business card and address chooser. Each panel is built with the same
 * host, and removeAllViews runs first so a repeat call replaces the set instead of adding
 * duplicates.
 */
package com.alibaba.hermes.im.control;

import android.content.Context;

import com.alibaba.hermes.im.control.translate.InputTranslateView;

public class InputPluginViewFactoryBuyer extends AbstractInputPluginViewFactory {

    public InputPluginViewFactoryBuyer(Context context, InputPluginViewHost viewHostContext) {
        super(context, viewHostContext);
    }

    @Override
    public void createInputPluginViews(Context context, final InputPluginViewHost viewHostContext) {
        removeAllViews();
        // 注册emoji
        registerView(new InputEmojiView(context, viewHostContext));

        // 注册翻译选项
        registerView(new InputTranslateView(context, viewHostContext));

        // 注册语音解析输入结果
        registerView(new InputPluginVoiceView(context, viewHostContext));

        // 注册快速回复列表
        registerView(new InputFastReplyView(context, viewHostContext));

        // 注册BusinessCard View
        registerView(new InputBusinessCardView(context, viewHostContext));

        // 注册AddressChooser
        registerView(new InputAddressChooserView(context, viewHostContext));
    }
}
