/*
 * Presenter for the conversation list screen that connects the view interface to
 * ConversationListDataManager, the IM engine services and the member auth lifecycle. The
 * constructor builds the listeners. CLFragmentLifecycleObserver registers them for the current
 * aliId in onCreate and removes them in onDestroy. Auth login and logout callbacks swap the
 * per-account listeners whenever the foreground account changes, using mCurrentLoginAliId as the
 * record of which account is wired up. Data-manager, unread and IM status callbacks are moved onto
 * the main thread by runOnMainThread before they reach the view. User actions such as delete,
 * mute, pin and archive go to the IM services for the current aliId and report the outcome with a
 * toast.
 */
package com.alibaba.hermes.im.conversationlist.presenter;

import android.alibaba.member.authlife.AuthLifecycleListenerWrapper;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.support.util.msg.MsgUnreadManager;
import android.alibaba.support.util.msg.model.MsgUnreadWrapper;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.conversationlist.model.CLMuteTagInfoModel;
import com.alibaba.hermes.im.conversationlist.model.CLTagRelationItem;
import com.alibaba.hermes.im.conversationlist.model.ConversationListInterface;
import com.alibaba.hermes.im.conversationlist.model.ConversationListNewModel;
import com.alibaba.hermes.im.conversationlist.model.TagFilterItem;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.model.LoadConvParam;
import com.alibaba.im.common.login.ConnectionStatus;
import com.alibaba.im.common.login.OnLoginStatusChangeListener;
import com.alibaba.intl.android.graphics.WeakHandler;
import com.alibaba.intl.android.rate.base.RateChangedListener;
import com.alibaba.intl.android.rate.base.RateInterface;
import com.alibaba.newcontact.db.dao.NContact;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表presenter层
 * 职责：参考会话列表所有接口，由此来做数据的分发和管理
 */
public class ConversationListNewPresenter implements MsgUnreadManager.UnreadViewer {

    private static final String TAG = "ConversationListNewPresenter";

    /**
     * Local broadcast action that mShipToCountryChangeReceiver is registered for in
     * registerShipToCountryChange.
     */
    public static final String ACTION_CHANGE_COUNTRY = "action_change_country";

    /**
     * The only path to the UI: every refresh, toast context and status update in this class goes
     * through this interface.
     */
    private ConversationListInterface mViewInterface;//页面交互接口
    /**
     * Bound to the main looper; runOnMainThread posts to it when the caller is on another thread.
     */
    private WeakHandler mMainThreadHandler;//主线程handler
    /**
     * aliId whose contact, data-manager and IM status listeners are currently registered. An empty
     * string means none, and the auth callbacks compare against it to decide what to tear down or
     * skip.
     */
    private String mCurrentLoginAliId;//记录当前登录的aliId,默认空，
    /**
     * Last IM connection status seen for the foreground account. The IM status listener only acts
     * on a change, so clearAccountInfo resets this to UNCONNECTED and the next AUTHED triggers a
     * fetch again.
     */
    private ConnectionStatus preStatus = ConnectionStatus.UNCONNECTED;//未连接状态，用于统计和对外显示

    /**
     * Built in the constructor and added to or removed from the contact service of one aliId at a
     * time.
     */
    private ImCallback<Map<String, NContact>> mContactListener;//联系人监听

