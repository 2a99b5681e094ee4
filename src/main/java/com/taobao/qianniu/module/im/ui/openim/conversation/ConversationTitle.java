/*
 * Builds and drives the conversation-list title bar for one IM account. initActionBar creates
 * three actions: an online-status home action, a contacts button and a pop-up menu. setArguments
 * must run first because the display mode chosen there decides whether the bar is built at all.
 * Afterwards onResume, the connection and suspend event handlers, and the status picker callback
 * keep the status icon, its loading spinner and the menu's visibility in step with OpenIMManager's
 * state. registerSkinModuleProxy then attaches skin proxies to the same views, and the menu items
 * lead into the inherited mark-read and delete-all confirmation flows, overridden here without the
 * waiting dialog.
 */
package com.taobao.qianniu.module.im.ui.openim.conversation;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsItemModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.ImageViewItemModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.TextViewItemModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.ViewBackgroundModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchWindowAction;
import com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.login.YWLoginState;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.controller.OpenIMController;
import com.taobao.daldafen.module.im.controller.WWContactController;
import com.taobao.qianniu.module.im.event.YWAccountEvent;
import com.taobao.qianniu.module.im.ui.contact.WWContactActivityV2;
import com.taobao.daldafen.module.im.ui.profile.WWContactProfileActivity;
import com.taobao.daldafen.module.im.ui.widget.WWOnlineStatusAction;
import com.taobao.daldafen.module.im.utils.CommonHelper;
import com.taobao.qui.component.CoAlertDialog;

import java.util.HashMap;

/**
 * 消息列表的标题
 */

public class ConversationTitle extends AbsConversationTitle implements WWOnlineStatusAction.Callback {
    /**
     * Singleton used only for reading state (online, current status, suspend), while
     * openIMController issues status changes and logins.
     */
    protected OpenIMManager openIMManager = OpenIMManager.getInstance();
    OpenIMController openIMController = new OpenIMController();
    //在线状态的action
    private WWOnlineStatusAction onlineStatusAction;
    //添加联系人的action
    private ActionBar.AbstractDrawableAction mContactAction;
    //弹出菜单的action
    private SwitchWindowAction popMenuAction;
    /**
     * Kept from initActionBar and used by onResume and the event handlers, so those must not run
     * before initActionBar.
     */
    private ActionBar actionBar;
    //为2时不显示标题栏
    private int mShowSessionMode = 1;

    public ConversationTitle(Fragment fragment) {
        super(fragment);
    }

    /**
     * 设置页面的一些需要使用的参数,需要初始化完成
     */
    @Override
    public void setArguments(String accountId, int showMode) {
        this.setAccountId(accountId);
        // Mode 2 makes initActionBar hide the bar and create no actions; only mode 1 refreshes the
        // status icon on resume.
        this.mShowSessionMode = showMode;
    }

    /**
     * 当页面展示的时候需要做的事情
     */
    @Override
    public void onResume() {
        // The pop-up menu is offered only while the account is online, since its items act on the
        // live session.
        if (openIMController.isOnline(getAccountId())) {
            actionBar.showAction(popMenuAction);
        } else {
            actionBar.hideAction(popMenuAction);
        }
        if (mShowSessionMode == 1) {
            // post defers the icon refresh to the action bar's message queue instead of running it
            // inline during resume.
            actionBar.post(new Runnable() {
                @Override
                public void run() {
                    resetOnlineAction();
                }
            });
        }
    }

    /**
     * 根据状态更新后面的状态图标
     */
    private WWOnlineStatus resetOnlineAction() {
        // Returns the status it displayed so ywConnectionChangeEvent can decide menu visibility
        // from the same reading.
        String accountId = getAccountId();
        if (openIMManager.isOnline(accountId)) {
            WWOnlineStatus status = WWOnlineStatus.valueOf(openIMManager.getOnlineState(accountId).getValue());
            onlineStatusAction.setStatus(status);
            // The suspend flag is applied only for ONLINE or HIDDEN; for any other online state
            // the previous suspend display is left as is.
            if (status == WWOnlineStatus.ONLINE || status == WWOnlineStatus.HIDDEN) {
                onlineStatusAction.setSuspendStatus(openIMManager.isSuspend(accountId));
            }
            return status;
        } else {
            onlineStatusAction.setStatus(WWOnlineStatus.OFFLINE);
            return WWOnlineStatus.OFFLINE;
        }
    }

