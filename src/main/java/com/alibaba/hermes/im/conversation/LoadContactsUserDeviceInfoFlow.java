/*
 * Preloads one contact's device info from memory, then the DB, then the network. A memory entry
 * that has not expired finishes at once; otherwise the DB is read on the DB async path, and a row
 * that has not expired is copied into memory. With no such row, the network fetch runs, and its
 * result, or an empty object when it returns null, is saved with a new 30-day expiry in memory and
 * DB. Status 2 marks completion and 4 failure, including an empty target id.
 */
package com.alibaba.hermes.im.conversation;

import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.ContactUserDeviceInfo;
import com.alibaba.openatm.util.ImLog;

/**
 * 加载联系人设备信息
 */
public class LoadContactsUserDeviceInfoFlow extends AbstractConversationFlow {
    private final String mTargetAliId;

    public LoadContactsUserDeviceInfoFlow(String targetAliId) {
        mTargetAliId = targetAliId;
    }

    private void preLoadUserDeviceInfo() {
        ContactUserDeviceInfo contactUserDeviceInfo = ConversationRelationManager.getInstance().getUserDeviceInfoFromMemory(mTargetAliId);
        // An entry whose expiredTime equals the current time counts as expired, because the check
        // uses <=; the same rule applies to the DB row below.
        if (contactUserDeviceInfo == null || contactUserDeviceInfo.expiredTime <= System.currentTimeMillis()) {
            Async.on(() -> {
                ContactUserDeviceInfo contactUserDeviceInfoFromDB = ConversationRelationManager.getInstance().getUserDeviceInfoFromDB(mTargetAliId);
                if (contactUserDeviceInfoFromDB == null || contactUserDeviceInfoFromDB.expiredTime <= System.currentTimeMillis()) {
                    return null;
                }
                // The stored expiry is kept, so the memory entry expires at the same time as the
                // DB row.
                ConversationRelationManager.getInstance().saveUserDeviceInfoToMemory(mTargetAliId, contactUserDeviceInfoFromDB);
                if (ImLog.debug()) {
                    ImLog.d("PreLoadFlow", "preLoadUserDeviceInfo Async has DB Cache, ignore.");
                }
                return contactUserDeviceInfoFromDB;
            }).success(info -> {
                if (info != null) {
                    LoadContactsUserDeviceInfoFlow.this.callback(2);
                } else {
                    // Nested in the DB step's success handler, so the network call starts only
                    // after the DB step found nothing usable, and it runs on the network async
                    // path.
                    Async.on(() -> BizChat.getInstance().getContactUserDeviceInfo(mTargetAliId)).success(info1 -> {
                        if (info1 == null) {
                            // An empty object is stored instead of null so saveUserDeviceInfo can
                            // stamp expiredTime, and a contact with no info is not fetched again
                            // until that expiry passes.
                            info1 = new ContactUserDeviceInfo();
                        }

                        ConversationRelationManager.getInstance().saveUserDeviceInfo(mTargetAliId, info1);

                        // 本流程执行完成
                        LoadContactsUserDeviceInfoFlow.this.callback(2);
                    }).error(e -> {
                        // 本流程执行失败
                        LoadContactsUserDeviceInfoFlow.this.callback(4);
                    }).fireNetworkAsync();
                }
            }).error(e -> {
                // 本流程执行失败
                LoadContactsUserDeviceInfoFlow.this.callback(4);
            }).fireDbAsync();
        } else {
            if (ImLog.debug()) {
                ImLog.d("PreLoadFlow", "preLoadUserDeviceInfo has Mem Cache, ignore.");
            }
            // 本流程执行完成
            callback(2);
        }
    }

    @Override
    public void handle(IConversationHandleCallback callback) {
        super.handle(callback);
        if (TextUtils.isEmpty(mTargetAliId)) {
            callback(4);
            return;
        }

        preLoadUserDeviceInfo();
    }
}
