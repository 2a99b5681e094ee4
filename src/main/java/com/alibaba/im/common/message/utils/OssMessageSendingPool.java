/*
 * A process-wide registry of ids for media messages whose upload is in progress; an id being
 * present means sending continues, and its absence is read as cancelled or finished. Adds by
 * ImMessage use the cache id, while the ImMessage lookup and remove use the client id, so a
 * message matches only when those two ids are equal.
 */
package com.alibaba.im.common.message.utils;

import android.alibaba.openatm.model.ImMessage;

import java.util.ArrayList;
import java.util.List;

public class OssMessageSendingPool {

    /**
     * Kept free of duplicates by the contains check on add; lookups scan the whole list.
     */
    private final List<String> mPaasMessageIds = new ArrayList<>();

    private OssMessageSendingPool() {
    }

    public static final class InstanceHolder {
        static final OssMessageSendingPool sInstance = new OssMessageSendingPool();

        private InstanceHolder() {
        }
    }

    public static OssMessageSendingPool getPool() {
        return InstanceHolder.sInstance;
    }

    /**
     * Registers the message by its cache id; a null message is ignored.
     */
    public void addOssLocalMsgSending(ImMessage imMessage) {
        if (imMessage != null) {
            addPaasOssLocalMsgSending(imMessage.getCacheId());
        }
    }

    public void addPaasOssLocalMsgSending(String cacheId) {
        if (cacheId == null) {
            return;
        }
        if (!mPaasMessageIds.contains(cacheId)) {
            mPaasMessageIds.add(cacheId);
        }
    }

    /**
     * Uses the client id, and false is returned for a null message or a null id.
     */
    public boolean isOssLocalSending(ImMessage imMessage) {
        if (imMessage != null) {
            String clientId = imMessage.getClientId();
            if (clientId == null) {
                return false;
            }
            return mPaasMessageIds.contains(clientId);
        }
        return false;
    }

    /**
     * True when the id is absent, which covers a removed id and one never added; a null id returns
     * false.
     */
    public boolean checkPaasSendMediaCancel(String cacheId) {
        if (cacheId == null) {
            return false;
        }
        return !mPaasMessageIds.contains(cacheId);
    }

    /**
     * A null client id matches nothing, because null ids are never added.
     */
    public void removeOssLocalMsgSending(ImMessage imMessage) {
        if (imMessage != null) {
            String clientId = imMessage.getClientId();
            mPaasMessageIds.remove(clientId);
        }
    }

    public void removePaasOssLocalMsgSending(String cacheId) {
        if (cacheId == null) {
            return;
        }
        mPaasMessageIds.remove(cacheId);
    }

}