    /**
     * 注册皮肤
     */
    @Override
    public void registerSkinModuleProxy() {
        // A null or GONE bar means mode 2 or no initActionBar yet, when the actions used below do
        // not exist.
        if (actionBar == null || actionBar.getVisibility() == View.GONE) {
            return;
        }
        // The cast requires the hosting fragment to be a BaseFragment, whose group module info
        // scopes every proxy registered here.
        BaseFragment fragment = (BaseFragment) getFragment();
        TextView loginWwTxt = (TextView) onlineStatusAction.getContentView().findViewById(R.id.btn_login_ww);
        DynamicModuleProxy.getInstance().registerItemModuleProxy(
                new TextViewItemModuleProxy(ModuleCodeInfo.ROOT_QN_SESSION, fragment.getGroupModuleInfo(), loginWwTxt,
                        new AbsItemModuleProxy.ModuleConfig(R.dimen.text_title, R.color.white, null, true).tag("top_")) {

                    // Text is never replaced by a skin; only the size and colour from the config
                    // are applied to the login label.
                    @Override
                    public void doSetText(String newText) {
                        // no op
                    }

                });
        // 设置actionbar的背景色
        DynamicModuleProxy.getInstance().registerItemModuleProxy(
                new ViewBackgroundModuleProxy(ModuleCodeInfo.ROOT_QN_SESSION, fragment.getGroupModuleInfo(), actionBar.getRootLayout(),
                        new AbsItemModuleProxy.ModuleConfig(R.drawable.actionbar_bg, true).tag("top_")));
        // 设置通讯录的图标
        ImageView opView = (ImageView) actionBar.getActionView(mContactAction);
        // The contacts icon is forced into a 31 dp square and fitted inside it, so skin images of
        // any size occupy the same slot.
        opView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        opView.getLayoutParams().height = Utils.dp2px(31);
        opView.getLayoutParams().width = opView.getLayoutParams().height;
        opView.requestLayout();
        DynamicModuleProxy.getInstance().registerItemModuleProxy(
                new ImageViewItemModuleProxy(ModuleCodeInfo.ROOT_QN_SESSION, fragment.getGroupModuleInfo(), opView,
                        new AbsItemModuleProxy.ModuleConfig(R.drawable.ic_mxdc_contact, 0, true).tag("top_right_first_")) {
                    @Override
                    public void doSetSkinDrawable(Drawable skinDrawable) {
                        // The skin drawable gets bounds equal to its intrinsic size before the
                        // parent applies it; a null drawable is passed on unchanged.
                        if (skinDrawable != null) {
                            skinDrawable.setBounds(0, 0, skinDrawable.getIntrinsicWidth(), skinDrawable.getIntrinsicHeight());
                        }
                        super.doSetSkinDrawable(skinDrawable);
                    }
                });

        // 设置更多的图标
        opView = (ImageView) actionBar.getActionView(popMenuAction);
        // The more icon is sized the same way as the contacts icon, under a separate tag for the
        // second right-hand slot.
        opView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        opView.getLayoutParams().height = Utils.dp2px(31);
        opView.getLayoutParams().width = opView.getLayoutParams().height;
        opView.requestLayout();
        DynamicModuleProxy.getInstance().registerItemModuleProxy(
                new ImageViewItemModuleProxy(ModuleCodeInfo.ROOT_QN_SESSION, fragment.getGroupModuleInfo(), opView,
                        new AbsItemModuleProxy.ModuleConfig(R.drawable.ic_mxdc_more, 0, true).tag("top_right_second_")) {

                    @Override
                    public void doSetSkinDrawable(Drawable skinDrawable) {
                        if (skinDrawable != null) {
                            skinDrawable.setBounds(0, 0, skinDrawable.getIntrinsicWidth(), skinDrawable.getIntrinsicHeight());
                        }
                        super.doSetSkinDrawable(skinDrawable);
                    }

                });

    }

    /**
     * 获取弹出menu的资源id
     */
    private int[] getPopupMenuArray() {
        // The array order sets the menu order only; onItemClick dispatches on the string resource
        // id, so reordering does not change behaviour.
        return new int[]{R.string.add_contact,
                R.string.create_tribe,
                R.string.msg_readed_flag,
                R.string.ww_conv_menu_delete_all};
    }

    /**
     * 重新设置弹出菜单的资源
     */
    @Override
    public void resetPopupMenuResource() {
        int[] resourceArray = getPopupMenuArray();
        // Requires popMenuAction to exist, meaning initActionBar ran in a mode other than 2.
        popMenuAction.resetResourceArray(resourceArray);
    }

