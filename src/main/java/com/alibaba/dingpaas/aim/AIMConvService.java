/*
 * Declares the conversation service API as abstract methods that all return void, so every outcome
 * reaches the caller through listener callbacks. CppProxy is the concrete form. It holds a nonzero
 * handle to a native object and implements each method by passing that handle, plus the unchanged
 * arguments, to a matching private native method. The handle is released through nativeDestroy at
 * most once, guarded by an atomic flag. That release comes either from an explicit
 * djinniPrivateDestroy call or from the garbage collector finalizing the proxy.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 会话服务
 */
public abstract class AIMConvService {
    /**
     * 根据会话 id 获取一组会话信息
     *
     * @param cids
     * @param listener
     */
    public abstract void getConversations(ArrayList<String> cids, AIMConvGetConvListener listener);

    /**
     * 创建单聊会话
     *
     * @param param
     * @param listener
     * @param extensionMap
     */
    public abstract void createSingleConversation(AIMConvCreateSingleConvParam param, AIMConvCreateSingleConvListener listener, HashMap<String, String> extensionMap);

    /**
     * 根据单聊 id 获取一组单聊会话信息
     *
     * @param userdId
     * @param listener
     */
    public abstract void getSingleConversations(DPSUserId userdId, AIMConvGetConvListener listener);

    /**
     * 根据单聊 id 查询一组单聊会话信息
     *
     * @param userIds
     * @param listener
     */
    public abstract void getSingleConversationsWithUserIds(ArrayList<DPSUserId> userIds, AIMConvGetConvListener listener);

    /**
     * 查询会话
     *
     * @param cid
     * @param listener
     */
    public abstract void getConversation(String cid, AIMConvGetSingleConvListener listener);

    /**
     * 分页查询会话列表
     *
     * @param timestamp
     * @param count
     * @param listener
     */
    public abstract void listConversations(long timestamp, int count, AIMConvListConvListener listener);

    /**
     * 设置会话置顶
     *
     * @param cid
     * @param top
     * @param listener
     */
    public abstract void setTop(String cid, boolean top, AIMConvSetTopListener listener);

    /**
     * 改变 Top 状态，并传入相应的 Top 时间戳
     *
     * @param cid
     * @param top
     * @param timeStamp
     * @param listener
     */
    public abstract void setTopWithTimeStamp(String cid, boolean top, HashMap<String, String> timeStamp, AIMConvSetTopListener listener);

    /**
     * 本地查询会话信息
     *
     * @param cids     要查询的会话 id 数组
     * @param listener
     */
    public abstract void getLocalConversations(ArrayList<String> cids, AIMConvGetConvListener listener);

    /**
     * 远程查询会话信息
     *
     * @param cids     要查询的会话 id 数组
     * @param listener
     */
    public abstract void getRemoteConversations(ArrayList<String> cids, AIMConvGetConvListener listener);

    /**
     * 更新会话草稿
     *
     * @param cid
     * @param draftMsg
     * @param listener
     */
    public abstract void updateDraftMessage(String cid, String draftMsg, AIMConvServiceCompleteListener listener);

    /**
     * 隐藏单条会话
     *
     * @param cid
     * @param listener
     */
    public abstract void hide(String cid, AIMConvServiceCompleteListener listener);

    /**
     * 批量隐藏会话
     *
     * @param cids
     * @param listener
     */
    public abstract void hideBatch(ArrayList<String> cids, AIMConvServiceCompleteListener listener);

    /**
     * 隐藏所有会话
     *
     * @param listener
     */
    public abstract void hideAll(AIMConvServiceCompleteListener listener);

    /**
     * 将指定的会话清空
     *
     * @param cid
     * @param listener
     */
    public abstract void clear(String cid, AIMConvServiceCompleteListener listener);

    /**
     * 将指定的会话静音
     *
     * @param cid
     * @param mute
     * @param listener
     */
    public abstract void mute(String cid, boolean mute, AIMConvServiceCompleteListener listener);

    /**
     * 更新会话输入状态
     *
     * @param cid
     * @param toUserId
     * @param command
     * @param message
     * @param listener
     */
    public abstract void updateTypingStatus(String cid, DPSUserId toUserId, AIMConvTypingCommand command, AIMConvTypingMessageContent message, AIMConvServiceCompleteListener listener);

    /**
     * 从本地数据库移除会话
     *
     * @param cid      要移除的会话 id
     * @param listener
     */
    public abstract void removeLocalConversation(String cid, AIMConvServiceCompleteListener listener);

