/*
 * Stores push notifications for the current owner and reads them back, converting between the
 * AMPPushNotify API model and the AmpNotifyDBModel row with AmpSdkUtil. Reading a list also prunes
 * it: rows failing isValid are collected during the scan and removed from storage in one call
 * afterwards.
 */
package com.taobao.tao.amp.service;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpContext;
import com.taobao.tao.amp.datasource.MessageNotifyDataSource;
import com.taobao.tao.amp.db.model.AmpNotifyDBModel;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.wireless.amp.im.api.model.AMPPushNotify;
import com.taobao.wireless.amp.im.api.model.BaseNotify;

import java.util.ArrayList;
import java.util.List;

public class MessageNotifyService {
    private static final String TAG = "amp_sdk:MessageNotifyService";

    private AmpContext ampContext;

    private MessageNotifyDataSource notifyDataSource;

    static {
        ReportUtil.by(-639971446);
    }

    public MessageNotifyService(AmpContext ampContext) {
        notifyDataSource = new MessageNotifyDataSource();
        this.ampContext = ampContext;
    }

    /**
     * Only AMPPushNotify instances are converted and saved; null or any other BaseNotify subtype
     * returns false without touching storage.
     */
    public boolean saveNotify(BaseNotify notify) {
        if (notify == null) {
            return false;
        }

        if (notify instanceof AMPPushNotify) {
            AmpNotifyDBModel model = AmpSdkUtil.toNotifyDBModel((AMPPushNotify) notify);
            return notifyDataSource.saveNotify(model);
        }

        return false;
    }


    /**
     * Always returns a list, empty when the source returns null or nothing is valid. Valid rows
     * that AmpSdkUtil.toPushNotify turns into null are skipped but stay stored.
     */
    public List<BaseNotify> getNotifyList(AmpNotifyDBModel.NotifyClassType notifyClassType) {
        List<AmpNotifyDBModel> notifys = notifyDataSource.getNotifyList(ampContext.getCurrentOwnerId(), notifyClassType, 0);

        List<String> removeCodes = new ArrayList<String>();
        List<BaseNotify> resNotifys = new ArrayList<BaseNotify>();
        if (notifys != null) {
            for (AmpNotifyDBModel notify : notifys) {
                if (notify == null) {
                    continue;
                }

                if (!notify.isValid()) {
                    removeCodes.add(notify.getCode());
                } else {
                    AMPPushNotify pushNotify = AmpSdkUtil.toPushNotify(notify);
                    if (pushNotify != null) {
                        resNotifys.add((BaseNotify) pushNotify);
                    }
                }
            }
        }

        // Removal runs after the loop and only when something was invalid, so the list being
        // scanned is never changed mid-iteration.
        if (!removeCodes.isEmpty()) {
            notifyDataSource.removeNotifies(ampContext.getCurrentOwnerId(), notifyClassType, removeCodes);
        }

        return resNotifys;
    }


    /**
     * Removes by code under the NONE class type rather than a specific class.
     */
    public boolean removeNotify(String code) {
        return notifyDataSource.removeNotify(ampContext.getCurrentOwnerId(), AmpNotifyDBModel.NotifyClassType.NONE, code);
    }

}