    /**
     * 初始化标题栏
     */
    @Override
    public void initActionBar(final ActionBar actionBar) {
        // Stored even in mode 2, so later calls see the hidden bar while the three actions stay
        // null.
        this.actionBar = actionBar;
        if (mShowSessionMode == 2) {
            actionBar.setVisibility(View.GONE);
            return;
        }
        //设置标题
        actionBar.setTitle(R.string.biz_search_msg);
        actionBar.useStatusBarPaddingOnKitkatAbove();

        //设置在线状态的action
        onlineStatusAction = new WWOnlineStatusAction(getActivity(), actionBar, this);
        // This title registers itself as the callback, so status picks arrive in
        // onSelectWWOnlineStatus.
        actionBar.setHomeAction(onlineStatusAction);
        //设置添加通讯录的action
        mContactAction = new ActionBar.AbstractDrawableAction(getResources().getDrawable(R.drawable.ic_mxdc_contact)) {
            @Override
            public void performAction(View view) {
                QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-contacts");
                // The account id is read when the button is tapped, so a later setArguments call
                // takes effect without rebuilding the action.
                WWContactActivityV2.start(ConversationTitle.this.getActivity(), ConversationTitle.this.getAccountId());
            }
        };
        actionBar.addAction(mContactAction);
        //设置弹出菜单
        int[] menuArray = getPopupMenuArray();
        popMenuAction = new SwitchWindowAction(getActivity(), actionBar, menuArray) {
            @Override
            public void performAction(View view) {
                // super runs first so the menu window opens before the click is tracked.
                super.performAction(view);
                QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-plus");
            }
        };
        popMenuAction.setOnActionMenuListener(new SwitchWindowAction.SimpleOnActionMenuListener() {
            @Override
            public void onItemClick(int index, int resId, View anchor) {
                String accountId = getAccountId();
                if (resId == R.string.add_contact) {
                    QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-add");
                    Bundle arg = new Bundle();
                    // The add-contact screen receives the operation code 2 and the account id both
                    // as arguments and in the bundle.
                    arg.putInt("operate", 2);
                    arg.putString("key_account_id", accountId);
                    WWContactProfileActivity.startAddContact(getActivity(), accountId, arg);
                } else if (resId == R.string.create_tribe) {
                    QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-newgroup");
                    //创建群
                    WWContactController.startCreateTribe(getActivity(), accountId);
                } else if (resId == R.string.msg_readed_flag) {
                    //全部已读
                    QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-readall");
                    // The network and online check happens inside alertMarkAllRead, whereas the
                    // delete branch below checks before calling deleteAllSession.
                    alertMarkAllRead();
                } else if (resId == R.string.ww_conv_menu_delete_all) {
                    //删除会话
                    QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-deleteall");
                    if (CommonHelper.checkNetworkAndWWOnlineStatus(true, getAccountId())) {
                        deleteAllSession(accountId);
                    }
                }
            }
        });
    }

    /**
     * 全部已读确认框
     */
    @Override
    public void alertMarkAllRead() {
        // Same guards as the base version, but confirming submits directly with no waiting dialog.
        if (CommonHelper.checkNetworkAndWWOnlineStatus(true, getAccountId())) {
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            new CoAlertDialog.Builder(
                    activity)
                    .setTitle(R.string.msg_readed_flag)
                    .setMessage(R.string.ww_mark_all_read_tips)
                    .setPositiveButton(R.string.continue_str,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // The account id is read again at click time rather than
                                    // captured when the dialog was built.
                                    mQnConversationContorller.submitMarkAccountRead(getAccountId());
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).show();
        }
    }