    /**
     * 导入一批会话数据
     *
     * @param conversations
     * @param listener
     */
    public abstract void importConversations(ArrayList<AIMConversation> conversations, AIMConvServiceCompleteListener listener);

    /**
     * 清除所有会话的小红点
     *
     * @param listener
     */
    public abstract void clearAllConvsRedPoint(AIMConvServiceCompleteListener listener);

    /**
     * 获取本地的子会话
     *
     * @param entranceCid
     * @param offset
     * @param pageCount
     * @param listener
     */
    public abstract void listLocalSubConversationsByEntranceCid(String entranceCid, long offset, int pageCount, AIMConvGetConvListener listener);

    /**
     * 获取远程的子会话
     * @param entranceCid
     * @param offset
     * @param pageCount
     * @param listener
     */
    public abstract void getRemoteSubConversationsByEntranceCid(String entranceCid, long offset, int pageCount, AIMConvGetConvWithParamListener listener);

    /**
     * 查询当前会话是否正常
     *
     * @param cid
     * @param listener
     */
    public abstract void isConversationActive(String cid, AIMQueryConvActiveStateListener listener);

    /**
     * 将各个子会话清除小红点
     *
     * @param entranceCid
     * @param cid
     * @param listener
     */
    public abstract void clearRedPoint(String entranceCid, String cid, AIMConvServiceCompleteListener listener);

    /**
     * 将会话对应的小红点清除，具体看传入的 option 选项
     *
     * @param entrance
     * @param cid
     * @param updateEntranceConv
     * @param listener
     */
    public abstract void clearRedPointWithOption(String entrance, String cid, boolean updateEntranceConv, AIMConvServiceCompleteListener listener);

    /**
     * 同步活跃的会话 id
     *
     * @param cid
     */
    public abstract void setActiveCid(String cid);

    /**
     * 更新本地扩展
     *
     * @param cid
     * @param extension
     * @param listener
     */
    public abstract void updateLocalExtension(String cid, HashMap<String, String> extension, AIMConvServiceCompleteListener listener);

    /**
     * 批量更新本地扩展
     *
     * @param extension
     * @param listener
     */
    public abstract void bulkUpdateLocalExtensionByKeys(HashMap<String, HashMap<String, String>> extension, AIMConvServiceCompleteListener listener);

    /**
     * 更新本地扩展指定的 key
     *
     * @param cid
     * @param extension
     * @param listener
     */
    public abstract void updateLocalExtensionByKeys(String cid, HashMap<String, String> extension, AIMConvServiceCompleteListener listener);

    /**
     * 解析会话的更新数据，返回会话列表
     *
     * @param data
     * @param listener
     */
    public abstract void parseConvListData(byte [] data, AIMConvGetConvListener listener);

    /**
     * 分页读取本地数据库，返回所有会话状态的会话
     *
     * @param offset
     * @param pageCount
     * @param listener
     */
    public abstract void listAllStatusLocalConvs(int offset, int pageCount, AIMConvGetConvListener listener);

    /**
     * 根据会话 id 分页读取本地数据库的会话
     *
     * @param cid
     * @param pageCount
     * @param listener
     */
    public abstract void listLocalConversationsWithCid(String cid, int pageCount, AIMConvGetConvListener listener);

    /**
     * 分页读取本地数据库的会话
     *
     * @param offset
     * @param pageCount
     * @param listener
     */
    public abstract void listLocalConversationsWithOffset(int offset, int pageCount, AIMConvGetConvListener listener);

    /**
     * 添加会话列表的监听器
     *
     * @param listener
     */
    public abstract void addConvListListener(AIMConvListListener listener);

    /**
     * 删除会话列表的监听器
     *
     * @param listener
     */
    public abstract void removeConvListListener(AIMConvListListener listener);

    /**
     * 删除所有会话列表的监听器
     */
    public abstract void removeAllConvListListener();

    /**
     * 添加会话的监听器
     *
     * @param listener
     */
    public abstract void addConvChangeListener(AIMConvChangeListener listener);

    /**
     * 删除会话的监听器
     *
     * @param listener
     */
    public abstract void removeConvChangeListener(AIMConvChangeListener listener);

    /**
     * 删除所有会话的监听器
     */
    public abstract void removeAllConvChangeListener();

