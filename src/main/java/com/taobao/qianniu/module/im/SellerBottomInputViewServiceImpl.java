/*
 * Supplies the chat's bottom input area with seller factories: each call builds a new card
 * factory, or a new input-panel factory with the emoji, translation and voice panels of
 * InputPluginViewFactorySeller, bound to the given context and host.
 */
package com.taobao.qianniu.module.im;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.control.AbstractInputPluginCardFactory;
import com.alibaba.hermes.im.control.AbstractInputPluginViewFactory;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.service.BottomInputViewService;
import com.taobao.daldafen.module.im.ui.openim.cardInfo.InputPluginCardFactorySeller;

public class SellerBottomInputViewServiceImpl implements BottomInputViewService {
    @NonNull
    @Override
    public AbstractInputPluginCardFactory getInputPluginCardFactorySeller(Context context, InputPluginViewHost viewHelper) {
        return new InputPluginCardFactorySeller(context, viewHelper);
    }

    @NonNull
    @Override
    public AbstractInputPluginViewFactory getInputPluginViewFactorySeller(Context context, InputPluginViewHost viewHelper) {
        return new InputPluginViewFactorySeller(context, viewHelper);
    }
}
