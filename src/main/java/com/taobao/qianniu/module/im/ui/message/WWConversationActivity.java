/*
 * Hosts the conversation list of one selected account and a title bar with that account's name,
 * avatar and an overflow menu. The account id comes from an intent extra; onCreate and onNewIntent
 * pass it first to switchConversationList, which caches the account id, contact service and app
 * key and adds a QNSessionFragment, and then to initSwitchWindowAction, which uses those cached
 * values to build the title and menu. Online-status changes go through OpenIMController while a
 * waiting dialog is shown. Event-bus callbacks for the same account close that dialog and show or
 * hide the menu depending on whether the account is online.
 */
package com.taobao.qianniu.module.im.ui.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.businessfriends.NickNameHelper;
import com.alibaba.icbu.alisupplier.api.im.YWConnectionChangeEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchWindowAction;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.login.WWOnlineStatus;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.kit.common.TransferReceptionHelper;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.controller.OpenIMController;
import com.taobao.qianniu.module.im.controller.QnConversationContorller;
import com.taobao.daldafen.module.im.domain.WWConversationType;
import com.taobao.qianniu.module.im.event.YWAccountEvent;
import com.taobao.qianniu.module.im.ui.contact.WWContactActivity;
import com.taobao.daldafen.module.im.ui.widget.WWOnlineStatusAction;
import com.taobao.daldafen.module.im.utils.CommonHelper;
import com.taobao.daldafen.module.im.utils.IMAvatarDisplay;
import com.taobao.qui.component.CoAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 多账号列表
 */
public class WWConversationActivity extends BaseFragmentActivity implements WWOnlineStatusAction.Callback {


    /**
     * Intent extra holding the account id whose list should be shown.
     */
    public static final String KEY_SELECT_ACCOUNT_ID = "select_account";
    private SwitchWindowAction mWWSwitchWindowAction;
    ActionBar actionBar;
    /**
     * Created lazily by showWaitingDialog and set back to null by hideWaitingDialog, so each wait
     * gets a new dialog.
     */
    private ProgressDialog waitingDialog;

    /**
     * 多账号相关操作的Controller
     */
    QnConversationContorller mQnConversationContorller = new QnConversationContorller();
    protected OpenIMManager openIMManager = OpenIMManager.getInstance();
    OpenIMController openIMControllerLazy = new OpenIMController();
    /**
     * 打开多账号列表的accountId
     */
    private String accountId;
    private IYWContactService mContactService;
    private String mAppKey;


    public static Intent getIntent(Context context, String accountId) {
        Intent intent = new Intent(context, WWConversationActivity.class);
        intent.putExtra(KEY_SELECT_ACCOUNT_ID, accountId);
        // Starting an activity from a non-Activity context requires a new task, so the flag is
        // added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        return intent;
    }


