/*
 * Builds the seller's chat input panels: each build clears the registered panels, then registers
 * the emoji, translation and voice panels in that order.
 */
package com.taobao.qianniu.module.im;

import android.content.Context;

import com.alibaba.hermes.im.control.AbstractInputPluginViewFactory;
import com.alibaba.hermes.im.control.InputEmojiView;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.control.InputPluginVoiceView;
import com.alibaba.hermes.im.control.translate.InputTranslateView;

public class InputPluginViewFactorySeller extends AbstractInputPluginViewFactory {

    public InputPluginViewFactorySeller(Context context, InputPluginViewHost viewHelper) {
        super(context, viewHelper);
    }

    @Override
    public void createInputPluginViews(Context context, InputPluginViewHost inputPluginCallbacks) {

        removeAllViews();
        // Each panel is given the host passed to this call, not the one given to the constructor.
        registerView(new InputEmojiView(context, inputPluginCallbacks));
        registerView(new InputTranslateView(context, inputPluginCallbacks));
        registerView(new InputPluginVoiceView(context, inputPluginCallbacks));
    }

}
