/*
 * A process-wide registry of media messages whose OSS upload is running locally, kept as two id
 * lists split by message kind. PaasImMessage ids go in one list and the ids of all other messages
 * go in the WX list. A sender adds an id when its upload starts and removes it when the upload
 * ends or is dropped. The check...Cancel methods report true once an id is no longer present. The
 * pool also holds a key-to-URL map for uploaded video files, created on first use.
 */
package android.alibaba.im.common.message.utils;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.openim.model.PaasImMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地oss发送消息集合
 *
 */
public class OssMessageSendingPool {
    private List<String> mWxMessageIds = new ArrayList<String>();
    private List<String> mPaasMessageIds = new ArrayList<String>();
    /**
     * Volatile, so the double-checked lock in getPool hands other threads a fully built instance.
     */
    private static volatile OssMessageSendingPool sInstance;
    private Map<String,String> mVideoUploadFileUrlMap;

    private OssMessageSendingPool() {

    }

    /**
     * Creates the single instance lazily. The second null check inside the lock stops two threads
     * that both passed the first check from building two pools.
     */
    public static OssMessageSendingPool getPool() {
        if (sInstance == null) {
            synchronized (OssMessageSendingPool.class) {
                if (sInstance == null) {
                    sInstance = new OssMessageSendingPool();
                }

            }
        }

        return sInstance;
    }

    /**
     * Routes by type, using getCacheId as the key in both cases: a PaasImMessage goes to the PaaS
     * list and any other message goes to the WX list.
     */
    public void addOssLocalMsgSending(ImMessage message) {
        if (message instanceof PaasImMessage) {
            addPaasOssLocalMsgSending(message.getCacheId());
        } else {
            addWXOssLocalMsgSending(message.getCacheId());
        }
    }

    public void addPaasOssLocalMsgSending(String messageId) {
        if (messageId == null) {
            return;
        }
        // Duplicate ids are ignored, so a single remove clears an id however many times it was
        // added.
        if (!mPaasMessageIds.contains(messageId)) {
            mPaasMessageIds.add(messageId);
        }
    }

    public void removePaasOssLocalMsgSending(String messageId) {
        if (messageId == null) {
            return;
        }
        if (mPaasMessageIds != null) {
            mPaasMessageIds.remove(messageId);
        }
    }

    public void addWXOssLocalMsgSending(String messageId) {
        if (messageId == null) {
            return;
        }

        if (!mWxMessageIds.contains(messageId)) {
            mWxMessageIds.add(messageId);
        }
    }

    /**
     * Looks up a PaaS message by its client id and any other message by getId.
     */
    public void removeOssLocalMsgSending(ImMessage message) {
        if (message instanceof PaasImMessage) {
            String cacheClientId = message.getClientId();
            if (mPaasMessageIds != null) {
                mPaasMessageIds.remove(cacheClientId);
            }
        } else {
            removeWxOssLocalMsgSending(message.getId());
        }
    }

    public void removeWxOssLocalMsgSending(String messageId) {
        if (messageId == null) {
            return;
        }
        if (mWxMessageIds != null) {
            mWxMessageIds.remove(messageId);
        }
    }

    /**
     * True means the id is no longer in the PaaS list, and a null id gives false. For example,
     * after addPaasOssLocalMsgSending("m1") and then removePaasOssLocalMsgSending("m1"),
     * checkPaasSendMediaCancel("m1") is true.
     */
    public boolean checkPaasSendMediaCancel(String messageId) {
        if (messageId == null) {
            return false;
        }
        if (mPaasMessageIds != null) {
            return !mPaasMessageIds.contains(messageId);
        } else {
            return false;
        }
    }

    /**
     * Follows the same rule as the PaaS check, but against the WX list.
     */
    public boolean checkWXSendMediaCancel(String messageId) {
        if (messageId == null) {
            return false;
        }
        if (mWxMessageIds != null) {
            return !mWxMessageIds.contains(messageId);
        } else {
            return false;
        }
    }

    /**
     * Searches only the WX list, so an id held in the PaaS list gives false here.
     */
    public boolean isOssLocalSending(String messageId) {
        if (messageId == null) {
            return false;
        }
        return mWxMessageIds.contains(messageId);
    }

    /**
     * Checks the list that matches the message's kind, with the same keys that
     * removeOssLocalMsgSending uses; a null key gives false.
     */
    public boolean isOssLocalSending(ImMessage message) {
        if (message instanceof PaasImMessage) {
            String clientId = message.getClientId();
            if (clientId != null && mPaasMessageIds != null) {
                return mPaasMessageIds.contains(clientId);
            }
        } else {
            String messageId = message.getId();
            if (messageId != null && mWxMessageIds != null) {
                return mWxMessageIds.contains(messageId);
            }
        }

        return false;
    }

    /**
     * The map is created on the first put. Before that, remove does nothing and get returns null.
     */
    public void addVideoUploadFileUrl(String key, String value) {
        if (mVideoUploadFileUrlMap == null) {
            mVideoUploadFileUrlMap = new HashMap<String, String>();
        }
        mVideoUploadFileUrlMap.put(key, value);
    }

    public void removeVideoUploadFileUrl(String key) {
        if (mVideoUploadFileUrlMap != null) {
            mVideoUploadFileUrlMap.remove(key);
        }
    }

    public String getVideoUploadFileUrl(String key) {
        if (mVideoUploadFileUrlMap != null) {
            return mVideoUploadFileUrlMap.get(key);
        }
        return null;
    }

}
