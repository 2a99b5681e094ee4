package com.alibaba.hermes.im.service;

import android.content.Context;

import com.alibaba.hermes.im.control.AbstractInputPluginCardFactory;
import com.alibaba.hermes.im.control.AbstractInputPluginViewFactory;
import com.alibaba.hermes.im.control.InputPluginViewHost;

/**
 * Supplies the app side's factories of the chat input panel: its plugin views and its cards.
 * An implementation is set on ImBizProvider.
 */
public interface BottomInputViewService {

    AbstractInputPluginCardFactory getInputPluginCardFactorySeller(Context context, InputPluginViewHost viewHost);

    AbstractInputPluginViewFactory getInputPluginViewFactorySeller(Context context, InputPluginViewHost viewHost);
}
