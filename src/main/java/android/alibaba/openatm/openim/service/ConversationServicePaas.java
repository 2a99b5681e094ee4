/*
 * Bridges the app's conversation-service interface to the conversation service of a data SDK
 * facade. Every call fetches the facade from the Paas core again. If it is missing, the call
 * reports an error or returns quietly. Otherwise it starts one asynchronous SDK request, and that
 * request's DataCallback turns SDK data and error codes into ImCallback results or ImException
 * errors. Conversation change events come through one lazily built composite listener that
 * notifies a shared set of callbacks, and input status listeners are kept per conversation code so
 * they can be detached later. Empty or failed lookups hand a tracking model to a helper that
 * decides whether the channel must be reset.
 */
package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImInputStatusChangedListener;
import android.alibaba.openatm.callback.PaasInputStatusChangeListener;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImChannelTrackModel;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.openim.PaasImCore;
import android.alibaba.openatm.openim.factory.WxIMConversationFactory;
import android.alibaba.openatm.service.ConversationService;
import android.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.openatm.util.ImUtils;
import android.os.Handler;
import android.os.Looper;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.ConversationEventListenerWithDataCompose;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationDelete;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfConversationUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paas会话服务
 */
public class ConversationServicePaas implements ConversationService {
    /**
     * Log tag shared by every conversation log line in this class.
     */
    private static final String TAG_CONVS = "PaaSConversation";

    /**
     * Supplies the data SDK facade; methods query it on each call instead of caching it, so a
     * facade that appears or disappears later is seen by the next call.
     */
    private final PaasImCore mPaasImCore;
    /**
     * Callbacks that receive conversation events from the composite listener; being a set, adding
     * the same callback twice keeps a single entry.
     */
    private final Set<ImCallback> mConversationListenerSet = new HashSet<>();
    /**
     * Conversation code mapped to the wrapper registered with the SDK for that code; a second add
     * for the same code replaces the stored entry.
     */
    private final Map<String, PaasInputStatusChangeListener> mImInputStatusChangedListenerMap = new HashMap<>();
    /**
     * Posts results to the main thread; only createConversation, getConversationByConversationId,
     * the draft methods and the success path of isMute use it, so other callbacks run on whatever
     * thread the SDK reports on.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * 会话监听
     */
    private ConversationEventListenerWithDataCompose mConversationEventListenerWithDataCompose;

    /**
     * Only stores the core; no SDK work happens until a method is called.
     */
    public ConversationServicePaas(PaasImCore paasImCore) {
        this.mPaasImCore = paasImCore;
    }

