/*
 * Shows the settings screen for one chat. The top of the screen is either a shop card or a plain
 * contact avatar with a create-group button, and below it is a list of rows for receive mode,
 * pinning, clearing history and opening the chat's file list. onCreate takes the IM core from the
 * user context, init reads the conversation type and peer contact from the intent, and initView
 * builds the header and the menu. An asynchronous contact fetch may later replace mContact and
 * call initView again, which rebuilds both. The receive flag is held in mMsgRecFlag and changes
 * through a remote settings call or through the result of SetMsgRecTypeActivity, while callback
 * results reach the views through mUIHandler on the main looper.
 */
package com.alibaba.mobileim.chatsetting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickCallback;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.fundamental.widget.RoundedImageView;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.fundamental.widget.image.load.YWImageLoadHelper;
import com.alibaba.mobileim.gingko.model.settings.YWPeerSettingsModel;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.kit.chat.tango.event.TangoEvent;
import com.alibaba.mobileim.kit.contact.ContactHeadParser;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.tribeinfo.TribeInfoUtils;
import com.alibaba.mobileim.tribeinfo.ui.CreateTribeActivity;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;
import com.alibaba.mobileim.utility.YWTitleViewTool;
import com.alibaba.mobileim.xplugin.support.SupportPluginKitFactoryMgr;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.component.menuitem.CoMenuItemListView;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the click listener for the header views (shop card, contact icon, create-group
 * icon) through onClick, while the menu rows use their own item listener set in initView.
 */