    /**
     * Overrides the base method with the same prompt but without the waiting dialog; an attached
     * activity is required for the label lookups.
     */
    public void deleteAllSession(final String accountId) {
        new CoAlertDialog.Builder(getActivity())
                .setTitle(R.string.clear_all_conversation_titel)
                .setMessage(R.string.clear_all_conversation_tip)
                .setPositiveButton(
                        getActivity().getString(R.string.aliyw_common_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                mQnConversationContorller.submitDeleteAllSession(accountId);
                            }
                        }).setNegativeButton(
                getActivity().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 在线状态选择的监听
     */
    @Override
    public void onSelectWWOnlineStatus(WWOnlineStatus newStatus) {
        // The spinner started here is stopped by the later connection, suspend or service event,
        // or right away below when there is no network.
        onlineStatusAction.startLoading();
        String accountId = getAccountId();

        HashMap<String, String> param = new HashMap<>(1);
        param.put("code", String.valueOf(newStatus.getCode()));
        // The chosen status code is sent as the single tracking parameter.
        QnTrackUtil.ctrlClickWithParam("Page_message", "a2141.7631765", "button-status", param);
        switch (newStatus) {
            case ONLINE:
                // ONLINE, HIDDEN and OFFLINE map one-to-one onto changeOnlineStatus with the same
                // enum value and true.
                openIMController.changeOnlineStatus(accountId, WWOnlineStatus.ONLINE, true);
                break;
            case HIDDEN:
                openIMController.changeOnlineStatus(accountId, WWOnlineStatus.HIDDEN, true);
                break;
            case OFFLINE:
                openIMController.changeOnlineStatus(accountId, WWOnlineStatus.OFFLINE, true);
                break;
            case LOGINING:
                // Picking LOGINING starts a login only with a network; otherwise a toast is shown
                // and the spinner is stopped immediately.
                if (!NetworkUtils.checkNetworkStatus(getActivity())) {
                    ToastUtils.showShort(getActivity(), R.string.network_is_invalid);
                    onlineStatusAction.stopLoading();
                } else {
                    openIMController.login(getAccountId());
                }
                break;
        }

    }

    /**
     * 处理挂起相关的事件
     */
    @Override
    public void eServiceEvent(OpenIMController.EServiceEvent event) {
        // Events are handled only while this title is resumed and visible, and only for its own
        // account.
        if (isResumeAndVisible() && StringUtils.equals(event.accountId, getAccountId())) {
            if (event.getEventType() == OpenIMController.EServiceEvent.TYPE_SET_SUSPEND) {
                if (onlineStatusAction != null) {
                    onlineStatusAction.stopLoading();
                }
            } else if (onlineStatusAction != null) {
                // For any type other than TYPE_SET_SUSPEND the payload must be a non-null Boolean,
                // since it is unboxed directly; it toggles whether suspend can be chosen.
                boolean result = (Boolean) event.getObj();
                onlineStatusAction.setEnableSuspend(result);
            }
        }
    }


    /**
     * 处理旺旺的暂停状态变化
     * 1.加载失败
     * 2.更新暂停状态
     */
    public void wwSuspendChangedEvent(YWAccountEvent event) {
        // Loading is stopped first, whether the suspend change failed or succeeded.
        if (onlineStatusAction != null) {
            onlineStatusAction.stopLoading();
        }
        if (event.isSuspendErr()) {
            //加载失败
            ToastUtils.showShort(getActivity(), R.string.ww_suspen_failed);
        } else {
            //更新状态
            if (onlineStatusAction != null) {
                onlineStatusAction.setSuspendStatus(event.isSuspend());
            }
        }
    }

    @Override
    public void setSuspendStatus(boolean isSuspend) {
        // Requires onlineStatusAction, so this must not be called in mode 2 or before
        // initActionBar.
        onlineStatusAction.setSuspendStatus(isSuspend);
    }

    /**
     * 三种链接状态变化
     * 1.未连接
     * 2.连接中
     * 3.已连接
     */
    public void ywConnectionChangeEvent(String accountId, YWLoginState state) {
        // Changes for other accounts are ignored.
        boolean isCurrent = StringUtils.equals(accountId, getAccountId());
        if (!isCurrent) {
            return;
        }
        if (onlineStatusAction != null) {
            // Every accepted state change ends the spinner started by onSelectWWOnlineStatus.
            onlineStatusAction.stopLoading();
            if (state == YWLoginState.logining) {
                //更改状态
                actionBar.hideAction(popMenuAction);
                // While logging in, the icon shows LOGINING and the menu is hidden until the
                // connection settles.
                onlineStatusAction.setStatus(WWOnlineStatus.LOGINING);
            } else {
                // Other states re-read the manager; for example, if it reports HIDDEN, the icon
                // shows HIDDEN with the current suspend flag and the menu is shown, while OFFLINE
                // hides it.
                WWOnlineStatus status = resetOnlineAction();
                if (status == WWOnlineStatus.OFFLINE) {
                    //隐藏弹出按钮
                    actionBar.hideAction(popMenuAction);
                } else {
                    actionBar.showAction(popMenuAction);
                }
            }
        }
    }
}