    /**
     * Java side of a native-backed object. All conversation state lives behind nativeRef, and the
     * class itself keeps only that handle and the destroyed flag. Because the class is final,
     * subclassing cannot change how it forwards calls.
     */
    public static final class CppProxy extends AIMConvService
    {
        /**
         * Opaque native handle, fixed for the proxy's lifetime and passed as the first argument to
         * every native call. The constructor guarantees it is never zero.
         */
        private final long nativeRef;
        /**
         * Starts false and flips to true exactly once. Because getAndSet is atomic, only one
         * caller sees false, even if an explicit destroy and finalization run on different
         * threads.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Private, so no other Java class can construct a proxy directly, and nothing in this
         * class calls it either.
         */
        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected up front with a RuntimeException, so no proxy ever holds a
            // zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Releases the native object. The first call sees false from getAndSet and calls
         * nativeDestroy; every later call, including the one from finalize, sees true and does
         * nothing. Example: calling this twice and then letting the proxy be finalized issues
         * nativeDestroy once.
         */
        public void djinniPrivateDestroy()
        {
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }

        /**
         * Fallback for proxies that were never destroyed explicitly: finalization by the collector
         * still releases the native object.
         */
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // The native release runs before super.finalize. If the explicit path already ran, the
            // atomic flag turns this call into a no-op.
            djinniPrivateDestroy();
            super.finalize();
        }

        /**
         * Every override below follows one pattern. It reads nativeRef and hands it, with the
         * caller's arguments in the same order, to the paired native method. No argument is
         * checked or copied in Java, and any result reaches the caller only through the listener.
         */
        @Override
        public void getConversations(ArrayList<String> cids, AIMConvGetConvListener listener)
        {
            getConversationsNative(this.nativeRef, cids, listener);
        }
        /**
         * Each native counterpart takes the handle as _nativeRef first, and the rest of its
         * parameter list mirrors the public signature. Renaming the method or changing its
         * parameter types changes the JNI entry point that the native library must provide.
         */
        private native void getConversationsNative(long _nativeRef, ArrayList<String> cids, AIMConvGetConvListener listener);

        @Override
        public void createSingleConversation(AIMConvCreateSingleConvParam param, AIMConvCreateSingleConvListener listener, HashMap<String, String> extensionMap)
        {
            // The listener and the extension map are forwarded in the order the abstract method
            // declares them, listener before extensionMap.
            createSingleConversationNative(this.nativeRef, param, listener, extensionMap);
        }
        private native void createSingleConversationNative(long _nativeRef, AIMConvCreateSingleConvParam param, AIMConvCreateSingleConvListener listener, HashMap<String, String> extensionMap);

        @Override
        public void getSingleConversations(DPSUserId userdId, AIMConvGetConvListener listener)
        {
            // The parameter keeps the spelling userdId from the abstract declaration. Only one
            // user id is passed here, unlike the list form that follows.
            getSingleConversationsNative(this.nativeRef, userdId, listener);
        }
        private native void getSingleConversationsNative(long _nativeRef, DPSUserId userdId, AIMConvGetConvListener listener);

        @Override
        public void getSingleConversationsWithUserIds(ArrayList<DPSUserId> userIds, AIMConvGetConvListener listener)
        {
            // List form of the single-user lookup. The whole ArrayList is handed over as one
            // argument rather than iterated here.
            getSingleConversationsWithUserIdsNative(this.nativeRef, userIds, listener);
        }
        private native void getSingleConversationsWithUserIdsNative(long _nativeRef, ArrayList<DPSUserId> userIds, AIMConvGetConvListener listener);

        @Override
        public void getConversation(String cid, AIMConvGetSingleConvListener listener)
        {
            // The single-conversation lookup reports through its own listener type, distinct from
            // the list listener used by getConversations.
            getConversationNative(this.nativeRef, cid, listener);
        }
        private native void getConversationNative(long _nativeRef, String cid, AIMConvGetSingleConvListener listener);

        @Override
        public void listConversations(long timestamp, int count, AIMConvListConvListener listener)
        {
            // timestamp and count go through unchanged as long and int. Nothing in Java clamps
            // count or validates timestamp; paging is decided natively.
            listConversationsNative(this.nativeRef, timestamp, count, listener);
        }
        private native void listConversationsNative(long _nativeRef, long timestamp, int count, AIMConvListConvListener listener);

        @Override
        public void setTop(String cid, boolean top, AIMConvSetTopListener listener)
        {
            // Plain top toggle. The timestamped variant below adds a String-to-String map rather
            // than a numeric time.
            setTopNative(this.nativeRef, cid, top, listener);
        }
        private native void setTopNative(long _nativeRef, String cid, boolean top, AIMConvSetTopListener listener);

