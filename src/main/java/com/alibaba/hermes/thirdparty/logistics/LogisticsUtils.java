/*
 * Handles the chat input's address-inquiry action. It asks the backend which carrier applies to
 * this buyer chat, then either offers a carrier choice dialog or opens the address chooser.
 * handleAddressInquiryItemClick shows a loading dialog and runs the query off the main thread,
 * bound to the activity. On success or error it dismisses the dialog, routes the user, and reports
 * a monitoring event. Failures fall back to the address chooser, except a context that is not a
 * FragmentActivity, which only reports and returns.
 */
package com.alibaba.hermes.thirdparty.logistics;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.util.UiUtils;
import com.alibaba.hermes.thirdparty.logistics.pojo.LogisticsMenuItem;
import com.alibaba.hermes.thirdparty.logistics.ui.LogisticsChooseBottomDialog;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

public class LogisticsUtils {
    //display address choose form
    private static void displayAddressChooser(InputPluginViewHost inputPluginViewHost) {
        inputPluginViewHost.displayAddressChooser(2013, null, "inquiry");
    }


    public static void handleAddressInquiryItemClick(Context context, InputPluginViewHost inputPluginViewHost) {
        String selfAliId = inputPluginViewHost.getSelfAliId();
        // Binding the async call and showing the dialog both need a FragmentActivity; any other
        // context logs QueryCarrierForBuyerChatFailed and shows nothing.
        if (!(context instanceof FragmentActivity)) {
            ImUtils.monitorUT("QueryCarrierForBuyerChatFailed", new TrackMap("selfAliId", selfAliId));
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;

        UiUtils.showDialogLoading(context);
        // The query runs on the network thread through fireNetworkAsync, and both callbacks
        // dismiss the loading dialog before routing.
        Async.on(activity, () -> {
            return BizChat.getInstance().queryCarrierForBuyerChat(selfAliId, inputPluginViewHost.getTargetAliId());
        }).success((result) -> {
            UiUtils.dismissDialogLoading(context);
            // Only a non-null result whose type is exactly "Maersk" gets the choice dialog; null
            // or any other type goes straight to the address chooser.
            if (result != null && "Maersk".equals(result.type)) {
                showChooseBottomDialog(activity, result, inputPluginViewHost);
            } else {
                displayAddressChooser(inputPluginViewHost);
            }
            // The reported result is the carrier type, or null when there was no result.
            ImUtils.monitorUT("QueryCarrierForBuyerChatSuccess", new TrackMap("selfAliId", selfAliId).addMap("result", (result != null ? result.type : null)));
        }).error((exception) -> {
            UiUtils.dismissDialogLoading(context);
            displayAddressChooser(inputPluginViewHost);
            ImUtils.monitorUT("QueryCarrierForBuyerChatError", new TrackMap("selfAliId", selfAliId).addMap("error", exception.getMessage()));
        }).fireNetworkAsync();
    }

    /**
     * Any exception while building or showing the dialog is rethrown in debug builds. Otherwise
     * the user gets the address chooser and the error message is reported.
     */
    private static void showChooseBottomDialog(FragmentActivity activity, LogisticsMenuItem item, InputPluginViewHost inputPluginViewHost) {
        try {
            LogisticsChooseBottomDialog dialog = LogisticsChooseBottomDialog.newInstance();
            dialog.setOnSelectIedListener((type) -> {
                // type 1 opens the carrier's page
                if (type == 1) {
                    Router.getInstance().getRouteApi().jumpPage(activity, item.url);
                } else {
                    displayAddressChooser(inputPluginViewHost);
                }
                BusinessTrackInterface.getInstance().onClickEvent("Chat", "SelectItem", new TrackMap("type", type));
            });
            dialog.show(activity.getSupportFragmentManager(), "LogisticsChooseBottomDialog");
        } catch (Exception e) {
            if (ImDebug.debug()) {
                throw e;
            } else {
                displayAddressChooser(inputPluginViewHost);
                ImUtils.monitorUT("LogisticsChooseBottomDialogShowError", new TrackMap("error", e.getMessage()));
            }
        }
    }
}
