/*
 * Adapts the power-message bridge's dispatcher interface to PowerMsgPlugin: decoded wrappers go to
 * the plugin, raw strings go to MsgDispatchHelper.
 */
package com.alibaba.android.darkportal.live;

import com.alibaba.android.powermsgbridge.IDataDispatcher;
import com.alibaba.android.powermsgbridge.IcbuMsgWrapper;
import com.alibaba.android.powermsgbridge.MsgDispatchHelper;

public final class PowerMsgDispatcher implements IDataDispatcher {

    public final PowerMsgPlugin plugin;

    public PowerMsgDispatcher(PowerMsgPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onDispatch(IcbuMsgWrapper wrapper) {
        // Goes through the static helper because onWrapperMessage is private to the plugin.
        PowerMsgPlugin.deliverMessage(plugin, wrapper);
    }

    @Override
    public void onRawDataDispatch(String s) {
        MsgDispatchHelper.dispatch(this, s);
    }
}