        @Override
        public void setTopWithTimeStamp(String cid, boolean top, HashMap<String, String> timeStamp, AIMConvSetTopListener listener)
        {
            // timeStamp is a HashMap, not a long, and is passed as the caller gave it.
            setTopWithTimeStampNative(this.nativeRef, cid, top, timeStamp, listener);
        }
        private native void setTopWithTimeStampNative(long _nativeRef, String cid, boolean top, HashMap<String, String> timeStamp, AIMConvSetTopListener listener);

        @Override
        public void getLocalConversations(ArrayList<String> cids, AIMConvGetConvListener listener)
        {
            // Local and remote lookups share the same argument shape and listener type; only the
            // native entry point differs.
            getLocalConversationsNative(this.nativeRef, cids, listener);
        }
        private native void getLocalConversationsNative(long _nativeRef, ArrayList<String> cids, AIMConvGetConvListener listener);

        @Override
        public void getRemoteConversations(ArrayList<String> cids, AIMConvGetConvListener listener)
        {
            // Same forwarding as the local lookup above, through the remote native entry point.
            getRemoteConversationsNative(this.nativeRef, cids, listener);
        }
        private native void getRemoteConversationsNative(long _nativeRef, ArrayList<String> cids, AIMConvGetConvListener listener);

        @Override
        public void updateDraftMessage(String cid, String draftMsg, AIMConvServiceCompleteListener listener)
        {
            // draftMsg is forwarded as is, and the completion listener reports only that the
            // operation finished.
            updateDraftMessageNative(this.nativeRef, cid, draftMsg, listener);
        }
        private native void updateDraftMessageNative(long _nativeRef, String cid, String draftMsg, AIMConvServiceCompleteListener listener);

        @Override
        public void hide(String cid, AIMConvServiceCompleteListener listener)
        {
            // The three hide variants differ only in scope: one cid here, a list of cids in
            // hideBatch, and no cid at all in hideAll.
            hideNative(this.nativeRef, cid, listener);
        }
        private native void hideNative(long _nativeRef, String cid, AIMConvServiceCompleteListener listener);

        @Override
        public void hideBatch(ArrayList<String> cids, AIMConvServiceCompleteListener listener)
        {
            // The list is passed whole; an empty or null list reaches native code without any
            // Java-side check.
            hideBatchNative(this.nativeRef, cids, listener);
        }
        private native void hideBatchNative(long _nativeRef, ArrayList<String> cids, AIMConvServiceCompleteListener listener);

        @Override
        public void hideAll(AIMConvServiceCompleteListener listener)
        {
            // Takes only the completion listener, since no conversation ids are involved.
            hideAllNative(this.nativeRef, listener);
        }
        private native void hideAllNative(long _nativeRef, AIMConvServiceCompleteListener listener);

        @Override
        public void clear(String cid, AIMConvServiceCompleteListener listener)
        {
            // Forwards the cid and completion listener unchanged.
            clearNative(this.nativeRef, cid, listener);
        }
        private native void clearNative(long _nativeRef, String cid, AIMConvServiceCompleteListener listener);

        @Override
        public void mute(String cid, boolean muted, AIMConvServiceCompleteListener listener)
        {
            // The parameter is named muted here but mute in the abstract declaration; Java ignores
            // parameter names when matching overrides, so both refer to the same flag.
            muteNative(this.nativeRef, cid, muted, listener);
        }
        private native void muteNative(long _nativeRef, String cid, boolean muted, AIMConvServiceCompleteListener listener);

        @Override
        public void updateTypingStatus(String cid, DPSUserId toUserId, AIMConvTypingCommand command, AIMConvTypingMessageContent message, AIMConvServiceCompleteListener listener)
        {
            // Five arguments are forwarded in declaration order. command and message cross to
            // native code as objects, with no conversion done in Java.
            updateTypingStatusNative(this.nativeRef, cid, toUserId, command, message, listener);
        }
        private native void updateTypingStatusNative(long _nativeRef, String cid, DPSUserId toUserId, AIMConvTypingCommand command, AIMConvTypingMessageContent message, AIMConvServiceCompleteListener listener);

        @Override
        public void removeLocalConversation(String cid, AIMConvServiceCompleteListener listener)
        {
            // Forwards a single cid; the completion listener is the only feedback.
            removeLocalConversationNative(this.nativeRef, cid, listener);
        }
        private native void removeLocalConversationNative(long _nativeRef, String cid, AIMConvServiceCompleteListener listener);