    /**
     * Registered only while logged in during onCreate. unregisterShipToCountryChange sets this
     * field to null, which makes later unregister calls do nothing.
     */
    private BroadcastReceiver mShipToCountryChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //更新推荐的货币信息
            mViewInterface.reloadRecommendView();
        }
    };

    /**
     * Added in onCreate only when logged in, but removed in onDestroy whatever the login state.
     */
    RateChangedListener mRateListener = new RateChangedListener() {
        @Override
        public void onRateChanged(String s) {
            mViewInterface.reloadRecommendView();
        }
    };

    /**
     * Receives the push account-switch broadcast after registerMultiAccountListener and passes the
     * router extra to the view.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again because only the push change-account action carries the
            // router extra.
            if (intent != null && "enalibaba.android.intent.action.push.changeaccount".equals(intent.getAction())) {
                String router = intent.getStringExtra("pushChangeAccountRouter");
                mViewInterface.showAccountConversation(router);
            }
        }
    };

    //会话列表数据管理相关
    /**
     * 会话列表数据管理监听器
     */
    private ConversationListDataManager.ConversationListDataManagerListener mConversationListDataManagerListener;

    /**
     * Only the unread listener is attached here; the account-bound listeners are attached later by
     * the lifecycle observer or the auth login callback, once an aliId is known.
     */
    public ConversationListNewPresenter(ConversationListInterface viewInterface) {
        mViewInterface = viewInterface;

        mMainThreadHandler = new WeakHandler(Looper.getMainLooper());

        //监听消息夹未读数变化
        MsgUnreadManager.getInstance().addUnreadChangeListener(this);

        // On success the updated contacts are handed to the data manager; errors are only printed,
        // so a failed contact update leaves the list as it was.
        mContactListener = new ImCallback<Map<String, NContact>>() {
            @Override
            public void onSuccess(Map<String, NContact> contacts) {
                ConversationListDataManager.getInstance().contactUpdate(contacts);
            }

            @Override
            public void onError(Throwable throwable, @Nullable String errorCode) {
                throwable.printStackTrace();
            }
        };

        // Created eagerly so the public field is non-null as soon as the presenter exists and the
        // fragment can attach it to its lifecycle.
        clFragmentLifecycleObserver = new CLFragmentLifecycleObserver();

        // Each callback forwards to a refresh method or a lambda that switches to the main thread,
        // because the data manager may call these from any thread.
        mConversationListDataManagerListener = new ConversationListDataManager.ConversationListDataManagerListener() {
            @Override
            public void onTagRelationListChanged(Map<String, List<String>> tagRelationMap) {
                refreshTagRelation(tagRelationMap);
            }

            @Override
            public void onTagListChanged(List<TagFilterItem> tagList) {
                refreshTagList(tagList);
            }

            @Override
            public void onTabListChanged(CLMuteTagInfoModel tabList) {
                refreshTabList(tabList);
            }

            @Override
            public void onGGSTabListChanged(boolean isTabGgs) {
                refreshGGSTabList(isTabGgs);
            }

            @Override
            public void onTabConversationListChanged(List<ConversationListNewModel> synList) {
                refreshTabConversationList(synList);
            }

            @Override
            public void onConversationListDataChanged(Map<String, ConversationListNewModel> synMap) {
                // refreshConversationList replaces the map with an empty one when nobody is logged
                // in, so the logged size is of the incoming map, not of what is shown.
                refreshConversationList(synMap);
                if (ImLog.debug()) {
                    ImLog.dConv(TAG, "refresh onConversationListDataChanged success: " + synMap.size());
                }
            }

            @Override
            public void onArchiveListChanged(int count) {
                runOnMainThread(() -> {
                    mViewInterface.updateArchiveUnreadCount(count);
                });
            }

            @Override
            public void onConversationListLoadComplete() {
                runOnMainThread(() -> {
                    mViewInterface.onConversationListLoadComplete();
                });
            }
        };
    }

    /**
     * May arrive off the main thread, so the view update is routed through runOnMainThread.
     */
    @Override
    public void onUnreadChange(@Nullable MsgUnreadWrapper unreadWrapper) {
        //保证UI刷新在主线程
        runOnMainThread(() -> {
            mViewInterface.unReadCountChange(unreadWrapper);
        });
    }

    /**
     * 会话列表UI页面生命周期case
     */

    public CLFragmentLifecycleObserver clFragmentLifecycleObserver;

    /**
     * Attached to the fragment lifecycle. onViewCreated is not a lifecycle callback and must be
     * called by the view itself after onCreate, so that the first fetch finds the listeners
     * already registered.
     */
    public class CLFragmentLifecycleObserver implements DefaultLifecycleObserver {

        @Override
        public void onCreate(@NonNull LifecycleOwner owner) {
            // Registered even when logged out, so a later login is still observed through
            // mAuthLifeCycle.
            registerAuthLifecycleListener();
            if (isLogin()) {
                // Recorded first so the auth callbacks can tell whether an incoming aliId is the
                // one already wired up.
                mCurrentLoginAliId = getSelfAliId();
                registerContactListener(mCurrentLoginAliId);
                registerIMLoginStatusChangeListener(mCurrentLoginAliId);
                registerShipToCountryChange();
                registerConversationListDataListener(mCurrentLoginAliId);
                RateInterface.getInstance().registerListener(mRateListener);
                //注册数据管理器的各种监听
                ConversationListDataManager.getInstance().registerListeners(mCurrentLoginAliId);
                ImUtils.monitorUT("2025MC_ConversationList_FragmentCreated", new TrackMap("aliId", mCurrentLoginAliId));
            }

        }

        /**
         * 当会话列表UI初始化的时候
         *
         * @note 用来做一些初始化的处理包括首次拉取会话列表
         *
         * @param load 加载参数
         */
        public void onViewCreated(@NonNull LoadConvParam load) {
            // Initial load: isViewCreate is true and the param is not a load-more, so
            // fetchTagAndConversationList also fetches tag info.
            if (isLogin()) {
                TrackFrom from = new TrackFrom("DtDataProvideFetchBrief").addNode("UIViewCreated");
                fetchTagAndConversationList(load, true, from);
            }
        }

        @Override
        public void onDestroy(@NonNull LifecycleOwner owner) {
            // Listeners are removed for the aliId the account manager reports at destroy time, not
            // for mCurrentLoginAliId.
            unregisterAuthLifecycleListener();
            if (isLogin()) {
                String aliId = getSelfAliId();
                unregisterContactListener(aliId);
                unregisterIMLoginStatusChangeListener(aliId);
                unregisterConversationListDataListener(aliId);
            }
            // These two are removed whatever the login state, since the rate listener and receiver
            // are not bound to an aliId.
            unregisterShipToCountryChange();
            RateInterface.getInstance().unregisterListener(mRateListener);
        }

    }



    /**
     * Paired with unregisterAuthLifecycleListener in onDestroy.
     */
    private void registerAuthLifecycleListener() {
        MemberInterface.getInstance().registerAuthLifecycleListener(mAuthLifeCycle);
    }

    /**
     * 主要功能是做全局的监听用户登陆状态，及 AuthLife 的监听
     **/
    private final AuthLifecycleListenerWrapper mAuthLifeCycle = new AuthLifecycleListenerWrapper() {
        // Logout of an empty aliId is ignored. Otherwise, on the main thread: a background account
        // is cleared only when it is the tracked one, and the foreground account is always cleared
        // and reported to monitoring.
        @Override
        public void onAccountLogout(String aliId, String loginId) {
            if (ImLog.debug()) {
                ImLog.dConv(TAG, "onAccountLogout: aliId=" + aliId);
            }
            if (aliId == null || aliId.isEmpty()) {
                return;
            }
            // Running on the main thread keeps the reads and writes of mCurrentLoginAliId in order
            // with the other main-thread callbacks that read it.
            runOnMainThread(() -> {
                //1. 不是当前前台用户 直接清除用户信息
                if (!ConversationListAccountManager.getInstance().isForgroundAccount(aliId)) {
                    if (TextUtils.equals(aliId, mCurrentLoginAliId)) {
                        mCurrentLoginAliId = ""; //此处必须清理空，
                        clearAccountInfo(aliId);
                    }
                    return;
                }

                //2. 是当前用户 清除
                mCurrentLoginAliId = "";//注意清除当前登录用户部分
                //释放所有的数据
                clearAccountInfo(aliId);
                ImUtils.monitorUT("2025MC_ConversationList_AccountLogout", new TrackMap("aliId", aliId).addMap("loginId", loginId));
            });
        }

        // On login of the foreground account, the old account's listeners are cleared and the new
        // account's listeners are registered. The view is then told it is logged in. Logging in
        // with an aliId that is already tracked does nothing.
        @Override
        public void onAccountLogin(String aliId, String loginId, boolean isSuccess) {
            if (ImLog.debug()) {
                ImLog.dConv(TAG, "onAccountLogin: aliId=" + aliId + ", isSuccess=" + isSuccess);
            }
            if (aliId == null || aliId.isEmpty()) {
                return;
            }
            runOnMainThread(() -> {
                //判断是否是前台登录用户
                //1. 不是前台用户直接返回 但是要处理会话列表的切换
                if (!ConversationListAccountManager.getInstance().isForgroundAccount(aliId)) {
                    // A background account that matches the tracked id is torn down but not
                    // replaced. mCurrentLoginAliId is cleared, so a later foreground login of
                    // that id registers its listeners again.
                    if (TextUtils.equals(aliId, mCurrentLoginAliId)) {
                        mCurrentLoginAliId = "";
                        clearAccountInfo(aliId);
                    }
                    return;
                }

                //2. 是前台用户 先清除旧listener 注册新listener
                if (TextUtils.equals(aliId, mCurrentLoginAliId)) {
                    // Returning here prevents the same listeners from being added twice for an
                    // account that is already wired up.
                    return;
                }
                // When no account was tracked, mCurrentLoginAliId is empty and clearAccountInfo
                // returns immediately. For example, a first login after a logout only registers.
                clearAccountInfo(mCurrentLoginAliId);//注销掉老的listener

                mCurrentLoginAliId = aliId;

                // Registers the contact, data-manager and IM status listeners for the new id, the
                // same trio clearAccountInfo removes.
                registerContactListener(mCurrentLoginAliId);
                registerConversationListDataListener(mCurrentLoginAliId);

                registerIMLoginStatusChangeListener(mCurrentLoginAliId);

                mViewInterface.refreshMemberLoginStatus(true, aliId);

                ImUtils.monitorUT("2025MC_ConversationList_AccountLogin", new TrackMap("aliId", aliId).addMap("success", isSuccess).addMap("loginId", loginId));

            });
        }
    };


    /**
     * Returns early on an empty id, which also stops the login path from clearing twice. It
     * removes the three per-account listeners, resets the view to logged out with an empty list,
     * and clears the data manager's account data.
     */
    private void clearAccountInfo(String aliLoginId) {
        if (TextUtils.isEmpty(aliLoginId)) {
            return;
        }
        //取消listener
        unregisterContactListener(aliLoginId);//之前的取消listener
        unregisterConversationListDataListener(aliLoginId);
        unregisterIMLoginStatusChangeListener(aliLoginId);
        mViewInterface.refreshMemberLoginStatus(false, "");//重置登录状态为空，才能触发UI刷新
        mViewInterface.refreshConversationList(new ArrayList<>());
        // Without this reset, an account whose previous status was AUTHED would see its next
        // AUTHED treated as no change, and no fetch would happen.
        preStatus = ConnectionStatus.UNCONNECTED;
        //清理数据管理层的账号数据
        ConversationListDataManager.getInstance().clearAccountInfo();

    }


    /**
     * When not logged in the view gets an empty list, so data that arrives after a logout cannot
     * bring back the old conversations.
     */
    private void refreshTabConversationList(List<ConversationListNewModel> synList) {
        List<ConversationListNewModel> resultSynList = synList;
        if (!isLogin()) {
            resultSynList = new ArrayList<>();
        }
        // A separate variable is needed because resultSynList is reassigned, and a lambda may only
        // capture effectively final locals.
        List<ConversationListNewModel> finalResultSynList = resultSynList;
        runOnMainThread(() -> {
            mViewInterface.refreshConversationList(new ArrayList<>(finalResultSynList));
        });
    }

    private void registerContactListener(String aliId) {
        ImEngine.withAliId(aliId).getImContactService().addContactListener(mContactListener);
    }

    /**
     * Registered with the same second argument, 1, that unregisterConversationListDataListener
     * passes, so the add and remove calls match.
     */
    private void registerConversationListDataListener(String aliId) {
        ConversationListDataManager.getInstance().addConversationListDataManagerListener(mConversationListDataManagerListener, 1);
    }

    /**
     * IM 登陆状态变化监听
     */
    private final OnLoginStatusChangeListener mIMLoginStateChangeListener = (status, errCode, aliId, loginId) -> runOnMainThread(() -> {
        //只处理前台账号
        if (!ConversationListAccountManager.getInstance().isForgroundAccount(aliId)) {
            return;
        }
        boolean isConnected = (status == ConnectionStatus.AUTHED);
        mViewInterface.refreshIMLoginStatus(status);
        if (preStatus == status) {
            return;
        }
        preStatus = status;
        if (isConnected) {
            fetchTagAndConversationList(new LoadConvParam.Builder().selfAliId(aliId).build(), false, new TrackFrom("IMLoginConnect"));
        }
        //点亮异常监控
        ImUtils.monitorUT("CLIMConnectStateChange", new TrackMap("status", status.toString()).addMap("errorCode", errCode).addMap("selfAliId", aliId));

    });

    private void registerIMLoginStatusChangeListener(String aliId) {
        ImEngine.withAliId(aliId).getLoginService().addLoginStatusChangeListener(mIMLoginStateChangeListener);
    }

    /**
     * Tags are refetched for every request except load-more. The initial load, pull-to-refresh,
     * reconnect and mark-all-read therefore reload tags, while paging loads only conversations.
     */
    private void fetchTagAndConversationList(LoadConvParam param, boolean isViewCreate, @Nullable TrackFrom trackFrom) {
        if (!param.isLoadMore()) {
            ConversationListDataManager.getInstance().fetchTagInfo();
        }
        ConversationListDataManager.getInstance().fetchConversationList(param, isViewCreate, trackFrom);
    }


    private void unregisterIMLoginStatusChangeListener(String aliId) {
        ImEngine.withAliId(aliId).getLoginService().removeLoginStatusChangeListener(mIMLoginStateChangeListener);
    }

    private void unregisterAuthLifecycleListener() {
        MemberInterface.getInstance().unregisterAuthLifecycleListener(mAuthLifeCycle);
    }

    private void unregisterContactListener(String aliId) {
        ImEngine.withAliId(aliId).getImContactService().removeContactListener(mContactListener);
    }

    private void unregisterConversationListDataListener(String aliId) {
        ConversationListDataManager.getInstance().removeConversationListDataManagerListener(mConversationListDataManagerListener, 1);
    }

    /**
     * This and the three helpers below only move data-manager callbacks onto the main thread
     * before handing them unchanged to the view.
     */
    private void refreshTagRelation(Map<String, List<String>> tagRelationMap) {
        runOnMainThread(() -> {
            mViewInterface.refreshTagRelationList(tagRelationMap);
        });
    }

    private void refreshTagList(List<TagFilterItem> tagList) {
        runOnMainThread(() -> {
            mViewInterface.refreshTagList(tagList);
        });
    }

    private void refreshTabList(CLMuteTagInfoModel tabList) {
        runOnMainThread(() -> {
            mViewInterface.refreshTabList(tabList);
        });
    }

    private void refreshGGSTabList(boolean isGgs) {
        runOnMainThread(() -> {
            mViewInterface.refreshGGSTabList(isGgs);
        });
    }

    /**
     * 注册收货国家变更的本地广播
     */
    private void registerShipToCountryChange() {
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app through
        // that manager reach the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CHANGE_COUNTRY);
        LocalBroadcastManager.getInstance(mViewInterface.getContext()).registerReceiver(mShipToCountryChangeReceiver, filter);
    }

    private void unregisterShipToCountryChange() {
        // The field is nulled after the first unregister, and this guard makes repeated onDestroy
        // calls do nothing.
        if (mShipToCountryChangeReceiver != null) {
            LocalBroadcastManager.getInstance(mViewInterface.getContext()).unregisterReceiver(mShipToCountryChangeReceiver);
            mShipToCountryChangeReceiver = null;
        }
    }

    @Nullable
    public String getSelfAliId() {
        // May be null or empty when nobody is logged in; isLogin treats both as logged out.
        String aliId = ConversationListAccountManager.getInstance().getSelfAliId();
        return aliId;
    }

    public List<TagFilterItem> getTagList() {
        return ConversationListDataManager.getInstance().getTagList();
    }

    /**
     * Shows the map's values as a list; the order follows the map's iteration order. It shows an
     * empty list when logged out. Exceptions thrown by the view are reported to monitoring with
     * the current aliId, and they are rethrown only when ImLog.debugRuntime() is true.
     */
    public void refreshConversationList(Map<String, ConversationListNewModel> newSynMap) {
        Map<String, ConversationListNewModel> finalSynMap = newSynMap;
        if (!isLogin()) {
            finalSynMap = new HashMap<>();
        }
        // Copied into an effectively final local so the lambda can capture it after the
        // reassignment above.
        Map<String, ConversationListNewModel> finalNewSynMap = finalSynMap;
        runOnMainThread(() -> {
            try {
                mViewInterface.refreshConversationList(new ArrayList<>(finalNewSynMap.values()));
            } catch (Exception e) {
                ImUtils.monitorUT("CLPresenterRefreshErrorMonitor", new TrackMap("error", e.getMessage()).addMap("currentAliId", mCurrentLoginAliId));
                if (ImLog.debugRuntime()) {
                    throw e;
                }
            }
        });
    }

    public void filterConversation(@Nullable Map<String, ConversationListNewModel> newMap) {
        // Delegates to the data manager with true as the second argument.
        ConversationListDataManager.getInstance().filterConversation(newMap, true);
    }

    /**
     * 删除会话
     **/
    public void deleteConversation(String conversationId) {
        // This and the other conversation actions below do nothing for a null or empty id, so no
        // IM request is made.
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        // Runs against the IM engine of the current self aliId. Both outcomes toast on the main
        // thread, and the trailing null is passed as the last argument.
        ImEngine.withAliId(getSelfAliId()).getImConversationService().deleteConversation(conversationId, new ImCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean aBoolean) {
                runOnMainThread(() -> {
                    ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.str_message_delete_success);
                });
            }

            @Override
            public void onError(Throwable throwable, @Nullable String s) {
                runOnMainThread(() -> {
                    ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.str_message_delete_failed);
                });
            }
        }, null);
    }

    public void blockConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        // A null result counts as failure. The toast is shown directly inside the callback,
        // without runOnMainThread.
        ImEngine.withAliId(getSelfAliId()).getImContactService().blockUser(conversationId, (aBoolean, throwable) -> {
            if (aBoolean != null && aBoolean) {
                ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.messenger_person_block_message);
            } else {
                ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.messenger_chatlist_blockfail);
            }
        });

    }

    public void unblockConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        // Same result handling as blockConversation: only a non-null true counts as success.
        ImEngine.withAliId(getSelfAliId()).getImContactService().unblockUser(conversationId, (aBoolean, throwable) -> {
            if (aBoolean != null && aBoolean) {
                ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.messenger_chat_notice_unblocksucess);
            } else {
                ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.messenger_chat_notice_unblockfail);
            }
        });
    }

    public void muteConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        // Toasts the generic success or failure string; archiveConversation also reaches this
        // method after a successful tag edit.
        ImEngine.withAliId(getSelfAliId()).getImConversationService().mute(conversationId, new ImCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean aBoolean) {
                runOnMainThread(() -> {
                    ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.common_success);
                });
            }

            @Override
            public void onError(Throwable throwable, @Nullable String s) {
                runOnMainThread(() -> {
                    ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.common_failed);
                });
            }
        });
    }

    /**
     * 判断是否可以取消免打扰，可以则取消
     */
    public void unmuteConversation(String conversationId, List<CLTagRelationItem> tagRelList) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        // The tag relations decide whether unmuting is allowed. When it is not, a long toast
        // explains why and no unmute request is sent.
        boolean canUnMute = ConversationListFilterPresenter.getInstance().canUnMuteForConversation(tagRelList);
        if (!canUnMute) {
            ToastUtil.showToastLong(mViewInterface.getContext(), R.string.as_im_do_not_disturb_cancel_content);
            return;
        }
        ImEngine.withAliId(getSelfAliId()).getImConversationService().unmute(conversationId, new ImCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean aBoolean) {
                runOnMainThread(() -> {
                    ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.common_success);
                });
            }


            @Override
            public void onError(Throwable throwable, @Nullable String s) {
                runOnMainThread(() -> {
                    ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.common_failed);
                });
            }
        });
    }

    public void pinConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        // Toasts the generic success or failure string on the main thread.
        ImEngine.withAliId(getSelfAliId()).getImConversationService().pinConversation(conversationId, new ImCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean aBoolean) {
                runOnMainThread(() -> {
                    ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.common_success);
                });
            }

            @Override
            public void onError(Throwable throwable, @Nullable String s) {
                runOnMainThread(() -> {
                    ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.common_failed);
                });
            }
        });
    }

    public void unpinConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        // Toasts the generic success or failure string on the main thread.
        ImEngine.withAliId(getSelfAliId()).getImConversationService().unpinConversation(conversationId, new ImCallback<Boolean>() {
            @Override
            public void onSuccess(@Nullable Boolean aBoolean) {
                runOnMainThread(() -> {
                    ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.common_success);
                });
            }

            @Override
            public void onError(Throwable throwable, @Nullable String s) {
                runOnMainThread(() -> {
                    ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.common_failed);
                });
            }
        });
    }

    /**
     * Tags the target with the archive tag and then mutes the conversation. For example, an
     * archive item with id T and type Y produces tagRelReqList [{"tagId":T,"tagType":Y}] and
     * tagTypeList [Y], both as JSON strings, alongside tagObjType "1". Success produces no toast
     * here; muteConversation shows the final result.
     */
    public void archiveConversation(String targetId, String conversationId) {
        TagFilterItem filterItem = getArchiveFilterItem();
        // With no archive tag known there is nothing to attach, so the method returns without any
        // toast.
        if (filterItem == null) {
            return;
        }
        List<Map<String, String>> tagRelReqList = new ArrayList<>();
        Map<String, String> tagItem = new HashMap<>();
        tagItem.put("tagId", filterItem.getTagId());
        tagItem.put("tagType", filterItem.getTagType());
        tagRelReqList.add(tagItem);
        String strTagRelList = JSON.toJSONString(tagRelReqList);
        List<String> tagTypeList = new ArrayList<>();
        tagTypeList.add(filterItem.getTagType());
        String strTagTypeList = JSON.toJSONString(tagTypeList);
        Map<String, Object> editParam = new HashMap<>();
        editParam.put("tagObjType", "1");
        // A null or empty targetId is sent as an empty string rather than left out of the map.
        editParam.put("targetId", TextUtils.isEmpty(targetId) ? "" : targetId);
        editParam.put("tagTypeList", strTagTypeList);//标签的类型集合
        editParam.put("tagRelReqList", strTagRelList);//关联对象集合
        ConversationListTagPresenter.getInstance().editTagByParams(editParam, new AFunc1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // The mute happens only after the tag edit succeeds, so a failed edit leaves the
                // conversation unmuted.
                if (aBoolean) {
                    muteConversation(conversationId);
                } else {
                    runOnMainThread(() -> {
                        ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.as_toast_auto_reception_operation_fail);
                    });
                }
            }
        });
    }

    /**
     * Sends the archive tag type with an empty relation list "[]", which the existing comment
     * marks as the tag types to cancel. Unlike archiving, it does not unmute afterwards and toasts
     * its own result.
     */
    public void unarchiveConversation(String targetId, String conversationId) {
        TagFilterItem filterItem = getArchiveFilterItem();
        if (filterItem == null) {
            return;
        }
        List<String> tagTypeList = new ArrayList<>();
        tagTypeList.add(filterItem.getTagType());
        String strTagTypeList = JSON.toJSONString(tagTypeList);

        Map<String, Object> editParam = new HashMap<>();
        editParam.put("tagObjType", "1");
        editParam.put("targetId", TextUtils.isEmpty(targetId) ? "" : targetId);
        editParam.put("tagTypeList", strTagTypeList);//取消标签的类型集合
        editParam.put("tagRelReqList", "[]");//关联对象集合
        ConversationListTagPresenter.getInstance().editTagByParams(editParam, new AFunc1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    runOnMainThread(() -> {
                        ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.common_success);
                    });
                } else {
                    runOnMainThread(() -> {
                        ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.as_toast_auto_reception_operation_fail);
                    });
                }
            }
        });
    }

    /**
     * Gates the lifecycle registrations and onRefresh, and makes both list refreshes show an empty
     * list when it returns false.
     */
    public boolean isLogin() {
        String aliId = getSelfAliId();
        return aliId != null && !aliId.isEmpty();
    }


    /**
     * 注册推送切换账号的广播
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    public void registerMultiAccountListener() {

        // Registered as not exported, so only broadcasts from within this app are delivered.
        // Nothing is registered when the view has no context.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("enalibaba.android.intent.action.push.changeaccount");
        if (mViewInterface.getContext() != null) {
            ContextCompat.registerReceiver(mViewInterface.getContext(), mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }


    //加载更多
    public void fetchConversationListMore() {
        // Does not check login and does not refetch tags, because the param is built with
        // loadMore().
        TrackFrom trackFrom = new TrackFrom("DtDataProvideFetchBrief").addNode("LoadMore");
        fetchTagAndConversationList(new LoadConvParam.Builder().selfAliId(getSelfAliId()).loadMore().build(), false, trackFrom);
    }

    //下拉刷新
    public void onRefresh() {
        // Pull-to-refresh is ignored unless someone is logged in and the data manager reports all
        // profiles finished. Otherwise the current page is cleared before a refresh fetch, which
        // also reloads tags.
        if (isLogin()) {
            if (ConversationListDataManager.getInstance().isAllProfileFinished()) {
                ConversationListDataManager.getInstance().clearCurrentPage();

                TrackFrom trackFrom = new TrackFrom("DtDataProvideFetchBrief").addNode("UIRefresh");

                fetchTagAndConversationList(new LoadConvParam.Builder().selfAliId(getSelfAliId()).refresh().build(), false, trackFrom);
            }
        }
    }

    /**
     * Already on the main thread, the runnable runs immediately, before this method returns.
     * Otherwise it is posted and runs later, in queue order with other posted work.
     */
    public void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        mMainThreadHandler.post(r);
    }

    /**
     * On success it toasts, clears unread counts in the data manager, refetches the first page
     * with tags, and tracks success "1". On failure it tracks "0" with the throwable's message, if
     * any, and toasts failure.
     */
    public void markAllRead() {
        String currentAliId = getSelfAliId();
        ImEngine.withAliId(currentAliId).getImConversationService().markAllReaded((aBoolean, throwable) -> {
            if (aBoolean != null && aBoolean) {
                ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.common_success);
                ConversationListDataManager.getInstance().clearAllUnread();
                fetchTagAndConversationList(new LoadConvParam.Builder().selfAliId(currentAliId).build(), false, new TrackFrom("MarkAllRead"));
                BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("Messengerchatlist"), "2025MC_Mark_AllRead", new TrackMap("success", "1"));
            } else {
                BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("Messengerchatlist"), "2025MC_Mark_AllRead", new TrackMap("success", "0").addMap("error", throwable != null ? throwable.getMessage() : null));
                ToastUtil.showToastMessage(mViewInterface.getContext(), R.string.common_failed);
            }
        });
        // Called right after the request is issued, without waiting for the callback's result.
        mViewInterface.clearUnreadNumberFinish();
    }

    /**
     * May return null; both archive methods check for this and stop.
     */
    private TagFilterItem getArchiveFilterItem() {
        return ConversationListDataManager.getInstance().getArchiveFilterItem();
    }


}