    /**
     * 初始化会话事件监听，事件触发时通知所有已添加的会话回调
     */
    private void initConversationListener() {
        // The guard keeps a single instance, which matters because removeConversationListener must
        // pass the SDK the very object that addConversationListener registered.
        if (mConversationEventListenerWithDataCompose == null) {
            // Most events hand callbacks no data and call onSuccess(null) as a bare signal; only
            // the delete event forwards the SDK list.
            mConversationEventListenerWithDataCompose = new ConversationEventListenerWithDataCompose() {
                @Override
                public void onConversationRefreshed(List<Conversation> list) {
                    // With no callbacks registered there is nothing to notify, so the copy below
                    // is skipped.
                    if (mConversationListenerSet.isEmpty()) {
                        return;
                    }
                    // Iterating a snapshot lets a callback add or remove itself during onSuccess
                    // without disturbing this loop.
                    HashSet<ImCallback> conversationListeners = new HashSet<>(mConversationListenerSet);
                    for (ImCallback<List<ImConversation>> conversationListener : conversationListeners) {
                        if (conversationListener != null) {
                            // The SDK list is dropped, so a receiver must fetch conversations
                            // itself to see what was refreshed.
                            conversationListener.onSuccess(null);
                        }
                    }
                }

                @Override
                public void onConversationCreate(List<Conversation> list) {
                    if (mConversationListenerSet.isEmpty()) {
                        return;
                    }
                    HashSet<ImCallback> conversationListeners = new HashSet<>(mConversationListenerSet);
                    for (ImCallback<List<ImConversation>> conversationListener : conversationListeners) {
                        if (conversationListener != null) {
                            // Creation is reported exactly like a refresh, so receivers cannot
                            // tell the two apart from the argument.
                            conversationListener.onSuccess(null);
                        }
                    }
                }

                @Override
                public void onConversationDelete(List<NtfConversationDelete> list) {
                    if (mConversationListenerSet.isEmpty()) {
                        return;
                    }
                    HashSet<ImCallback> conversationListeners = new HashSet<>(mConversationListenerSet);
                    for (ImCallback<List<NtfConversationDelete>> conversationListener : conversationListeners) {
                        if (conversationListener != null) {
                            // Here callbacks receive the SDK's NtfConversationDelete list, so the
                            // same callback may get null from other events and this list from
                            // deletes.
                            conversationListener.onSuccess(list);
                        }
                    }
                }

                @Override
                public void onConversationUpdate(List<NtfConversationUpdate> list) {
                    if (mConversationListenerSet == null || mConversationListenerSet.isEmpty()) {
                        return;
                    }
                    // Updates are also passed on without payload, through the same
                    // snapshot-and-notify pattern.
                    HashSet<ImCallback> conversationListeners = new HashSet<>(mConversationListenerSet);
                    for (ImCallback<List<ImConversation>> conversationListener : conversationListeners) {
                        if (conversationListener != null) {
                            conversationListener.onSuccess(null);
                        }
                    }
                }

                @Override
                public void onMarkAllConversationReaded() {
                    // No empty check is needed; iterating an empty copy simply notifies no one.
                    for (ImCallback<List<ImConversation>> callback : new HashSet<>(mConversationListenerSet)) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                }

                @Override
                public void onDeleteAllConversation() {
                    // Deleting all conversations is signalled with null, the same as a refresh.
                    for (ImCallback<List<ImConversation>> callback : new HashSet<>(mConversationListenerSet)) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                }

                @Override
                public void onPeerInputStatusChg(String ccode, int status) {
                    // do nothing
                }
            };
        }
    }

    /**
     * Always returns null; results arrive only through the callback. historyCount is used only in
     * the debug log, under the name type.
     */
    @Override
    public List<ImConversation> listAllConversations(int historyCount, final ImCallback<List<ImConversation>> callback) {
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            // With no facade the callback fails at once on the caller's thread, and no SDK request
            // is made.
            if (callback != null) {
                callback.onError(new ImException(-1, "serviceFacade is null"), "serviceFacade is null");
            }
            return null;
        }