        @Override
        public void importConversations(ArrayList<AIMConversation> conversations, AIMConvServiceCompleteListener listener)
        {
            // The whole list of conversations is passed across in one native call.
            importConversationsNative(this.nativeRef, conversations, listener);
        }
        private native void importConversationsNative(long _nativeRef, ArrayList<AIMConversation> conversations, AIMConvServiceCompleteListener listener);

        @Override
        public void clearAllConvsRedPoint(AIMConvServiceCompleteListener listener)
        {
            // Takes only the completion listener and applies to all conversations at once.
            clearAllConvsRedPointNative(this.nativeRef, listener);
        }
        private native void clearAllConvsRedPointNative(long _nativeRef, AIMConvServiceCompleteListener listener);

        @Override
        public void listLocalSubConversationsByEntranceCid(String entranceCid, long offset, int pageCount, AIMConvGetConvListener listener)
        {
            // Here offset is a long and pageCount an int, whereas listAllStatusLocalConvs and
            // listLocalConversationsWithOffset take an int offset. Changing these types changes
            // the native signature.
            listLocalSubConversationsByEntranceCidNative(this.nativeRef, entranceCid, offset, pageCount, listener);
        }
        private native void listLocalSubConversationsByEntranceCidNative(long _nativeRef, String entranceCid, long offset, int pageCount, AIMConvGetConvListener listener);

        @Override
        public void getRemoteSubConversationsByEntranceCid(String entranceCid, long offset, int pageCount, AIMConvGetConvWithParamListener listener)
        {
            // The remote variant reports through AIMConvGetConvWithParamListener rather than the
            // plain AIMConvGetConvListener used by the local one.
            getRemoteSubConversationsByEntranceCidNative(this.nativeRef, entranceCid, offset, pageCount, listener);
        }
        private native void getRemoteSubConversationsByEntranceCidNative(long _nativeRef, String entranceCid, long offset, int pageCount, AIMConvGetConvWithParamListener listener);

        @Override
        public void isConversationActive(String cid, AIMQueryConvActiveStateListener listener)
        {
            // The cid's state comes back through AIMQueryConvActiveStateListener, not a return
            // value.
            isConversationActiveNative(this.nativeRef, cid, listener);
        }
        private native void isConversationActiveNative(long _nativeRef, String cid, AIMQueryConvActiveStateListener listener);

        @Override
        public void clearRedPoint(String entranceCid, String cid, AIMConvServiceCompleteListener listener)
        {
            // Both entranceCid and cid are forwarded; the option variant below adds the
            // updateEntranceConv flag.
            clearRedPointNative(this.nativeRef, entranceCid, cid, listener);
        }
        private native void clearRedPointNative(long _nativeRef, String entranceCid, String cid, AIMConvServiceCompleteListener listener);

        @Override
        public void clearRedPointWithOption(String entrance, String cid, boolean updateEntranceConv, AIMConvServiceCompleteListener listener)
        {
            // The updateEntranceConv flag is passed as a primitive boolean alongside the two ids.
            clearRedPointWithOptionNative(this.nativeRef, entrance, cid, updateEntranceConv, listener);
        }
        private native void clearRedPointWithOptionNative(long _nativeRef, String entrance, String cid, boolean updateEntranceConv, AIMConvServiceCompleteListener listener);

        /**
         * One of three methods with no listener argument, together with removeAllConvListListener
         * and removeAllConvChangeListener, so the caller gets no completion signal from it.
         */
        @Override
        public void setActiveCid(String cid)
        {
            setActiveCidNative(this.nativeRef, cid);
        }
        private native void setActiveCidNative(long _nativeRef, String cid);

        @Override
        public void updateLocalExtension(String cid, HashMap<String, String> extension, AIMConvServiceCompleteListener listener)
        {
            // The three extension updates differ in shape: one cid with a map, one cid with a map
            // keyed for partial update, or a bulk map keyed by cid.
            updateLocalExtensionNative(this.nativeRef, cid, extension, listener);
        }
        private native void updateLocalExtensionNative(long _nativeRef, String cid, HashMap<String, String> extension, AIMConvServiceCompleteListener listener);

