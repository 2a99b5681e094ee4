package com.alibaba.hermes.im.control.translate;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.app.Application;
import android.content.Context;

import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Turns on the translation of received messages, once, for buyers whose country takes part in
 * the translation experiment: for a buyer who already chats, when a message from the other party
 * arrives; for a new buyer, when a one-to-one chat shows a message from the other party. A buyer
 * who turned translation on or off keeps that choice, because each way of opening it is used only
 * once per account (the flags are kept by the receive translate manager).
 */
public class BuyerTranslateAutoOpenHelper {

    private static final String TAG = "BuyerTranslateAutoOpen";

    /**
     * Accounts already checked in this process, so that the settings are read once per account.
     */
    private static final Set<String> sCheckedAccounts = new HashSet<>();

    public static synchronized void resetForLogout() {
        sCheckedAccounts.clear();
    }

    public static void triggerForOldBuyerOnMessageReceive(Application app, String selfAliId, ImMessage message) {
        if (!ImUtils.buyerApp() || message == null || ImUtils.messageSentByMySelf(message, selfAliId)) {
            return;
        }
        if (!markChecked(selfAliId + "_old")) {
            return;
        }
        TranslateManager.ReceiveTranslateManager manager =
                TranslateManagerFactory.defaultManager(selfAliId).getReceiveTranslateManager();
        if (manager.getHitExperimentCountry() && !manager.isReceiveTranslationEnable()
                && !manager.getOldBuyerApac8AutoOpened()) {
            manager.setReceiveTranslationEnable(true, true);
            manager.setOldBuyerApac8AutoOpened(true);
            ImLog.dMsg(TAG, "receive translation opened for buyer on message receive");
        }
    }

    public static void triggerForNewBuyerOnRender(Context context, String selfAliId, PresenterChat presenterChat,
                                                  ImTarget target, boolean isTribe, boolean nextMessageMine) {
        if (!ImUtils.buyerApp() || isTribe || nextMessageMine) {
            return;
        }
        if (!markChecked(selfAliId + "_new")) {
            return;
        }
        TranslateManager.ReceiveTranslateManager manager =
                TranslateManagerFactory.defaultManager(selfAliId).getReceiveTranslateManager();
        if (manager.getHitExperimentCountry() && !manager.isReceiveTranslationEnable()
                && !manager.getBuyerReceiveTranslateAutoOpen()) {
            manager.setReceiveTranslationEnable(true, true);
            manager.setBuyerReceiveTranslateAutoOpen(true);
            ImLog.dMsg(TAG, "receive translation opened for new buyer on render");
        }
    }

    private static synchronized boolean markChecked(String key) {
        return sCheckedAccounts.add(key);
    }
}