public class ChatSettingActivity extends TribeBaseActivity implements
        View.OnClickListener {

    /**
     * onActivityResult treats only a RESULT_OK carrying this request code as a list of chosen
     * contacts for a new group; every other non-canceled result is read as a receive flag.
     */
    private static final int GET_CREATE_TRIBE_CODE = 100;
    private static final String TAG = "ChatSettingActivity";

    /**
     * Intent extra key; when its value equals "robotMarket", mFromRobotMarket becomes true.
     */
    public static final String FROM_ACTIVITY = "from_activity";
    public final static String MODIFY_ROBOT_STATUS = "modify_robot_status";

    /**
     * The logged-in user's own contact, read once in initLoginContact; the create-group click uses
     * its isAliEmployee value to pick between a dialog and direct group creation.
     */
    private IWxContact mLoginContact;

    private RoundedImageView mShopIcon;
    private TextView mShopName;
    private ImageView mTmallIcon;
    private TextView workNotifyName;
    private ImageView createRoom;
    private CoTitleBar coTitleBar;
    private CeHeadImageView contactIcon;
    /**
     * 接收消息选项设置ui
     */
    private CoMenuItemListView.SettingsItem msgRecSettingItem;
    /**
     * 接收消息当前状态ui
     */
    private TextView mMsgReceiveType;
    /**
     * 设置切换ui
     */
    private CoMenuItemListView.SettingsItem chatSetTopSettingItem;
    private CoMenuItemListView.SettingsItem msgNoDisturbSettingItem;
    private CoMenuItemListView.SettingsItem msgClearSettingItem;
    private CoMenuItemListView.SettingsItem msgchatDocItem;
    private CoMenuItemListView.SettingsItem settingDividerItem;
    /**
     * Ordered rows handed to the list view; an item's index here is the position passed to
     * notifyDataItemChanged when that row changes.
     */
    private List<CoMenuItemListView.SettingsItem> msgSettingItemList;
    private CoMenuItemListView msgSettingItemListView;

    private YWConversationType mConversationType;
    private IWxContact mContact;
    private ContactHeadParser mContactHeadParser;
    private YWConversationManager mConversationManager;
    private String mConversationId;
    private IYWContactService mContactService;
    private YWIMCore ywimCore;
    /**
     * 消息接收标识
     */
    private int mMsgRecFlag;
    /**
     * Bound to the main looper so network callbacks, which may arrive on other threads, can safely
     * reach views by posting here.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * A value of 2 would drop the receive-setting and clear-history rows from the menu; onCreate
     * sets it to 1.
     */
    private int mAccountType = 1;
    /**
     * Set on the first successful remote fetch, so later asyncGetContact calls skip the network.
     * This matters because a fetch success runs initView, which in the shop branch calls
     * asyncGetContact again.
     */
    private boolean mIsContactFetched;
    private boolean mFromRobotMarket = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied after super.onCreate but before setContentView, so the inflated
        // layout picks up its styles.
        super.onCreate(savedInstanceState);
        setTheme(R.style.Aliwx_ContentOverlay);
        setContentView(R.layout.activity_chat_setting);
        // Without a user context or IM core there is nothing to configure, so the screen closes
        // before any service is touched.
        if (mUserContext == null) {
            finish();
            return;
        }
        ywimCore = mUserContext.getIMCore();
        if (ywimCore == null) {
            finish();
            return;
        }
        mAccountType = 1;
        // init must come first because initView reads mContact, mConversationType and mMsgRecFlag,
        // which init fills in.
        init();
        initView();
    }

    private void init() {
        // One parser is shared by both header variants to resolve the peer's avatar path.
        mContactHeadParser = new ContactHeadParser(this, mUserContext, null,
                1,
                0);
        mConversationManager = ywimCore.getConversationService();
        mContactService = ywimCore.getContactService();
        // Runs early so that mLoginContact is already set by the time the user taps the
        // create-group icon.
        initLoginContact(mContactService);
        // A missing extra falls back to the P2P value.
        mConversationType = YWConversationType.valueOf(getIntent()
                .getIntExtra("conversationType",
                        YWConversationType.P2P.getValue()));
        mConversationId = getIntent().getStringExtra(
                "conversationId");
        // The conversation id is split into app key and short user id to look up the cached peer.
        // The lines below call methods on mContact without a check, so this lookup must return a
        // contact.
        mContact = mContactService
                .getWXIMContact(
                        AccountInfoTools.getAppkeyFromUserId(mConversationId),
                        AccountUtils.getShortUserID(mConversationId));
        // TextUtils.equals returns false for a null extra, so an intent without FROM_ACTIVITY
        // leaves the flag false.
        mFromRobotMarket = TextUtils.equals("robotMarket",
                getIntent().getStringExtra(FROM_ACTIVITY));
        // A P2P chat with a seller is promoted to SHOP so that initView chooses the shop header;
        // other types keep the value from the intent.
        if (mConversationType == YWConversationType.P2P && mContact.isSeller()) {
            mConversationType = YWConversationType.SHOP;
        }
        if (TextUtils.isEmpty(mContact.getAvatarPath())) {
            // 本地没有头像，则异步拉取
            asyncGetContact();
        }
        // The flag is computed before initView so the receive row shows the right label on first
        // draw.
        updateMsgRecFlag();
    }

    /**
     * Reads the flag stored on the contact and then lets the per-peer settings cache override it.
     * Every settings change goes through here so the display follows the stored value and not the
     * value requested.
     */
    private void updateMsgRecFlag() {
        mMsgRecFlag = mContact.getMsgRecFlag();
        checkMsgRecFlagAgain();
    }

    private void initLoginContact(IYWContactService iContactService) {
        mLoginContact = iContactService.getWXIMContact(
                mUserContext.getAppkey(), mUserContext.getShortUserId());
        // A missing local contact, or an isAliEmployee value of -1, triggers a remote fetch with
        // no callback. mLoginContact is not reassigned afterwards, so the create-group branch
        // still sees the value read above.
        if (mLoginContact == null || mLoginContact.getIsAliEmployee() == -1) {
            // 本地信息不全时远程获取
            iContactService
                    .getWXIMContact(
                            YWContactFactory.createAPPContact(
                                    mUserContext.getShortUserId(),
                                    mUserContext.getAppkey()), null);
        }
    }

    /**
     * May run a second time after a successful contact fetch. Each run re-finds views and rebuilds
     * the row list, so the header and menu match the refreshed mContact and mConversationType.
     */
    private void initView() {
        initTitle();

        workNotifyName = (TextView) findViewById(R.id.work_notify_name);
        RelativeLayout rlShopInfo = (RelativeLayout) findViewById(R.id.shop_info);
        RelativeLayout rlContactInfo = (RelativeLayout) findViewById(R.id.contact_info);
        // A SHOP conversation gets the shop card unless the peer's lid equals the qn_xiao_mi_shu
        // string, in which case it gets the plain header like any other type.
        if (mConversationType == YWConversationType.SHOP
                && !getString(R.string.qn_xiao_mi_shu).equals(
                mContact.getLid())) {
            setupShopView(rlShopInfo, rlContactInfo);
        } else {
            setupNormalView(rlShopInfo, rlContactInfo);
        }

        // 设置消息设置项ui
        msgSettingItemList = new ArrayList<CoMenuItemListView.SettingsItem>();
        settingDividerItem = new CoMenuItemListView.SettingsItem();
        // Going by how the items are used below, type 3 is the divider, type 1 carries right-hand
        // text, type 0 is toggled with setChecked, and type 2 is a plain action row.
        settingDividerItem
                .setType(3);
        msgSettingItemListView = (CoMenuItemListView) findViewById(R.id.msg_setting_list_view);
        msgRecSettingItem = new CoMenuItemListView.SettingsItem();
        msgRecSettingItem
                .setType(1)
                .setSettingText(
                        getResources().getText(R.string.msg_receive_setting)
                                .toString());
        chatSetTopSettingItem = new CoMenuItemListView.SettingsItem();
        chatSetTopSettingItem
                .setType(0)
                .setSettingText(
                        getString(R.string.aliyw_chat_top_chat));

        msgNoDisturbSettingItem = new CoMenuItemListView.SettingsItem();
        msgNoDisturbSettingItem
                .setType(0)
                .setSettingText(
                        getString(R.string.chat_no_disturb));

        msgClearSettingItem = new CoMenuItemListView.SettingsItem();
        msgClearSettingItem
                .setType(2)
                .setSettingText(
                        getResources().getText(R.string.clear_chatting_msg)
                                .toString());
        msgchatDocItem = new CoMenuItemListView.SettingsItem();
        msgchatDocItem
                .setType(2)
                .setSettingText(
                        getResources().getText(R.string.im_chat_settings_filelist).toString());
        initMsgSettingMenuItems();
        // The list must be filled by initMsgSettingMenuItems before it is handed to the view.
        msgSettingItemListView.initSettingItems(msgSettingItemList);
        // Both updates post to mUIHandler, so they run after initView returns and the list view
        // already holds its rows.
        updateMsgReceiveType();
        initSetTopView(mConversationId);
        msgSettingItemListView
                .setOnItemClickListener(new CoMenuItemListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, CoMenuItemListView.SettingsItem item,
                                            int position) {
                        // The target is the opposite of the current pin state. A missing
                        // conversation yields false, which setConversationTop then ignores because
                        // it also needs the conversation to exist.
                        if (item == chatSetTopSettingItem) {
                            final YWConversation ywConversation = mConversationManager.getConversationByConversationId(mConversationId);
                            setConversationTop(mConversationId, ywConversation != null && ywConversation.isTop() == false);
                        } else if (item == msgNoDisturbSettingItem) {
                            // Refreshes the flag from the contact and cache before toggling: 1
                            // requests 2, while 2 or 0 request 1. Any other value sends nothing.
                            updateMsgRecFlag();
                            //这里处理的时候要考虑未设置的情况
                            if (mMsgRecFlag == 1) {
                                modifyMsgRecType(2);
                            } else if (mMsgRecFlag == 2 || mMsgRecFlag == 0) {
                                modifyMsgRecType(1);
                            }
                        } else if (item == msgRecSettingItem) {
                            // The current flag goes to the picker, whose chosen flag comes back as
                            // the resultCode in onActivityResult. The conversation type is sent as
                            // P2P whatever mConversationType holds.
                            Intent i = new Intent(ChatSettingActivity.this, SetMsgRecTypeActivity.class);
                            i.putExtra("user_context", mUserContext);
                            i.putExtra("conversationType",
                                    YWConversationType.P2P.getValue());
                            i.putExtra("conversationId", mConversationId);
                            i.putExtra("msgRecType", mMsgRecFlag);
                            // Request code 0, so the result falls into the receive-flag branch of
                            // onActivityResult and not the group-creation one.
                            startActivityForResult(i, 0);
                        } else if (item == msgClearSettingItem) {
                            initClearMsgDialog();
                        } else if (item == msgchatDocItem) {
                            QnTrackUtil.ctrlClick("Page_chatsetting", "a271x.11792435", "sessionsetting_file");
                            // Opens the file list through an implicit VIEW intent on a custom
                            // scheme. Android throws ActivityNotFoundException from startActivity
                            // if no activity handles the URI.
                            Uri uri = Uri.parse("chatdocuments://documents");
                            Intent docIntent = new Intent(Intent.ACTION_VIEW, uri);
                            docIntent.putExtra("user_context", mUserContext);
                            docIntent.putExtra("CHATDOCTYPE", 0);
                            docIntent.putExtra("CONVERSATIONID", mConversationId);
                            startActivity(docIntent);
                        }
                    }
                });

        // Notification accounts get no create-group button; createRoom is only assigned in
        // setupNormalView.
        if (isNotifyWork()) {
            createRoom.setVisibility(View.GONE);
        }
        // Reports that the page has loaded; the avatar callbacks in setupNormalView report it
        // again once the image resolves.
        notifyPageResponseLoadFinished();
    }

    /**
     * With mAccountType at 1 and an ordinary peer this yields 7 rows: divider, receive, pin,
     * clear, files, divider, divider. A notification account gets 6 because clear is left out. The
     * divider object appears several times, but positions are only looked up for the unique items.
     */
    private void initMsgSettingMenuItems() {
        msgSettingItemList.clear();
        msgSettingItemList.add(settingDividerItem);
        if (mAccountType != 2) {
            msgSettingItemList.add(msgRecSettingItem);
        }
        msgSettingItemList.add(chatSetTopSettingItem);
        if (!isNotifyWork() && mAccountType != 2) {
            msgSettingItemList.add(msgClearSettingItem);
        }
        msgSettingItemList.add(msgchatDocItem);
        msgSettingItemList.add(settingDividerItem);
        msgSettingItemList.add(settingDividerItem);
    }

    /**
     * Plain header: the contact avatar, which opens the profile on click, and the create-group
     * icon.
     */
    private void setupNormalView(RelativeLayout rlShopInfo, RelativeLayout rlContactInfo) {
        rlShopInfo.setVisibility(View.GONE);
        rlContactInfo.setVisibility(View.VISIBLE);
        contactIcon = (CeHeadImageView) findViewById(R.id.contact_icon);
        createRoom = (ImageView) findViewById(R.id.create_room_icon);
        createRoom.setVisibility(View.VISIBLE);
        createRoom.setOnClickListener(this);

        final String lid = mContact.getLid();

        final YWImageLoadHelper helper = new YWImageLoadHelper(this, contactIcon);
        helper.setDefaultImageResource(R.drawable.aliwx_head_default);
        // The lid is split into short id and app key for the parser. Success loads the resolved
        // path and failure shows the fallback bitmap, and both paths report page load finished.
        mContactHeadParser.parse(AccountUtils.getShortUserID(lid),
                AccountInfoTools.getAppkeyFromUserId(lid), true, new ContactHeadParser.ContactHeadParserCallback() {
                    @Override
                    public void onSuccess(String headPath, boolean fixedSize) {
                        helper.setImageUrl(headPath, !fixedSize);
                        notifyPageResponseLoadFinished();
                    }

                    @Override
                    public void onError(Bitmap bitmap) {
                        contactIcon.setImageBitmap(bitmap);
                        notifyPageResponseLoadFinished();
                    }
                });

        contactIcon.setOnClickListener(this);
    }

    /**
     * Shop header. It always starts asyncGetContact, so the shop name and identity can be
     * refreshed from the server, subject to the hourly rule there.
     */
    private void setupShopView(RelativeLayout rlShopInfo, RelativeLayout rlContactInfo) {
        rlContactInfo.setVisibility(View.GONE);
        rlShopInfo.setVisibility(View.VISIBLE);
        rlShopInfo.setOnClickListener(this);
        mShopIcon = (RoundedImageView) findViewById(R.id.shop_icon);
        // A radius of 2 dp is converted to pixels for the current screen density.
        mShopIcon.setCornerRadius(DensityUtil.dip2px(this, 2.0F));
        mShopName = (TextView) findViewById(R.id.shop_name);
        mTmallIcon = (ImageView) findViewById(R.id.tmall_icon);
        updateShopView();
        asyncGetContact();
    }

    private void initTitle() {
        YWTitleViewTool.initSystemBarForActivity(null, this, mUserContext);

        coTitleBar = (CoTitleBar) findViewById(R.id.cotitle);
        coTitleBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        coTitleBar.setTitle(getString(R.string.aliyw_chat_chat_setting));

    }

    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must pick a button.
     * Confirm deletes every message through the conversation's loader and posts an event with the
     * id; if the conversation is not found, a failure toast is shown.
     */
    protected void initClearMsgDialog() {
        final String message = getResources().getString(
                R.string.aliwx_confirm_clear_msg);
        WxAlertDialog.Builder builder = new WxAlertDialog.Builder(this);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.aliyw_common_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                TBS.Adv.ctrlClicked(
                                        "Page_WangXin_Chat",
                                        CT.Button,
                                        "Setting_ClearChat");
                                YWConversationManager conversationService = ywimCore
                                        .getConversationService();
                                YWConversation conversation = conversationService
                                        .getConversationByConversationId(mConversationId);

                                if (conversation != null) {
                                    conversation.getMessageLoader()
                                            .deleteAllMessage();
                                    // 通知top界面有消息刷新
                                    MsgBus.postMsg(TangoEvent.obtain(
                                            11,
                                            mConversationId));
                                } else {
                                    IMNotificationUtils
                                            .getInstance()
                                            .showToast(getResources().getString(R.string.chatting_msg_failed),
                                                    ChatSettingActivity.this
                                            );
                                }

                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
        builder.create().show();
    }

    /**
     * Posted so it runs on the main thread after current work. The label defaults to
     * receive-and-remind for any flag other than 1, including 0 and 2, and the no-disturb switch
     * is synced in the same pass.
     */
    private void updateMsgReceiveType() {
        mUIHandler.post(new Runnable() {
            public void run() {
                String msgReceiveType = getResources()
                        .getString(R.string.aliyw_chat_receive_and_remind);
                if (mMsgRecFlag == 1) {
                    msgReceiveType = getResources().getString(
                            R.string.aliyw_chat_only_receive);
                }
                if (msgRecSettingItem != null) {
                    msgRecSettingItem.setSettingRightText(msgReceiveType);
                    // Only notifies when the row is in the list; rows left out by
                    // initMsgSettingMenuItems would give indexOf -1.
                    if (msgSettingItemList.contains(msgRecSettingItem)) {
                        msgSettingItemListView.notifyDataItemChanged(msgSettingItemList.indexOf(msgRecSettingItem));
                    }
                }
                initTribeNoDisturbTypeView(mMsgRecFlag);
            }
        });
    }

    /**
     * Fills the shop card. The avatar comes from the parser, grayed according to fixedSize, and
     * the name is the shop name or, if that is empty, the contact's show name.
     */
    private void updateShopView() {
        String lid = mContact.getLid();
        mContactHeadParser.parse(AccountUtils.getShortUserID(lid),
                AccountInfoTools.getAppkeyFromUserId(lid), true, new ContactHeadParser.ContactHeadParserCallback() {
                    @Override
                    public void onSuccess(String headPath, boolean fixedSize) {
                        IMImageViewConfig viewConfig = new IMImageViewConfig(headPath);
                        GrayRoundRectFeature.safeSetGayFeature(mShopIcon, !fixedSize);
                        mShopIcon.setImageUrl(viewConfig);
                    }

                    @Override
                    public void onError(Bitmap bitmap) {
                        mShopIcon.setPlaceHoldDrawable(new BitmapDrawable(bitmap));
                    }
                });

        String showName = mContact.getShopName();
        if (TextUtils.isEmpty(showName)) {
            showName = mContact.getShowName();
        }
        mShopName.setText(showName);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mShopName
                .getLayoutParams();
        // Identity 22 shows the icon and drops vertical centering, since addRule with subject 0
        // removes the rule. Any other identity hides the icon and centers the name vertically.
        if (mContact.getUserIdentity() == 22) {
            mTmallIcon.setVisibility(View.VISIBLE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        } else {
            mTmallIcon.setVisibility(View.GONE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        // The edited params are set back so the view requests a new layout.
        mShopName.setLayoutParams(layoutParams);
    }

    /**
     * The cache is keyed by the peer's lid under the logged-in long user id. A cached entry's flag
     * wins over the contact's own, and no entry leaves mMsgRecFlag unchanged.
     */
    private void checkMsgRecFlagAgain() {
        if (mContact != null) {
            YWPeerSettingsModel ywPeerSettingsModel = YWIMPersonalSettings
                    .getInstance(mUserContext.getLongUserId())
                    .getPeerSettingCache()
                    .get(mContact.getLid());
            if (null != ywPeerSettingsModel) {
                mMsgRecFlag = ywPeerSettingsModel.getFlag();
            }
        }
    }

    /**
     * Re-reads the peer from the local contact service on every call, so mContact is replaced even
     * when no network fetch follows.
     */
    public void asyncGetContact() {
        mContact = mContactService
                .getWXIMContact(
                        AccountInfoTools.getAppkeyFromUserId(mConversationId),
                        AccountUtils.getShortUserID(mConversationId));

        if (!mIsContactFetched) {
            long lastProfileUpdateTime = mContact.getLastUpdateProfile();
            // 还有一点需要考虑如果在群消息记录里面，没有对方信誉度的信息
            if (mContact.getDeliveryScore() == null
                    || (System.currentTimeMillis() - lastProfileUpdateTime) > 3600000L) { // 一小时更新一次联系人信息
                IWxCallback callback = new IWxCallback() {

                    @Override
                    public void onSuccess(final Object... result) {
                        // The flag is set on the callback's thread before posting, so a repeated
                        // call from the rebuilt shop header does not fetch again.
                        mIsContactFetched = true;
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The first result is taken as the fresh contact. The conversation
                                // type is derived again from isSeller, overriding the intent
                                // value, and initView rebuilds the whole screen; a null result
                                // leaves the screen as it is.
                                Contact contact = (Contact) result[0];
                                if (null != contact) {
                                    mContact = contact;

                                    if (mContact.isSeller()) {
                                        mConversationType = YWConversationType.SHOP;
                                    } else {
                                        mConversationType = YWConversationType.P2P;
                                    }
                                    initView();
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    // Errors are ignored and mIsContactFetched stays false, so a later call may
                    // try again.
                    @Override
                    public void onError(int errCode, String description) {
                    }

                };
                IYWContact contact = YWContactFactory.createAPPContact(
                        AccountUtils.getShortUserID(mConversationId),
                        AccountInfoTools.getAppkeyFromUserId(mConversationId));
                this.mContactService.getWXIMContact(contact, callback);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == GET_CREATE_TRIBE_CODE) {
            // Only contactList is used to preselect members for CreateTribeActivity; a null list
            // sends an empty map.
            ArrayList<String> choosePeops = data
                    .getStringArrayListExtra("contactList");
            data.getStringArrayListExtra("tribeList");
            Intent intent = new Intent(this, CreateTribeActivity.class);
            intent.putExtra("user_context", mUserContext);
            HashMap<String, Integer> selectidmap = new HashMap<String, Integer>();
            if (choosePeops != null) {
                // Maps each chosen id to its position. For example, ["a","b"] gives {a=0, b=1},
                // and a repeated id keeps the position of its last occurrence.
                for (int i = 0; i < choosePeops.size(); i++) {
                    selectidmap.put(choosePeops.get(i), i);
                }
            }
            intent.putExtra("pre_selected_ids", selectidmap);
            startActivity(intent);
        } else if (resultCode != RESULT_CANCELED) {
            // Every other result that was not canceled lands here, and the resultCode itself is
            // taken as the new receive flag. RESULT_CANCELED is 0, the same value the toggle
            // treats as unset, so a canceled result keeps the current flag.
            if (mMsgRecFlag != resultCode) {
                // The new flag is also written onto the contact when it is a concrete Contact, so
                // a later updateMsgRecFlag reads the same value.
                mMsgRecFlag = resultCode;
                if (mContact instanceof Contact) {
                    ((Contact) mContact).setMsgRecFlag(resultCode);
                }
                updateMsgReceiveType();
            }
        }
    }

    /**
     * True only when the lid is non-empty, starts with "cnnotify" and equals one of the two string
     * resources; a null or empty lid gives false.
     */
    private boolean isNotifyWork() {
        String wwUserId = mContact.getLid();
        if (!TextUtils.isEmpty(wwUserId) && wwUserId.startsWith("cnnotify")
                && (getString(R.string.kit_job_notify).equals(wwUserId)
                || getString(R.string.kit_team_manager).equals(wwUserId))) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        Intent intent = null;

        // Asks the head-click callback for a profile intent, first through onShowProfileActivity
        // and then through onDisposeProfileHeadClick. If there is no callback or both return null,
        // nothing opens.
        if (id == R.id.shop_info) {
            UTWrapper.controlClick("Page_WangXin_Chat", "Setting_ViewProfile");
            IYWContactHeadClickCallback callback = getIMKit()
                    .getContactHeadClickCallback();
            if (callback != null) {
                intent = callback.onShowProfileActivity(AccountUtils
                        .getShortUserID(mConversationId), AccountInfoTools
                        .getAppkeyFromUserId(mConversationId));
                if (intent == null) {
                    intent = callback.onDisposeProfileHeadClick(this,
                            AccountUtils.getShortUserID(mConversationId),
                            AccountInfoTools
                                    .getAppkeyFromUserId(mConversationId));
                }
                if (intent != null)
                    startActivity(intent);
            }
        } else if (id == R.id.contact_icon) {
            // Notification accounts have no profile to open, so their avatar click is ignored.
            if (isNotifyWork())
                return;
            IYWContactHeadClickCallback callback = getIMKit()
                    .getContactHeadClickCallback();
            if (callback != null) {
                intent = callback.onShowProfileActivity(AccountUtils
                        .getShortUserID(mConversationId), AccountInfoTools
                        .getAppkeyFromUserId(mConversationId));
                if (intent == null) {
                    intent = callback.onDisposeProfileHeadClick(this,
                            AccountUtils.getShortUserID(mConversationId),
                            AccountInfoTools
                                    .getAppkeyFromUserId(mConversationId));
                }
                if (intent != null)
                    startActivity(intent);
            }
        } else if (id == R.id.create_room_icon) {
            // Group creation needs the plugin factory; without it this throws with the manager's
            // hint message.
            if (SupportPluginKitFactoryMgr.getInstance().getPluginFactory() == null) {
                throw new IllegalStateException(SupportPluginKitFactoryMgr
                        .getInstance().getPluginNotFoundHint());
            }
            final ArrayList<String> selectedIds = new ArrayList<String>();
            selectedIds.add(mContact.getLid());
            // 阿里员工弹出建群选择框，否则直接建讨论群
            if (mLoginContact != null && mLoginContact.getIsAliEmployee() == 1) {
                TribeInfoUtils.showCreateTribeDialog(this, true,
                        selectedIds, mUserContext);
            } else {
                TribeInfoUtils.showCreateTribe(this, true,
                        selectedIds, mUserContext, YWTribeType.CHATTING_GROUP.type);
            }

        } else if (id == R.id.add_or_delete_button) {
            // An offline device gets a toast before anything else is done.
            if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
                IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, ChatSettingActivity.this);
                return;
            }
            Object tag = v.getTag();

            if (tag == null) {
                IMNotificationUtils.getInstance().showToast(this, getString(R.string.kit_error_info));
            }
        }
    }

    /**
     * Does nothing when the flag already equals the requested type or the device is offline.
     * Otherwise it shows a progress dialog, which both callbacks dismiss, and asks the personal
     * settings service to store the new receive type for this peer.
     */
    private void modifyMsgRecType(final int type) {
        if (mMsgRecFlag == type) {
            return;
        }

        if (YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
            IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting, ChatSettingActivity.this);
            return;
        }
        baseShowProgressDialog();
        TBS.Adv.ctrlClicked("Page_WangXin_Chat", CT.Button, "Setting_RemindSetting");
        YWIMPersonalSettings
                .getInstance(mUserContext.getLongUserId())
                .configP2PMsgReceiveSettings(
                ywimCore.getWxAccount(), mContact.getAppKey(),
                mContact.getUserId(), type, 10, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        // Re-reads the flag from the contact and cache instead of assigning type,
                        // so the display follows whatever is now stored.
                        updateMsgRecFlag();
                        updateMsgReceiveType();
                        baseDismissProgressDialog();
                        // For one particular app key, a tracking event records the chosen mode:
                        // one event for type 1, the other for anything else.
                        if (mContact.getAppKey().equals(
                                "cnbotbot")) {
                            if (type == 1) {
                                UTWrapper.controlClick("Page_Chatbot_",
                                        "Page_Chatbot_消息设置改为仅接收");
                            } else {
                                UTWrapper.controlClick("Page_Chatbot_",
                                        "Page_Chatbot_消息设置改为接收并提醒");
                            }
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    // On failure the display is rebuilt from the stored flag, undoing nothing
                    // locally because nothing was changed before the call.
                    @Override
                    public void onError(int errCode, String description) {
                        baseDismissProgressDialog();
                        IMNotificationUtils.getInstance().showToast(R.string.setting_fail, ChatSettingActivity.this);
                        updateMsgRecFlag();
                        updateMsgReceiveType();
                    }
                });
    }

    /**
     * The switch is checked only for value 1, and the row is refreshed only if it is in the
     * current list.
     */
    private void initTribeNoDisturbTypeView(int noticeType) {
        msgNoDisturbSettingItem.setChecked(false);
        if (noticeType == 1) {
            msgNoDisturbSettingItem.setChecked(true);
        } else {
            msgNoDisturbSettingItem.setChecked(false);
        }
        if (msgSettingItemList.contains(msgNoDisturbSettingItem)) {
            msgSettingItemListView.notifyDataItemChanged(msgSettingItemList.indexOf(msgNoDisturbSettingItem));
        }
    }

    /**
     * Posted so the pin state is read after initView has finished filling the list view.
     */
    private void initSetTopView(final String conversationId) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                updateConversationIsTopView(conversationId);
            }
        });
    }

    /**
     * Reads the conversation again when the post runs and calls the service only if the wanted
     * state differs from the current one, so a request matching the state does nothing. Both
     * success and error refresh the row from the conversation's actual state.
     */
    private void setConversationTop(final String conversationId, final boolean isTop) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                final YWConversation ywConversation = mConversationManager.getConversationByConversationId(conversationId);
                if (ywConversation != null && ((isTop == true && ywConversation.isTop() == false) || (isTop == false && ywConversation.isTop() == true))) {
                    mConversationManager.setTopConversation(ywConversation, isTop, new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            updateConversationIsTopView(conversationId);
                        }

                        @Override
                        public void onError(int code, String info) {
                            IMNotificationUtils.getInstance().showToast(R.string.aliyw_conversation_set_top_fail,
                                    ChatSettingActivity.this);
                            updateConversationIsTopView(conversationId);
                        }

                        @Override
                        public void onProgress(int progress) {

                        }
                    });
                }
            }
        });
    }

    /**
     * The row is checked only when the conversation exists and is pinned; a missing conversation
     * shows as unpinned.
     */
    private void updateConversationIsTopView(String conversationId) {
        final YWConversation ywConversation = mConversationManager.getConversationByConversationId(conversationId);
        if (ywConversation != null && ywConversation.isTop() == true) {
            chatSetTopSettingItem.setChecked(true);
        } else {
            chatSetTopSettingItem.setChecked(false);
        }
        if (msgSettingItemList.contains(chatSetTopSettingItem)) {
            msgSettingItemListView.notifyDataItemChanged(msgSettingItemList.indexOf(chatSetTopSettingItem));
        }
    }

    /**
     * Returning true marks this screen as one that gathers page-response data, which goes with the
     * notifyPageResponseLoadFinished calls above.
     */
    @Override
    protected boolean isGatheringPageResponseData() {
        return true;
    }
}