        @Override
        public void bulkUpdateLocalExtensionByKeys(HashMap<String, HashMap<String, String>> extension, AIMConvServiceCompleteListener listener)
        {
            // Nested map: the outer key and inner map are handed over together in a single call.
            bulkUpdateLocalExtensionByKeysNative(this.nativeRef, extension, listener);
        }
        private native void bulkUpdateLocalExtensionByKeysNative(long _nativeRef, HashMap<String, HashMap<String, String>> extension, AIMConvServiceCompleteListener listener);

        @Override
        public void updateLocalExtensionByKeys(String cid, HashMap<String, String> extension, AIMConvServiceCompleteListener listener)
        {
            // Same arguments as updateLocalExtension, routed to a separate native entry point.
            updateLocalExtensionByKeysNative(this.nativeRef, cid, extension, listener);
        }
        private native void updateLocalExtensionByKeysNative(long _nativeRef, String cid, HashMap<String, String> extension, AIMConvServiceCompleteListener listener);

        @Override
        public void parseConvListData(byte[] data, AIMConvGetConvListener listener)
        {
            // The byte array is handed over unparsed; the decoded conversation list comes back
            // only through the listener.
            parseConvListDataNative(this.nativeRef, data, listener);
        }
        private native void parseConvListDataNative(long _nativeRef, byte[] data, AIMConvGetConvListener listener);

        @Override
        public void listAllStatusLocalConvs(int offset, int pageCount, AIMConvGetConvListener listener)
        {
            // offset and pageCount are ints here and pass through without bounds checks.
            listAllStatusLocalConvsNative(this.nativeRef, offset, pageCount, listener);
        }
        private native void listAllStatusLocalConvsNative(long _nativeRef, int offset, int pageCount, AIMConvGetConvListener listener);

        @Override
        public void listLocalConversationsWithCid(String cid, int pageCount, AIMConvGetConvListener listener)
        {
            // Takes a cid and a page size but no offset, unlike the other paging methods.
            listLocalConversationsWithCidNative(this.nativeRef, cid, pageCount, listener);
        }
        private native void listLocalConversationsWithCidNative(long _nativeRef, String cid, int pageCount, AIMConvGetConvListener listener);

        @Override
        public void listLocalConversationsWithOffset(int offset, int pageCount, AIMConvGetConvListener listener)
        {
            // Same int offset and page size as listAllStatusLocalConvs, through a separate native
            // entry point.
            listLocalConversationsWithOffsetNative(this.nativeRef, offset, pageCount, listener);
        }
        private native void listLocalConversationsWithOffsetNative(long _nativeRef, int offset, int pageCount, AIMConvGetConvListener listener);

        /**
         * The listener set lives on the native side; the proxy keeps no Java-side list of
         * registered listeners.
         */
        @Override
        public void addConvListListener(AIMConvListListener listener)
        {
            addConvListListenerNative(this.nativeRef, listener);
        }
        private native void addConvListListenerNative(long _nativeRef, AIMConvListListener listener);

        /**
         * Forwards the same listener object that the caller passes; the proxy does no matching in
         * Java.
         */
        @Override
        public void removeConvListListener(AIMConvListListener listener)
        {
            removeConvListListenerNative(this.nativeRef, listener);
        }
        private native void removeConvListListenerNative(long _nativeRef, AIMConvListListener listener);

        /**
         * Takes only the handle; the native side clears all registered conversation-list
         * listeners.
         */
        @Override
        public void removeAllConvListListener()
        {
            removeAllConvListListenerNative(this.nativeRef);
        }
        private native void removeAllConvListListenerNative(long _nativeRef);

        /**
         * Change listeners are registered natively, separately from the conversation-list
         * listeners above.
         */
        @Override
        public void addConvChangeListener(AIMConvChangeListener listener)
        {
            addConvChangeListenerNative(this.nativeRef, listener);
        }
        private native void addConvChangeListenerNative(long _nativeRef, AIMConvChangeListener listener);

        /**
         * Forwards the caller's object unchanged for removal on the native side.
         */
        @Override
        public void removeConvChangeListener(AIMConvChangeListener listener)
        {
            removeConvChangeListenerNative(this.nativeRef, listener);
        }
        private native void removeConvChangeListenerNative(long _nativeRef, AIMConvChangeListener listener);

        /**
         * Takes only the handle, like removeAllConvListListener.
         */
        @Override
        public void removeAllConvChangeListener()
        {
            removeAllConvChangeListenerNative(this.nativeRef);
        }
        private native void removeAllConvChangeListenerNative(long _nativeRef);

        /**
         * In this class it is called only from djinniPrivateDestroy, behind the atomic guard.
         */
        private native void nativeDestroy(long nativeRef);
    }
}
