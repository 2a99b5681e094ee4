// Stand-in for the OpenIM (mobileim) SDK: IXExpressionPkg, the expression-package plugin's kit.
package com.alibaba.mobileim.xplugin.expressionpkg.interfacex;

public interface IXExpressionPkg {
    /** Adds the image of a message to the user's own expressions; the result comes through the callback. */
    default void saveCustomExpressions(android.app.Activity activity, Object account,
                                       com.alibaba.mobileim.conversation.YWMessage message,
                                       com.alibaba.mobileim.channel.event.IWxCallback callback) {
        if (callback != null) callback.onError(0, "expression package plugin not available");
    }
}