    public static void startActivity(Context context, String accountId) {
        // A blank id is only logged and the activity still starts; switchConversationList then
        // returns early for an empty id.
        if (StringUtils.isBlank(accountId)) {
            LogUtil.e("WWConversationActivity", "accountId is null ");
        }
        Intent intent = getIntent(context, accountId);
        context.startActivity(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ww_conversation);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        actionBar.useStatusBarPaddingOnKitkatAbove();
        this.enableStstusBarTintWithPadded();
        String currentAccountId = getIntent().getStringExtra(KEY_SELECT_ACCOUNT_ID);
        // Must run before initSwitchWindowAction, which reads mContactService and mAppKey set here
        // to resolve the title name.
        switchConversationList(currentAccountId);
        initSwitchWindowAction(currentAccountId);
        QnTrackUtil.updatePageName(this, "Page_multiaccount", "a21ah.8227812");

    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openMsgBus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent repeats the same setup for its account id; the old menu action is
        // removed before the new one is added.
        String currentAccountId = intent.getStringExtra(KEY_SELECT_ACCOUNT_ID);
        switchConversationList(currentAccountId);
        initSwitchWindowAction(currentAccountId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume rechecks the e-service state and shows or hides the menu to match the
        // current online state.
        openIMControllerLazy.checkIsEServiceEnable(accountId);
        resetOnlineAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 切换多账号列表
     */
    private void switchConversationList(String accountId) {
        // An empty id leaves every cached field as it was.
        if (StringUtils.isEmpty(accountId)) {
            return;
        }

        this.accountId = accountId;
        mContactService = openIMManager.getIYWContactService(accountId);
        YWIMKit kit = openIMManager.getKit(accountId);
        // Without a kit the app key keeps its previous value, which is null on first use.
        if (kit != null) {
            mAppKey = kit.getIMCore().getAppKey();
        }

        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        QNSessionFragment mConversationFragment = QNSessionFragment.newInstance(accountId, true);
        Intent intent = getIntent();
        // Copies the VIRTUAL_CCODE extra into the fragment arguments, reusing any arguments set by
        // newInstance so they are not lost.
        if (intent != null) {
            Bundle bundle = new Bundle();
            if (mConversationFragment.getArguments() != null) {
                bundle = mConversationFragment.getArguments();
            }
            bundle.putString("VIRTUAL_CCODE", intent.getStringExtra("VIRTUAL_CCODE"));
            mConversationFragment.setArguments(bundle);
        }
        mFragmentTransaction.add(R.id.container, mConversationFragment);
        mFragmentTransaction.show(mConversationFragment);
        // Allowing state loss keeps the commit from throwing when it runs after the activity state
        // was saved, for example when a new intent arrives.
        mFragmentTransaction.commitAllowingStateLoss();

    }



    /**
     * 初始化 actionBar 的 switch window 逻辑
     *
     * @param accountId 当前用户 workerNO
     */
    private void initSwitchWindowAction(String accountId) {
        if (StringUtils.isBlank(accountId)) {
            LogUtil.e("WWConversationManager", "initSwitchWindowAction accountId is null ");
        }
        // Removing the previous action keeps repeated calls from stacking several menus in the
        // action bar.
        if (mWWSwitchWindowAction != null) {
            actionBar.removeAction(mWWSwitchWindowAction);
        }
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
        // Without an account, neither the title nor the menu is rebuilt, and the old menu has
        // already been removed.
        if (account == null) {
            LogUtil.e("WWConversationManager", "initSwitchWindowAction getAccount is null by:" + accountId);
            return;
        }
        TransferReceptionHelper.getInstance().preCheck(accountId);
        View titleView = View.inflate(this, R.layout.ww_conversation_title, null);
        TextView actionBarTitle = ((TextView) titleView.findViewById(R.id.actionbar_title));
        String nick = account.getNick();
        if (!TextUtils.isEmpty(nick)) {
            IYWContact contact = null;
            if (mContactService != null) {
                contact = mContactService.getContactProfileInfo(nick, mAppKey);
            }
            // The contact's display name replaces the nick only when it is non-empty and
            // different; otherwise the raw nick is shown and NickNameHelper is asked to fetch a
            // name for it.
            if (contact != null && !TextUtils.isEmpty(contact.getShowName()) && !nick.equals(contact.getShowName())) {
                nick = contact.getShowName();
            } else {
                NickNameHelper.fetchNickName(mContactService, mAppKey, nick);
            }
        }
        actionBarTitle.setText(nick);
        ActionBar.AbstractCustomAction customAction =
                new ActionBar.AbstractCustomAction(titleView) {
                    @Override
                    public void performAction(View view) {
                    }
                };

        ImageView mAvatarImg = (ImageView) titleView.findViewById(R.id.avatar);

        IMAvatarDisplay avatarDisplay = new IMAvatarDisplay();
        avatarDisplay.showAvatar(mAvatarImg, WWConversationType.P2P, account.getAvatar(), true);
        actionBar.setTitleAction(customAction);


        // The array size depends on the login type: enterprise gives [contacts, mark read, delete
        // all] with count ending at 3, otherwise [mark read, delete all] with count ending at 2.
        int[] ids;
        int count = 0;
        if (Utils.isEnterpriseLogin()) {
            ids = new int[3];
            ids[count++] = R.string.aliyw_contact_title;
        } else {
            ids = new int[2];
        }

        ids[count++] = R.string.msg_readed_flag; //一键已读
        ids[count++] = R.string.ww_conv_menu_delete_all; //删除所有消息
        mWWSwitchWindowAction =
                new SwitchWindowAction(this, actionBar, ids);
        mWWSwitchWindowAction.setOnActionMenuListener(new SwitchWindowAction.SimpleOnActionMenuListener() {
            @Override
            public void onItemClick(int position, int actionResId, View view) {
                if (actionResId == R.string.aliyw_contact_title) {
                    WWContactActivity.start(WWConversationActivity.this, accountId);
                } else if (actionResId == R.string.msg_readed_flag) {
                    QnTrackUtil.ctrlClick("Page_multiaccount", "a21ah.8227812", "button-readall");
                    // Both account-wide actions run only after
                    // CommonHelper.checkNetworkAndWWOnlineStatus passes for this account.
                    if (CommonHelper.checkNetworkAndWWOnlineStatus(true, accountId)) {
                        mQnConversationContorller.submitMarkAccountRead(accountId);
                    }
                } else if (actionResId == R.string.ww_conv_menu_delete_all) {
                    QnTrackUtil.ctrlClick("Page_multiaccount", "a21ah.8227812", "button-deleteall");
                    if (CommonHelper.checkNetworkAndWWOnlineStatus(true, accountId)) {
                        // The confirmation dialog is not shown once the activity is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        deleteAllSession(accountId);
                    }
                }
            }
        });
    }


    private void deleteAllSession(final String accountId) {
        // Only the confirm button submits the delete-all request for the account; cancel just
        // closes the dialog.
        new CoAlertDialog.Builder(this).setTitle(R.string.clear_all_conversation_titel)
                .setMessage(R.string.clear_all_conversation_tip)
                .setPositiveButton(getString(R.string.aliyw_common_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mQnConversationContorller.submitDeleteAllSession(accountId);
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    private void showWaitingDialog() {
        // The dismiss listener calls hideWaitingDialog, so closing the dialog in any way also
        // clears the field.
        if (waitingDialog == null) {
            waitingDialog = DialogUtil.initProgressDialog(this, R.string.pls_waite);
            waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideWaitingDialog();
                }
            });
        }

        // The dialog is shown only when it is not already showing and the activity is not
        // finishing; any exception from show is logged instead of thrown.
        if (waitingDialog != null && !waitingDialog.isShowing() && !isFinishing()) {
            try {
                waitingDialog.show();
            } catch (Exception e) {
                LogUtil.w("", "showDialog()", e);
            }
        }
    }

    public void hideWaitingDialog() {
        // Repeated calls, including the one from the dismiss listener after cancel, just leave the
        // field null.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.cancel();
        }
        waitingDialog = null;
    }


    @Override
    public void onSelectWWOnlineStatus(WWOnlineStatus status) {
        // The waiting dialog stays up until a connection, e-service or account event for this
        // account closes it, or right away when logging in without a network.
        showWaitingDialog();
        String currentUserId = accountId;
        Map<String,String> param = new HashMap<>(1);
        param.put("code",String.valueOf(status.getCode()));
        QnTrackUtil.ctrlClickWithParam("Page_message", "a2141.7631765", "button-status", param);
        // ONLINE, HIDDEN and OFFLINE are passed on as the same status; LOGINING starts a login
        // instead, and any other status only leaves the dialog shown.
        switch (status) {
            case ONLINE:
                openIMControllerLazy.changeOnlineStatus(currentUserId, WWOnlineStatus.ONLINE, true);
                break;
            case HIDDEN:
                openIMControllerLazy.changeOnlineStatus(currentUserId, WWOnlineStatus.HIDDEN, true);
                break;
            case OFFLINE:
                openIMControllerLazy.changeOnlineStatus(currentUserId, WWOnlineStatus.OFFLINE, true);
                break;
            case LOGINING:
                if (!NetworkUtils.checkNetworkStatus(this)) {
                    ToastUtils.showShort(this, R.string.network_is_invalid);
                    hideWaitingDialog();
                    return;
                }
                openIMControllerLazy.login(currentUserId);
                break;
            default:
                break;
        }
    }


    /**
     * The menu is visible only while the account is online. The returned status is OFFLINE when
     * the account is not online, and otherwise is taken from the manager's current online state.
     */
    private WWOnlineStatus resetOnlineAction() {
        WWOnlineStatus wwOnlineStatus = WWOnlineStatus.OFFLINE;
        if (openIMManager.isOnline(accountId)) {
            wwOnlineStatus = WWOnlineStatus.valueOf(openIMManager.getOnlineState(accountId).getValue());
            if (mWWSwitchWindowAction != null) {
                actionBar.showAction(mWWSwitchWindowAction);
            }
            return wwOnlineStatus;
        }
        if (mWWSwitchWindowAction != null) {
            actionBar.invisibleAction(mWWSwitchWindowAction);
        }
        return wwOnlineStatus;
    }

    public void onEventMainThread(YWConnectionChangeEvent event) {
        // Events for other accounts are ignored, since only one account is shown here.
        if (!StringUtils.equals(event.accountId, accountId)) {
            return;
        }
        hideWaitingDialog();
        resetOnlineAction();

    }

    public void onEventMainThread(OpenIMController.EServiceEvent event) {
        if (!StringUtils.equals(event.accountId, accountId)) {
            return;
        }
        // Only suspend-type e-service events close the dialog and refresh the menu.
        if (event.getEventType() == OpenIMController.EServiceEvent.TYPE_SET_SUSPEND) {
            hideWaitingDialog();
            resetOnlineAction();
        }

    }


    public void onEventMainThread(YWAccountEvent event) {
        // Only type 1 events are handled, and only for this account; a suspend error also shows a
        // failure toast.
        if (event.getEventType() == 1) {
            if (!StringUtils.equals(event.accountId, accountId)) {
                return;
            }
            hideWaitingDialog();
            if (event.isSuspendErr()) {
                ToastUtils.showShort(this, R.string.ww_suspen_failed);
            }
        }

    }


}