        // Copied into a final local so the anonymous callback can capture it.
        final int type = historyCount;
        // The request is asynchronous, so this method returns before any callback method fires.
        serviceFacade.getConversationService().listAllConversation(null, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> conversations) {
                if (ImLog.debug()) {
                    ImLog.eConv(TAG_CONVS, "listAllConversation onData. type=" + type + " ,size="
                            + (conversations == null ? 0 : conversations.size()));
                }
                // The callback always gets a list, never null. For example, three SDK
                // conversations become three converted entries, and a null or empty result becomes
                // an empty list.
                ArrayList<ImConversation> imConversations;
                // 正常返回
                if (conversations != null && conversations.size() > 0) {
                    imConversations = WxIMConversationFactory.createImConversations(conversations);
                } else {
                    imConversations = new ArrayList<>();
                    // 未登录时，检查是否需要通道自愈
                    if (!ImContextFactory.getInstance().withPaas().isLogin()) {
                        ImChannelTrackModel model = new ImChannelTrackModel("listAllConversation", "onData");
                        ImChannelHelper.getInstance().checkIfNeedResetChannel(model);
                    }
                }

                if (callback != null) {
                    callback.onSuccess(imConversations);
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    // Unlike several methods below, this one forwards the SDK's completion to the
                    // callback.
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object dataInfo) {
                // The SDK code and message are joined with a semicolon; for example code 1001 and
                // message timeout give "1001;timeout". ImException always carries -1, so the SDK
                // code survives only in this text.
                String errInfo = errorCode + ";" + errorMsg;
                if (ImLog.debug()) {
                    ImLog.eConv(TAG_CONVS, "listAllConversation onError: " + errInfo + ";" + dataInfo);
                }
                if (callback != null) {
                    callback.onError(new ImException(-1, errInfo), errInfo);
                }
                // On error the channel check runs whatever the login state, and only after the
                // caller has been told.
                ImChannelTrackModel model = new ImChannelTrackModel("listAllConversation", "onError", errInfo);
                //检查是否需要通道自愈
                ImChannelHelper.getInstance().checkIfNeedResetChannel(model);
            }
        });

        return null;
    }

    /**
     * 获取Conversation引用
     */
    @Override
    public void listPaasConversation(String conversationCode, final ImCallback<Conversation> callback) {
        // Returns the raw SDK Conversation, not an ImConversation; a missing conversation yields
        // onSuccess(null) rather than an error. Callbacks run on the SDK's thread.
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            if (callback != null) {
                callback.onError(new ImException(-1, "serviceFacade is null"), "serviceFacade is null");
            }
            return;
        }
        // Queries by a single code, so at most the first element of the reply is used.
        serviceFacade.getConversationService().listConversationByCCodes(Collections.singletonList(conversationCode), null, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> list) {
                if (list != null && list.size() > 0) {
                    Conversation targetConversation = list.get(0);
                    // 正常返回
                    if (callback != null) {
                        callback.onSuccess(targetConversation);
                    }
                } else {
                    if (callback != null) {
                        // The caller hears null before the channel check runs, and the check runs
                        // only when not logged in.
                        callback.onSuccess(null);
                    }
                    // 未登录时，检查是否需要通道自愈
                    if (!ImContextFactory.getInstance().withPaas().isLogin()) {
                        ImChannelTrackModel model = new ImChannelTrackModel("listPaasConversation", "onData");
                        ImChannelHelper.getInstance().checkIfNeedResetChannel(model);
                    }
                }
            }

            @Override
            public void onComplete() {
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object dataInfo) {
                String errInfo = errorCode + ";" + errorMsg;
                if (ImLog.debug()) {
                    ImLog.eConv(TAG_CONVS, "listPaasConversation " + errInfo + ";" + dataInfo);
                }
                if (callback != null) {
                    callback.onError(new ImException(-1, errInfo), errInfo);
                }
                // Errors always go through the channel check, after the callback is told.
                ImChannelTrackModel model = new ImChannelTrackModel("listPaasConversation", "onError", errInfo);
                //检查是否需要通道自愈
                ImChannelHelper.getInstance().checkIfNeedResetChannel(model);
            }
        });
    }

    /**
     * The callback receives the SDK's map unchanged; its onComplete is never called, because the
     * SDK completion is ignored.
     */
    @Override
    public void deleteConversation(String cccode, final ImCallback callback) {
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            if (callback != null) {
                callback.onError(new ImException(-1, "serviceFacade is null"), "serviceFacade is null");
            }
            return;
        }
        // A single code is wrapped in an immutable one-element list for the batch delete call.
        serviceFacade.getConversationService().deleteConversationByCcodes(Collections.singletonList(cccode), null, new DataCallback<Map<String, Boolean>>() {
            @Override
            public void onData(Map<String, Boolean> stringBooleanMap) {
                // 正常返回
                if (callback != null) {
                    callback.onSuccess(stringBooleanMap);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object dataInfo) {
                String errInfo = errorCode + ";" + errorMsg;
                if (ImLog.debug()) {
                    ImLog.eConv(TAG_CONVS, "deleteConversation onError: " + errInfo + ";" + dataInfo);
                }
                if (callback != null) {
                    callback.onError(new ImException(-1, errInfo), errInfo);
                }
            }
        });
    }

    @Override
    public void deleteAllConversations(final ImCallback callback) {
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        // With no facade the failure is logged even in non-debug builds, before the callback is
        // told.
        if (serviceFacade == null) {
            ImLog.eConv(TAG_CONVS, "listAllConversation onComplete serviceFacade null");
            if (callback != null) {
                callback.onError(new ImException(-1, "serviceFacade is null"), "serviceFacade is null");
            }
            return;
        }
        serviceFacade.getConversationService().deleteAllConversation(null, new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean aBoolean) {
                // Logged as completion, though it runs on data; the SDK's Boolean result goes to
                // the callback unchanged.
                ImLog.dConv(TAG_CONVS, "deleteAllConversations onComplete");
                if (callback != null) {
                    callback.onSuccess(aBoolean);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {
                // This error text is built differently from the other methods: code, then " , ",
                // then the message, then the extra object's string form with no separator. For
                // example code 500, message fail and extra null give "500 , failnull".
                ImLog.eConv(TAG_CONVS, "deleteAllConversations onError: " + errorCode + " " + errorMsg + extra);
                if (callback != null) {
                    callback.onError(new ImException(-1, errorCode + " , " + errorMsg + extra),
                            errorCode + " , " + errorMsg + extra);
                }
            }
        });
    }

    /**
     * Fire-and-forget: there is no caller callback, a missing facade returns silently, and
     * failures are only logged in debug builds.
     */
    @Override
    public void markReaded(String cccode) {
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            return;
        }
        // A mutable one-element list of the code, the form the batch read-mark call takes.
        List<String> cccodes = new ArrayList<>();
        cccodes.add(cccode);
        serviceFacade.getConversationService().markConversationReadedByCcodes(cccodes, null, new DataCallback<List<Boolean>>() {
            @Override
            public void onError(String errorCode, String errorMsg, Object dataInfo) {
                if (ImLog.debug()) {
                    ImLog.eConv(TAG_CONVS, "markReaded: " + errorCode + ";" + errorMsg + dataInfo);
                }
            }

            @Override
            public void onComplete() {
            }

            // The per-code results are ignored.
            @Override
            public void onData(List<Boolean> booleans) {
            }
        });
    }

    /**
     * 和 {@link #removeConversationListener} 对应使用，不然不能正常释放监听的引用
     */
    @Override
    public void addConversationListener(final ImCallback callback) {
        // Takes a raw ImCallback; it may receive null from most events or a NtfConversationDelete
        // list from deletes. Each call hands the same composite instance to the SDK's
        // addEventListener.
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            if (callback != null) {
                callback.onError(new ImException(-1, "serviceFacade is null"), "serviceFacade is null");
            }
            return;
        }

        // The listener is built on first use, so a service that never gets a listener never
        // creates one.
        if (mConversationEventListenerWithDataCompose == null) {
            initConversationListener();
        }
        // The SDK registration happens even when callback is null; in that case nothing is added
        // to the set.
        serviceFacade.getConversationService().addEventListener(this.mConversationEventListenerWithDataCompose);
        if (callback != null) {
            mConversationListenerSet.add(callback);
        }
    }

    /**
     * 确定不再使用会话监听引用时，可以调用这个接口进行释放
     */
    @Override
    public void removeConversationListener(ImCallback callback) {
        // Removing a callback that was never added leaves the set unchanged.
        mConversationListenerSet.remove(callback);
        // The composite stays in its field after detachment, so a later add registers that same
        // instance again.
        if (mConversationEventListenerWithDataCompose != null && mConversationListenerSet.isEmpty()) {
            IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
            if (serviceFacade == null) {
                // With no facade the composite cannot be detached and stays registered with the
                // SDK.
                return;
            }
            // The single composite listener is detached only once no callbacks remain, since all
            // conversation callbacks share it.
            serviceFacade.getConversationService().removeEventListener(this.mConversationEventListenerWithDataCompose);
        }
    }

    /**
     * input status change listener
     */
    @Override
    public void addInputStatusChangeListener(String cccode, ImInputStatusChangedListener imInputStatusChangedListener) {
        // A null listener or a missing facade is ignored without any signal to the caller.
        if (null == imInputStatusChangedListener) {
            return;
        }
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            return;
        }
        // The app listener is wrapped so the SDK sees an event listener; the wrapper, not the app
        // listener, is what must later be removed.
        PaasInputStatusChangeListener paasInputStatusChangeListener = new PaasInputStatusChangeListener(imInputStatusChangedListener);
        serviceFacade.getConversationService().addEventListener(paasInputStatusChangeListener);
        // Stored only after SDK registration, keyed by code, so removal by the same code finds
        // this wrapper.
        this.mImInputStatusChangedListenerMap.put(cccode, paasInputStatusChangeListener);
    }

    @Override
    public void removeInputStatusChangeListener(String cccode, ImInputStatusChangedListener imInputStatusChangedListener) {
        // The listener argument is not used; only the code picks which stored wrapper to detach.
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            return;
        }
        serviceFacade.getConversationService().removeEventListener(mImInputStatusChangedListenerMap.get(cccode));
        // The map entry is dropped only when a facade exists, because the method returns early
        // otherwise.
        this.mImInputStatusChangedListenerMap.remove(cccode);
    }

    /**
     * 按会话标识获取会话，结果在主线程回调
     */
    @Override
    public void createConversation(String id, final ImCallback callback) {
        // Despite the name this only looks up by identifier. Results are always posted to the main
        // thread, while a missing facade is reported at once on the caller's thread.
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            if (callback != null) {
                callback.onError(new ImException(-1, "serviceFacade is null"), "serviceFacade is null");
            }
            return;
        }
        // The id string is turned into an SDK identifier by ImUtils before the lookup.
        ConversationIdentifier identifier = ImUtils.createConversationIdentifier(id);
        List<ConversationIdentifier> identifiers = new ArrayList<>();
        identifiers.add(identifier);
        serviceFacade.getConversationService().listConversationByIdentifiers(identifiers, null, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    // Only the first match is used; final so the posted Runnable can capture it.
                    final Conversation targetConversation = conversations.get(0);
                    if (callback != null) {
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(targetConversation);
                            }
                        });
                    }
                } else {
                    if (callback != null) {
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty reply is turned into an error, not a null success as in
                                // listPaasConversation.
                                callback.onError(new ImException(-1, "createConversation null"), "createConversation null");
                            }
                        });
                    }
                    // Unlike the list methods, an empty reply triggers the channel check whatever
                    // the login state; it runs on the SDK thread, not the main thread.
                    ImChannelTrackModel model = new ImChannelTrackModel("createConversation", "onData");
                    //检查是否需要通道自愈
                    ImChannelHelper.getInstance().checkIfNeedResetChannel(model);
                }
            }

            @Override
            public void onComplete() {
                // Do nothing
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object dataInfo) {
                String errInfo = errorCode + ";" + errorMsg;
                if (ImLog.debug()) {
                    ImLog.eConv(TAG_CONVS, "createConversation onError: " + errInfo + ";" + dataInfo);
                }
                if (callback != null) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // errInfo is effectively final, so the Runnable can capture it.
                            callback.onError(new ImException(-1, errInfo), errInfo);
                        }
                    });
                }
                ImChannelTrackModel model = new ImChannelTrackModel("createConversation", "onError", errInfo);
                //检查是否需要通道自愈
                ImChannelHelper.getInstance().checkIfNeedResetChannel(model);
            }
        });
    }

    /**
     * Always 0 here; unread counts are not read from the SDK.
     */
    @Override
    public int getUnreadNum(ImConversation imConversation) {
        return 0;
    }

    /**
     * Always 0, whatever the code.
     */
    @Override
    public int getUnreadNum(String cccode) {
        return 0;
    }

    /**
     * @param cccode 目标会话code
     * @param callback 在主线程回调ImConversation对象
     */
    @Override
    public void getConversationByConversationId(String cccode, final ImCallback<ImConversation> callback) {
        // The callback is used without a null check on every path, so callers must pass one. A
        // missing facade is reported at once on the caller's thread.
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            callback.onError(new ImException(-1, "serviceFacade null"), "serviceFacade null");
            return;
        }
        serviceFacade.getConversationService().listConversationByCCodes(Collections.singletonList(cccode), null, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(final List<Conversation> list) {
                // The whole result handling, including conversion and the channel check, runs on
                // the main thread.
                mUiHandler.post(() -> {
                    if (list != null && !list.isEmpty()) {
                        // Only the first returned conversation is converted through
                        // WxIMConversationFactory.
                        callback.onSuccess(WxIMConversationFactory.createImConversation(list.get(0)));
                    } else {
                        // 会话不存在，检查是否需要通道自愈
                        callback.onError(new ImException(-1, ""), "the conversation doesn't exist");
                        ImChannelTrackModel model = new ImChannelTrackModel("getConversationByCId", "onData");
                        ImChannelHelper.getInstance().checkIfNeedResetChannel(model);
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object dataInfo) {
                String errInfo = errorCode + ";" + errorMsg;
                if (ImLog.debug()) {
                    ImLog.eConv(TAG_CONVS, "listConversationByCCodes " + errInfo + ";" + dataInfo);
                }
                // The error is posted to the main thread, while the channel check below runs at
                // once on the SDK thread.
                mUiHandler.post(() -> callback.onError(new ImException(-1, errInfo), errInfo));
                ImChannelTrackModel model = new ImChannelTrackModel("getConversationByCId", "onError", errInfo);
                //检查是否需要通道自愈
                ImChannelHelper.getInstance().checkIfNeedResetChannel(model);
            }

            @Override
            public void onComplete() {
                // do nothing
            }
        });

    }

    /**
     * 更新会话
     */
    @Override
    public boolean updateCustomConversation(String cccode, int unReadCount, String summary, String sendTime) {
        // Always returns false without calling the SDK.
        return false;
    }

    /**
     * 创建会话草稿
     *
     * @param cccode      会话id
     * @param draftValues 会话草稿内容
     */
    @Override
    public void createConversationDraft(String cccode, final String draftValues, final ImCallback<String> drafImCallback) {
        // A missing facade returns without calling the callback. Success is reported from
        // onComplete rather than onData, so the SDK's Boolean is not examined.
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            return;
        }
        serviceFacade.getConversationService().saveConversationDraft(cccode, draftValues, null, new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean aBoolean) {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {
                if (drafImCallback != null) {
                    final String errInfo = errorCode + ";" + errorMsg;
                    // Errors are posted to the main thread with the usual "code;message" text.
                    mUiHandler.post(() -> drafImCallback.onError(new ImException(-1, errInfo), errInfo));
                }
            }

            @Override
            public void onComplete() {
                if (drafImCallback != null) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The callback gets back the draft text it asked to save, not anything
                            // read from the SDK.
                            drafImCallback.onSuccess(draftValues);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获得会话草稿
     *
     * @param cccode 会话id
     *               <p>
     *               注意：会话不存在或无草稿时回调null
     */
    @Override
    public void getConversationDraft(String cccode, final ImCallback<String> draftCallback) {
        // draftCallback is used without a null check, so callers must pass one. A missing facade
        // gives onSuccess(null) at once on the caller's thread.
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            draftCallback.onSuccess(null);
            return;
        }
        serviceFacade.getConversationService().listConversationByCCodes(Collections.singletonList(cccode), null, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> conversations) {
                // A missing conversation and a conversation without a draft both end as
                // onSuccess(null).
                if (conversations != null && conversations.size() != 0) {
                    Conversation targetConversation = conversations.get(0);
                    String draft = null;
                    // The draft is read from the conversation content; with no content the draft
                    // stays null.
                    if (targetConversation.getConversationContent() != null) {
                        draft = targetConversation.getConversationContent().getDraft();
                    }
                    if (ImLog.debug()) {
                        ImLog.eConv(TAG_CONVS, "Draft=" + draft);
                    }
                    // Final copy of the draft for capture by the Runnable.
                    final String conversationDraft = draft;
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            draftCallback.onSuccess(conversationDraft);
                        }
                    });
                } else {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            draftCallback.onSuccess(null);
                        }
                    });
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {
                String errInfo = errorCode + ";" + errorMsg;
                if (ImLog.debug()) {
                    ImLog.eConv(TAG_CONVS, "Draft onError " + errInfo);
                }
                // Unlike the success path, this runs on the SDK thread and passes a null exception
                // with only the SDK message, not the joined text.
                draftCallback.onError(null, errorMsg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 删除会话草稿
     *
     * @param cccode 会话id
     */
    @Override
    public void deleteConversationDraft(String cccode, final ImCallback deleteConversationDraft) {
        // Clears the draft by saving null through the same SDK call createConversationDraft uses.
        // A missing facade returns without calling the callback.
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            return;
        }
        serviceFacade.getConversationService().saveConversationDraft(cccode, null, null, new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean aBoolean) {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {
                if (deleteConversationDraft != null) {
                    final String errInfo = errorCode + ";" + errorMsg;
                    mUiHandler.post(() -> deleteConversationDraft.onError(new ImException(-1, errInfo), errInfo));
                }
            }

            @Override
            public void onComplete() {
                if (deleteConversationDraft != null) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Success carries null; the SDK's Boolean from onData is not passed
                            // on.
                            deleteConversationDraft.onSuccess(null);
                        }
                    });
                }
            }
        });
    }


    /**
     * 静音会话
     */
    @Override
    public void mute(String cccode, final ImCallback imCallback) {
        // Sets the remind switch to 1, the same value isMute reads as muted. Callbacks run on the
        // SDK thread, and a missing facade is reported at once.
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            if (imCallback != null) {
                imCallback.onError(new ImException(-1, "serviceFacade is null"), "serviceFacade is null");
            }
            return;
        }
        serviceFacade.getConversationService().modifyConversationRemindSwtByCcode(cccode, 1, new DataCallback<Boolean>() {

            @Override
            public void onData(Boolean aBoolean) {
                if (imCallback != null) {
                    imCallback.onSuccess(aBoolean);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {
                String errInfo = errorCode + ";" + errorMsg;
                if (imCallback != null) {
                    imCallback.onError(new ImException(-1, errInfo), errInfo);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * 取消静音会话
     */
    @Override
    public void unmute(String cccode, final ImCallback imCallback) {
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            if (imCallback != null) {
                imCallback.onError(new ImException(-1, "serviceFacade is null"), "serviceFacade is null");
            }
            return;
        }

        // Switch value 0 clears the muted state that isMute looks for.
        serviceFacade.getConversationService().modifyConversationRemindSwtByCcode(cccode, 0, new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean aBoolean) {
                if (imCallback != null) {
                    imCallback.onSuccess(aBoolean);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {
                String errInfo = errorCode + ";" + errorMsg;
                if (imCallback != null) {
                    imCallback.onError(new ImException(-1, errInfo), errInfo);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * 会话是否被设为“静音”
     */
    @Override
    public void isMute(String cccode, final ImCallback isMuteCallback) {
        // Only the success result is posted to the main thread; the empty-result error and SDK
        // errors reach the callback on the SDK thread.
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            if (isMuteCallback != null) {
                isMuteCallback.onError(new ImException(-1, "serviceFacade is null"), "serviceFacade is null");
            }
            return;
        }
        serviceFacade.getConversationService().listConversationByCCodes(Collections.singletonList(cccode), null, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    Conversation conversation = conversations.get(0);
                    boolean isMuted = false;
                    // Only remind type exactly 1 counts as muted; for example 0 or 2 give false.
                    if (conversation.getRemindType() == 1) {
                        isMuted = true;
                    }
                    if (isMuteCallback != null) {
                        final boolean result = isMuted;
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                isMuteCallback.onSuccess(result);
                            }
                        });
                    }
                } else {
                    if (isMuteCallback != null) {
                        // A missing conversation is an error here, not a false result.
                        isMuteCallback.onError(new ImException(-1, "Conversation error"), "Conversation error");
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object dataInfo) {
                String errInfo = errorCode + ";" + errorMsg;
                if (ImLog.debug()) {
                    ImLog.eConv(TAG_CONVS, "getConversation " + errInfo + ";" + dataInfo);
                }
                if (isMuteCallback != null) {
                    isMuteCallback.onError(new ImException(-1, errInfo), errInfo);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    /**
     * 是否开启同步消息，PaaS下不做处理
     */
    @Override
    public void setCloudSyncState(boolean bSync, final ImCallback isCloudSyncCallback) {
    }

    /**
     * 获取同步云端消息与否，PaaS下不做处理
     */
    @Override
    public void getCloudSyncState(final ImCallback iimCloudStateCallback) {
    }

    /**
     * Always returns null; custom conversations are not created here.
     */
    @Override
    public ImConversation createCustomConversation(String conversationID) {
        return null;
    }

    /**
     * 设置是否置顶会话对象
     */
    @Override
    public void setConversationTop(String conversationCode, final ImCallback setConversationTop) {
        // Position 1 pins the conversation and cancelConversationTop sends 0. The SDK's Boolean
        // goes to the callback on the SDK thread.
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            if (setConversationTop != null) {
                setConversationTop.onError(new ImException(-1, "serviceFacade is null"), "serviceFacade is null");
            }
            return;
        }
        serviceFacade.getConversationService().modifyConversationPosition(conversationCode, 1, new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean aBoolean) {
                if (setConversationTop != null) {
                    setConversationTop.onSuccess(aBoolean);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {
                String errInfo = errorCode + ";" + errorMsg;
                if (ImLog.debug()) {
                    ImLog.eConv(TAG_CONVS, "Pin onError: " + errInfo + ";" + extra);
                }
                if (setConversationTop != null) {
                    setConversationTop.onError(new ImException(-1, errInfo), errInfo);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 取消置顶会话对象
     */
    @Override
    public void cancelConversationTop(String conversationCode, final ImCallback cancelConversationTop) {
        // Sends position 0 to undo the pin set by setConversationTop; errors use the same
        // "code;message" format.
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            if (cancelConversationTop != null) {
                cancelConversationTop.onError(new ImException(-1, "serviceFacade is null"), "serviceFacade is null");
            }
            return;
        }
        serviceFacade.getConversationService().modifyConversationPosition(conversationCode, 0, new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean aBoolean) {
                if (cancelConversationTop != null) {
                    cancelConversationTop.onSuccess(aBoolean);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {
                String errInfo = errorCode + ";" + errorMsg;
                if (ImLog.debug()) {
                    ImLog.eConv(TAG_CONVS, "UnPin onError: " + errInfo + ";" + extra);
                }
                if (cancelConversationTop != null) {
                    cancelConversationTop.onError(new ImException(-1, errInfo), errInfo);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
