/*
 * Shows the settings screen for one group chat, chosen by the "group_ccode" intent extra, and lets
 * the user edit it, manage its owner and super admins, or leave or disband it. onCreate builds the
 * views, then init reads the cached group, checks that the user is still a member, and starts
 * several asynchronous loads: the user's own membership record, fresh group info, the owner and
 * super-admin list, and an admin-detail network request on a worker thread. Each load writes the
 * shared fields mGroup, mLoginContact and mGroupContactMap, then posts updateView or
 * updateMemberAvatarGallery to mUIHandler so that views change only on the main thread. Taps open
 * editor screens with request codes, and onActivityResult writes the returned values back into the
 * local group. Group events from the event bus update the same fields, and the profile and
 * event-bus listeners registered in onCreate are removed in onDestroy.
 */
package com.alibaba.taobaotribe.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.fundamental.widget.image.load.YWImageLoadHelper;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.tribe.conversation.amp.AMPTribeConversation;
import com.alibaba.mobileim.tribeinfo.ui.IHeadImageView;
import com.alibaba.mobileim.tribeinfo.ui.contact.TribeMemberListCache;
import com.alibaba.mobileim.ui.web.CustomHybridActivity;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.YWTitleViewTool;
import com.alibaba.taobaotribe.TbComparatorUtils;
import com.alibaba.taobaotribe.TbTribeBaseActivity;
import com.alibaba.taobaotribe.TbTribeErrorToast;
import com.alibaba.taobaotribe.TbTribeHeadModifyHelper;
import com.alibaba.taobaotribe.mtop.MtopTaobaoChattingGroupDetailForAdminRequest;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.util.EventBusHelper;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.component.menuitem.CoMenuNavView;
import com.taobao.qui.component.menuitem.CoMenuSwitchView;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.db.model.ContactInGroup;
import com.taobao.tao.amp.db.model.Group;
import com.taobao.tao.amp.event.AmpGroupOperationEvent;
import com.taobao.tao.amp.listener.group.MessageGroupInfoListener;
import com.taobao.tao.amp.listener.group.MessageGroupOperationListener;
import com.taobao.tao.amp.listener.group.MessageGroupUserInfoListener;
import com.taobao.tao.amp.model.MessageGroupOperation;
import com.taobao.tao.amp.service.MessageConversationService;
import com.taobao.tao.amp.service.MessageGroupService;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.wireless.amp.im.api.enu.GroupUserIdentity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 淘宝旺信群管理页面
 *
 */

public class TbMainTribeManageActivity extends TbTribeBaseActivity implements View.OnClickListener, IContactProfileUpdateListener, IHeadImageView {

    private static final String TAG = "TribeInfoActivity";

    /**
     * Request codes for startActivityForResult, matched in onActivityResult. That method hands
     * every result to headModifyHelper first, so a result the helper accepts never reaches these
     * branches.
     */
    private static final int SET_TRIBE_NAME = 3;
    private static final int SET_TRIBE_NOTICE = 4;
    private static final int SET_MY_NICK = 5;
    private static final int MANAGE_TRIBE_MEMBER = 6;
    private static final int SET_JOIN_TRIBE_AUTO_REPLY= 7;

    /**
     * Created while the activity is constructed, which Android does on the main thread. Callbacks
     * from the group service and the worker thread post their view work here.
     */
    private Handler mUIHandler = new Handler(Looper.myLooper());

    /**
     * Created in init with mCcode and mRootLayout, so initView has to run before init or the
     * helper would receive a null root layout.
     */
    private TbTribeHeadModifyHelper headModifyHelper;
    private LinearLayout mTribeSuperManagerHeadGallery;
    /**
     * Number of 60dp head slots across the screen width, from getHeadCount. The gallery shows at
     * most this many minus one heads and keeps the last slot for the add tile.
     */
    private int mMaxGallerySizePerLine;
    private View mRootLayout;
    /**
     * Built on first need in setTribeNotice and shared by every notice image that has no smiley
     * match, so the bitmap is decoded only once.
     */
    private Drawable defaultDrawable;
    private RelativeLayout mTribeHeadLayout;
    private CeHeadImageView mTribeHead;
    private CoMenuNavView tribeNameItem;
    private CoMenuNavView tribeQrCodeItem;
    private CoMenuNavView tribeMyNickItem;
    private CoMenuNavView tribeNoticeItem;
    private CoTitleBar coTitleBar;
    private CoMenuSwitchView publishTribeInfoItem;
    private CoMenuNavView tribeSuperManagerItem;
    private CoMenuNavView joinTribeConditionItem;
    private CoMenuNavView joinTribeAutoReplyItem;

    private TextView mDisbandTribe;

    /**
     * Display name. It falls back to the dynamic name when the group has no explicit name, and is
     * passed to child screens and dialogs.
     */
    private String mGroupName;
    /**
     * Group key used in every group-service call, in the intents sent to child screens, and as the
     * suffix of the chat conversation id.
     */
    private String mCcode;
    /**
     * Latest group snapshot. Query callbacks replace it, while edits and toggles change it in
     * place. It stays null when neither the local cache nor a query has supplied it.
     */
    private Group mGroup;
    /**
     * The current user's membership record. It decides the owner-only parts (disband label, add
     * tile) and the "my nick" text, and it is null until a query finds it.
     */
    private ContactInGroup mLoginContact;

    /**
     * Identity filter for member queries. initGroupUserIdentity fills it with owner and
     * superAdmin.
     */
    private List<GroupUserIdentity> mIdentityList = new ArrayList<GroupUserIdentity>();
    /**
     * Owner and super admins keyed by user id. Its size, not the whole group size, is shown as the
     * count on the admin menu item.
     */
    private Map<Long, ContactInGroup> mGroupContactMap = new HashMap<Long, ContactInGroup>();

    // 群主及超级管理员的头像列表
    private List<ContactInGroup> mGroupContactAvatarList = new ArrayList<ContactInGroup>();

    private MessageConversationService mConversationService;
    private MessageGroupService mGroupService;
    private AMPTribeConversation mYWConversation;
    private IYWConversationService mYWConversationService;

    static {
        // Reports this class to the code-tracking utility once, when the class loads. The numeric
        // ids are passed exactly as written.
        ReportUtil.by(1407948496);
        ReportUtil.by(-1201612728);
        ReportUtil.by(-769852265);
        ReportUtil.by(-480439343);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.taobao_tribe_activity_main_tribe_info);
        setTitleTheme();

        // initView must run before init: init can call updateView and creates headModifyHelper,
        // and both use the views found here.
        initView();
        init();

        // Registered after init so that callbacks always find the views and services ready. Both
        // registrations are undone in onDestroy.
        mUserContext.getIMCore().getContactService().addProfileUpdateListener(this);
        EventBusHelper.getDefault().register(this);
    }

    private void init() {
        // Both services come from the same SDK manager. Every later group read, write and query
        // goes through mGroupService.
        AmpManager sdkMgr = (AmpManager) mUserContext.getIMCore().getAmpSdkBridge().getAmpSdkMgrInstance();
        mConversationService = sdkMgr.getConversationService();
        mGroupService = sdkMgr.getGroupService();
        mCcode = getIntent().getStringExtra("group_ccode");
        // Local cached copy. It can be null, in which case the screen waits for queryGroupInfo
        // below to fill it.
        mGroup = mGroupService.getGroup(mCcode);
        if (mGroup != null) {
            List<Long> userIds = mGroup.getUserIdList();
            // A group that lists no members, or does not list the current user, shows the toast
            // and closes the screen. finish only schedules the close, so the rest of init still
            // runs.
            if (userIds == null || !userIds.contains(mUserContext.getUserIdForAMPSdk())) {
                IMNotificationUtils.getInstance().showToast(this, getResources().getString(R.string.aliyw_tribe_not_in_tribe));
                finish();
            }
            // Example: name "" and dynamic name "A, B, C" gives "A, B, C" as the title.
            mGroupName = TextUtils.isEmpty(mGroup.getName()) ? mGroup.getDynamicName() : mGroup.getName();
            updateView();
        }

        // Fetches the current user's own record. Only a map with exactly one entry is accepted,
        // and that entry is read by the user's id. No view refresh is posted here, so the view
        // picks up the value on its next update.
        mGroupService.queryGroupMember(mUserContext.getUserIdForAMPSdk(), mCcode,
                new MessageGroupUserInfoListener() {
                    @Override
                    public void onGetGroupUserInfoSuccess(Map<Long, ContactInGroup> groupUserMap) {
                        if (groupUserMap != null && groupUserMap.size() == 1) {
                            mLoginContact = groupUserMap.get(mUserContext.getUserIdForAMPSdk());
                        }
                    }

                    @Override
                    public void onGetGroupUserInfoFailed(String errorMsg) {

                    }
                });

        mGroupService.hasGroup(mCcode);
        // Remote group info. A single result replaces mGroup, is checked for membership again, and
        // triggers a refresh on the main thread. Failures and any other result count leave the
        // screen as it is.
        mGroupService.queryGroupInfo(mCcode,
                new MessageGroupInfoListener() {

                    @Override
                    public void onGetGroupInfoSuccess(List<Group> groups) {
                        if (groups != null && groups.size() == 1) {
                            mGroup = groups.get(0);
                            List<Long> userIds = mGroup.getUserIdList();
                            if (userIds == null || !userIds.contains(mUserContext.getUserIdForAMPSdk())) {
                                IMNotificationUtils.getInstance().showToast(TbMainTribeManageActivity.this, getResources().getString(R.string.aliyw_tribe_not_in_tribe));
                                finish();
                            }
                            mUIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateView();
                                }

                            });
                        }
                    }

                    @Override
                    public void onGetGroupInfoFailed(String groupId, String errorMsg) {

                    }
                });

        // getGroupDetailForAdmin blocks on a synchronous network request, so it runs on the worker
        // pool rather than the main thread.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                getGroupDetailForAdmin();
            }
        });
        headModifyHelper = new TbTribeHeadModifyHelper(this, mUserContext, mCcode, this, mRootLayout);
        headModifyHelper.setHeadShape(0);

        // Computed here so that the gallery has a slot count before the first admin query returns.
        mMaxGallerySizePerLine = getHeadCount();

        initMemberAvatarGallery();
        initGroupUserIdentity();

        initYWConversation();

    }

    /**
     * Looks up the chat conversation whose id is "tribe" followed by the group key; for a key
     * "123" that is "tribe123". deleteParentAndChildConversation later removes this conversation
     * after a disband.
     */
    private void initYWConversation() {

        mYWConversationService = mUserContext.getIMCore().getConversationService();
        mYWConversation = (AMPTribeConversation) mYWConversationService.getConversationByConversationId("tribe" + mCcode);
    }

    /**
     * Limits the member queries to the owner and super admins, who are the only people shown in
     * the gallery.
     */
    private void initGroupUserIdentity() {
        mIdentityList.add(GroupUserIdentity.owner);
        mIdentityList.add(GroupUserIdentity.superAdmin);
    }

    /**
     * Every menu row and the quit text use this activity as their click listener, so onClick
     * dispatches on the view id.
     */
    private void initView() {

        YWTitleViewTool.initSystemBarForActivity(null, this, mUserContext);

        mRootLayout = findViewById(R.id.tribe_info_root_layout);

        coTitleBar = (CoTitleBar) findViewById(R.id.cotitle);
        coTitleBar.setTitle(getString(R.string.tribe_settings));
        coTitleBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTribeHeadLayout = (RelativeLayout) findViewById(R.id.tribe_head_layout);
        mTribeHeadLayout.setOnClickListener(this);
        mTribeHead = (CeHeadImageView) findViewById(R.id.tribe_head);
        tribeNameItem = (CoMenuNavView) findViewById(R.id.tribe_name_menu_item);
        tribeNameItem.setOnClickListener(this);
        tribeQrCodeItem = (CoMenuNavView) findViewById(R.id.tribe_qrcode_menu_item);
        tribeQrCodeItem.setOnClickListener(this);
        tribeMyNickItem = (CoMenuNavView) findViewById(R.id.tribe_nick_menu_item);
        tribeMyNickItem.setOnClickListener(this);
        tribeNoticeItem = (CoMenuNavView) findViewById(R.id.tribe_notice_menu_item);
        tribeNoticeItem.setOnClickListener(this);
        tribeSuperManagerItem = (CoMenuNavView) findViewById(R.id.tribe_member_menu_item);
        tribeSuperManagerItem.setOnClickListener(this);
        mTribeSuperManagerHeadGallery = (LinearLayout) findViewById(R.id.gallery);

        joinTribeConditionItem = (CoMenuNavView) findViewById(R.id.join_tribe_condition_menu_item);
        joinTribeConditionItem.setOnClickListener(this);
        joinTribeAutoReplyItem = (CoMenuNavView) findViewById(R.id.join_tribe_auto_reply_menu_item);
        joinTribeAutoReplyItem.setOnClickListener(this);
        publishTribeInfoItem = (CoMenuSwitchView) findViewById(R.id.publish_tribe_info_menu_item);
        publishTribeInfoItem.setOnClickListener(this);

        mDisbandTribe = (TextView) findViewById(R.id.quite_tribe);
        mDisbandTribe.setOnClickListener(this);

    }

    /**
     * Replaces the whole admin map with the query result, looks for the current user in it, and
     * rebuilds the gallery on the main thread. An empty result, a null result or a failure leaves
     * the previous map and gallery in place.
     */
    private void initMemberAvatarGallery() {
        mGroupService.queryGroupUsersByIdentity(mCcode, mIdentityList, new MessageGroupUserInfoListener() {

            @Override
            public void onGetGroupUserInfoSuccess(Map<Long, ContactInGroup> groupUserMap) {
                if (groupUserMap != null && groupUserMap.size() > 0) {
                    mGroupContactMap = groupUserMap;
                    updateLoginContactInfo(groupUserMap);
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateMemberAvatarGallery();
                        }
                    });

                }
            }

            @Override
            public void onGetGroupUserInfoFailed(final String errorMsg) {

            }
        });

    }

    /**
     * Finds the current user by comparing each entry's nick with the short user id, not by the map
     * key. The first match becomes mLoginContact and triggers a refresh. With no match, the
     * previous mLoginContact is kept.
     */
    private void updateLoginContactInfo(Map<Long, ContactInGroup> groupUserMap) {
        for (Map.Entry<Long, ContactInGroup> value : groupUserMap.entrySet()) {
            if (mUserContext.getShortUserId().equals(value.getValue().getNick())) {
                mLoginContact = value.getValue();
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateView();
                    }
                });
                break;
            }
        }
    }

    private void updateMemberAvatarGallery() {

        // Recomputed from the current display width on every rebuild, not only at start-up.
        mMaxGallerySizePerLine = getHeadCount();

        if (mGroupContactMap != null && mGroupContactMap.size() > 0) {

            // The caller's map can hold more entries than there are slots; the sort decides which
            // admins keep a visible head.
            int actualSize = mGroupContactMap.size();
            mGroupContactAvatarList.clear();
            List<ContactInGroup> contactList = new ArrayList<ContactInGroup>(
                    mGroupContactMap.values());
            Collections.sort(contactList, TbComparatorUtils.tribeMemberComparator);

            // Example: 360dp width gives 6 slots, so at most 5 heads; with 3 admins all 3 show.
            // With 1 slot or fewer the cap is 0 or less, so no heads show and the add tile is
            // skipped as well.
            if (actualSize > mMaxGallerySizePerLine - 1) {
                actualSize = mMaxGallerySizePerLine - 1;
            }

            for (int i = 0; i < actualSize; i++) {
                mGroupContactAvatarList.add(contactList.get(i));
            }

            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The count text uses the full map size, so it can be larger than the number
                    // of heads shown.
                    setMemberNumberItemRightText(String.format(getString(R.string.tribe_member_count), mGroupContactMap.size()));

                    mTribeSuperManagerHeadGallery.removeAllViews();
                    if (mGroupContactAvatarList.size() > 0) {
                        WxLog.i(TAG, "mTribeMemberList.size() = " + mGroupContactAvatarList.size());
                        for (int i = 0 ; i < mGroupContactAvatarList.size(); i ++) {
                                addContactViewToGallery(mGroupContactAvatarList.get(i), mTribeSuperManagerHeadGallery);
                        }
                        // Added only after at least one head. addDrawableToGallery then shows it
                        // to the owner alone.
                        addDrawableToGallery(R.drawable.aliwx_icon_add_big, mTribeSuperManagerHeadGallery);
                    }

                }
            });
        }
    }

    private void setMemberNumberItemRightText(String rightText) {
        tribeSuperManagerItem.setRightText(rightText);
    }

    /**
     * Adds one square head of fixed size with a right margin to the gallery. A null gallery adds
     * nothing.
     */
    private void addContactViewToGallery(ContactInGroup contact, LinearLayout gallery) {

        final int headSize = getResources().getDimensionPixelSize(R.dimen.tribe_info_gallery_head_size);
        final int un14 = getResources().getDimensionPixelSize(R.dimen.tribe_info_head_margin);
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(headSize, headSize);
        headParams.setMargins(0, 0, un14, 0);

        if (gallery != null) {
            CeHeadImageView contactHead = new CeHeadImageView(this);
            gallery.addView(contactHead, headParams);

            String headUrl = contact.getHeadUrl();
            // A contact with no head URL gets a fixed placeholder image address. The default
            // resource covers the time until the image loads.
            if (TextUtils.isEmpty(headUrl)) {
                headUrl = "https://img.alicdn.com/tps/TB1PcePLVXXXXaDXpXXXXXXXXXX-100-100.png_250x250.jpg";
            }

            YWImageLoadHelper helper1 = new YWImageLoadHelper(this, contactHead);
            helper1.setDefaultImageResource(R.drawable.aliwx_head_default);
            helper1.setImageUrl(headUrl);
        }
    }

    /**
     * Redraws the heads from the list that is already trimmed. Unlike updateMemberAvatarGallery it
     * does not sort again, recount or append the add tile.
     */
    private void restoreContactView() {
        mTribeSuperManagerHeadGallery.removeAllViews();
        int contactCount = mGroupContactAvatarList.size();
        if (contactCount > 0) {
            WxLog.i(TAG, "mTribeMemberList.size() = " + mGroupContactAvatarList.size());
            for (int i = 0; i < mGroupContactAvatarList.size(); i++) {
                addContactViewToGallery(mGroupContactAvatarList.get(i), mTribeSuperManagerHeadGallery);
            }
        }
    }

    /**
     * Pushes mGroup, mGroupName and mLoginContact into the views. It reads mGroup directly, so it
     * expects the group to be loaded.
     */
    private void updateView() {

        YWImageLoadHelper helper = new YWImageLoadHelper(this, mTribeHead);

        helper.setDefaultImageResource(R.drawable.aliwx_amp_tribe_head_default);
        helper.setImageUrl(mGroup.getHeadUrl());
        // A count of zero or less leaves the text already set, for example the admin count from
        // the gallery.
        if (mGroup.getGroupCount() > 0) {
            setMemberNumberItemRightText(String.format(getString(R.string.tribe_member_count), mGroup.getGroupCount()));
        }
        tribeNameItem.setRightText(mGroupName);
        coTitleBar.setTitle(getResources().getString(R.string.tribe_settings));
        tribeNameItem.setRightText(mGroupName);

        // Shows the user's group nickname when one is set, and otherwise the short user id.
        if (mGroup != null && mLoginContact != null && !TextUtils.isEmpty(mLoginContact.getGroupUserName())) {
            tribeMyNickItem.setRightText(mLoginContact.getGroupUserName());
        } else {
            tribeMyNickItem.setRightText(mUserContext.getShortUserId());
        }

        // An empty notice shows the placeholder string. Any other notice goes through the HTML
        // styling in setTribeNotice.
        if (TextUtils.isEmpty(mGroup.getNotice())) {
            tribeNoticeItem.setSubText(getResources().getString(R.string.tribe_bulletin_null));
        } else {
            setTribeNotice(mGroup.getNotice());
        }

        Map<String, String> ext = mGroup.getExt();
        // The auto-reply text lives in the group's ext map under "group_auto_reply".
        // getGroupDetailForAdmin and onActivityResult write that key. A missing key gives a null
        // right text.
        joinTribeAutoReplyItem.setRightText(ext.get("group_auto_reply"));


        publishTribeInfoItem.setChecked(mGroup.isPublic());


        // The owner sees the disband label; anyone else, including an unknown login contact, sees
        // the quit label. onClick makes the same check when choosing the dialog.
        if (mLoginContact != null && GroupUserIdentity.owner.code().equals(mLoginContact.getIdentity())) {
            mDisbandTribe.setText(R.string.aliyw_tribe_disband_tribe);
        } else {
            mDisbandTribe.setText(R.string.aliyw_tribe_quite_tribe);
        }

        tribeNameItem.setClickable(true);
        tribeNameItem.setNeedNav(true);
        tribeNoticeItem.setNeedNav(true);

    }

    /**
     *  获取群管理员信息
     */
    private void getGroupDetailForAdmin(){
        // Runs on a worker thread and blocks until the response arrives. The only result it keeps
        // is the auto-reply text, written into mGroup's ext map.
        MtopTaobaoChattingGroupDetailForAdminRequest request = new MtopTaobaoChattingGroupDetailForAdminRequest();
        request.setGroupId(mCcode);
        request.setNEED_ECODE(true);
        // Uses the "INNER" request instance with the app's TTID and tags the call with the user's
        // id from the AMP SDK.
        MtopBusiness mtopBusiness = MtopBusiness.build(Mtop.instance("INNER", this), request, WXUtil.getTTID());
        mtopBusiness.setUserInfo(String.valueOf(mUserContext.getUserIdForAMPSdk()));
        MtopResponse response = mtopBusiness.syncRequest();
        // A null response or an empty body ends the method with nothing changed.
        if (response!= null && response.getBytedata()!= null) {
            try {
                // The body is read as UTF-8 JSON. Encoding and parse errors are caught and
                // dropped, so the screen keeps its previous auto-reply text.
                String result = new String(response.getBytedata(), "UTF-8");

                if (!TextUtils.isEmpty(result)) {

                    // Expected shape is data.value.groupDetailInfo.autoReply, and each level is
                    // checked with has before it is read. Example:
                    // {"data":{"value":{"groupDetailInfo":{"autoReply":"hi"}}}} stores "hi" under
                    // group_auto_reply; a missing level stops quietly.
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("data")) {
                        jsonObject = jsonObject.getJSONObject("data");
                        if (jsonObject.has("value")) {
                            jsonObject = jsonObject.getJSONObject("value");
                            if (mGroup != null && jsonObject.has("groupDetailInfo")) {
                                jsonObject = jsonObject.getJSONObject("groupDetailInfo");

                                // The ext map is changed in place and then set back on the group
                                // together with the group key.
                                Map<String, String> extInfo = mGroup.getExt();
                                if (jsonObject.has("autoReply")) {
                                    extInfo.put("group_auto_reply", jsonObject.getString("autoReply"));
                                    mGroup.asParam();
                                    mGroup.setCcode(mCcode);
                                    mGroup.setExt(extInfo);
                                    mGroupService.deleteGroup(mGroup);
                                    // The view refresh is posted because this code runs on the
                                    // worker thread.
                                    mUIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateView();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
            } catch (JSONException e) {
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Every target screen gets the user context, the group key and the current user's record.
        // Branches add their own extras such as the operation and the manage type.
        Intent intent = new Intent();
        intent.putExtra("user_context", mUserContext);
        intent.putExtra("group_ccode", mCcode);
        intent.putExtra("group_login_contact", mLoginContact);
        if (v.getId() == R.id.tribe_head_layout) {
            showHeadSettingDialog();
            UTWrapper.controlClick("", "page_groupsetup_modifypic");
        } else if (v.getId() == R.id.tribe_member_menu_item) {
            intent.setClass(this, TbTribeMemberActivity.class);
            intent.putExtra("group_name",mGroupName);
            intent.putExtra("tribe_manage_type", "main_tribe");
            // The result comes back under MANAGE_TRIBE_MEMBER with the ids of the removed members.
            startActivityForResult(intent, MANAGE_TRIBE_MEMBER);
            UTWrapper.controlClick("", "page_groupsetup_superadminlist");
        } else if (v.getId() == R.id.tribe_name_menu_item) {
            intent.setClass(this, TbEditTribeInfoActivity.class);
            intent.putExtra("tribe_op", "edit_tribe_name");
            intent.putExtra("tribe_manage_type", "main_tribe");
            startActivityForResult(intent, SET_TRIBE_NAME);
            // Editor screens slide in from the bottom. Their result carries the new value under
            // the same key as the "tribe_op" extra.
            overridePendingTransition(R.anim.aliwx_slide_bottom_in, 0);
        } else if (v.getId() == R.id.tribe_qrcode_menu_item) {
            intent.setClass(this, TbTribeQRCodeActivity.class);
            intent.putExtra("tribe_manage_type", "main_tribe");
            // Started without a result code because the QR screen returns nothing this screen
            // reads.
            startActivity(intent);
            UTWrapper.controlClick("", "page_groupsetup_qrcode");
        } else if (v.getId() == R.id.tribe_notice_menu_item) {
            intent.setClass(this, TbEditTribeNoticeActivity.class);
            intent.putExtra("tribe_op", "edit_tribe_notice");
            startActivityForResult(intent, SET_TRIBE_NOTICE);
            overridePendingTransition(R.anim.aliwx_slide_bottom_in, 0);
        } else if (v.getId() == R.id.tribe_nick_menu_item) {
            intent.setClass(this, TbEditTribeInfoActivity.class);
            intent.putExtra("tribe_op", "edit_my_nick");
            intent.putExtra("tribe_manage_type", "main_tribe");
            startActivityForResult(intent, SET_MY_NICK);
            overridePendingTransition(R.anim.aliwx_slide_bottom_in, 0);
        } else if (v.getId() == R.id.join_tribe_condition_menu_item) {
            // Builds the join-condition web page address with the group key as a query parameter.
            // The pre-release environment uses the second host and every other environment the
            // first.
            final String HOST_ONLINE = "https://h5.m.taobao.com";
            final String HOST_DEV = "https://h5.wapa.taobao.com";
            String hybridUrl = HOST_ONLINE + "/app/chatting/www/password_set/index.html?app=qn&groupId="+mCcode;
            if (IMChannel.getEnvType().getValue() == WXType.WXEnvType.pre.getValue()) {
                hybridUrl = HOST_DEV + "/app/chatting/www/password_set/index.html?app=qn&groupId="+mCcode;
            }
            Intent hybridIntent = new Intent(this, CustomHybridActivity.class);
            hybridIntent.putExtra("EXTRA_URL", hybridUrl);
            // The web screen is asked to require login and to hide its own navigation bar.
            hybridIntent.putExtra("needLogin", true);
            hybridIntent.putExtra("need_show_nav", false);
            startActivity(hybridIntent);
            UTWrapper.controlClick("", "page_groupsetup_intogroupterm");
        } else if (v.getId() == R.id.title_back) {
            onBackPressed();
        } else if ( v.getId() == R.id.join_tribe_auto_reply_menu_item) {
            intent.setClass(this, TbEditTribeNoticeActivity.class);
            intent.putExtra("tribe_op", "edit_join_tribe_auto_reply");
            startActivityForResult(intent, SET_JOIN_TRIBE_AUTO_REPLY);
            overridePendingTransition(R.anim.aliwx_slide_bottom_in, 0);
        } else if (v.getId() == R.id.publish_tribe_info_menu_item && mGroup != null) {
            final boolean isPublic = mGroup.isPublic();
            mGroup.asParam();
            mGroup.setPublic(!isPublic);
            mGroup.setCcode(mCcode);
            mGroupService.updateGroup(mGroup, new MessageGroupOperationListener() {
                @Override
                public void onGroupOperationSuccess(int operationCode, MessageGroupOperation param) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateView();
                        }
                    });
                }

                @Override
                public void onGroupOperationFailed(int operationCode, String errorMessage, MessageGroupOperation param) {
                    // The server's message is shown only when it is not empty. The rollback always
                    // runs, on the main thread.
                    if(!TextUtils.isEmpty(errorMessage)){
                        IMNotificationUtils.getInstance().showToast(TbMainTribeManageActivity.this, errorMessage);
                    }
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mGroup.setPublic(isPublic);
                            publishTribeInfoItem.setChecked(isPublic);
                        }

                    });
                }
            });
            UTWrapper.controlClick("", "page_groupsetup_openmsg");
        } else if (v.getId() == R.id.quite_tribe) {
            if (mGroup != null) {
                if (mLoginContact != null && GroupUserIdentity.owner.code().equals(mLoginContact.getIdentity())) {
                    showConfirmDialog(getString(R.string.aliyw_tribe_disband_tribe_confirm_title), "tribe_disband");
                    UTWrapper.controlClick("", "page_groupsetup_dissolution");
                } else {
                    showConfirmDialog(getString(R.string.aliyw_tribe_quite_tribe_confirm_title), "tribe_quite");
                    UTWrapper.controlClick("", "page_groupsetup_quitgroup");
                }
            } else {
                mGroupService.queryGroupInfo(mCcode,
                        new MessageGroupInfoListener() {

                            @Override
                            public void onGetGroupInfoSuccess(List<Group> groups) {
                                if (groups != null && groups.size() == 1) {

                                    mGroup = groups.get(0);
                                    mUIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateView();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onGetGroupInfoFailed(String groupId, String errorMsg) {

                            }
                        });
            }
        }
    }

    /**
     * Any profile update redraws the heads without the add tile. The user id and app key are not
     * checked.
     */
    @Override
    public void onProfileUpdate(String userId, String appKey) {
        restoreContactView();
    }

    /**
     * The op string selects the action on confirm: "tribe_quite" removes the current user,
     * "tribe_disband" dismisses the group, and any other value deletes the group conversation's
     * messages. The dialog cannot be cancelled with back, only with its buttons.
     */
    private void showConfirmDialog(final String confirmMsg, final String op) {
        final WxAlertDialog.Builder builder = new WxAlertDialog.Builder(this);
        builder.setMessage(confirmMsg).setCancelable(false)
                .setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (op != null && op.equals("tribe_quite")) {
                            mGroupService.removeGroupMember(
                                    mUserContext.getUserIdForAMPSdk(), mCcode,
                                    new MessageGroupOperationListener() {

                                        @Override
                                        public void onGroupOperationSuccess(int operationCode, MessageGroupOperation param) {
                                            // Sends the "finish_wx_chatting" local broadcast so
                                            // that any receiver registered for that action can
                                            // close its chat screen for this group.
                                            finish();
                                            LocalBroadcastManager.getInstance(TbMainTribeManageActivity.this).sendBroadcast(new Intent("finish_wx_chatting"));
                                        }

                                        @Override
                                        public void onGroupOperationFailed(int operationCode, String errorMessage, MessageGroupOperation param) {
                                            IMNotificationUtils.getInstance().showToast(getResources().getString(R.string.aliyw_tribe_quite_tribe_fail), TbMainTribeManageActivity.this);
                                        }
                                    });
                        } else if (op != null && op.equals("tribe_disband")) {
                            mGroupService.dismissGroup(mCcode, new MessageGroupOperationListener() {

                                @Override
                                public void onGroupOperationSuccess(int operationCode, MessageGroupOperation param) {
                                    finish();
                                    // After the group is dismissed, the conversation is removed,
                                    // the chat screens are told to close, and a disband broadcast
                                    // carries the group key to any listener.
                                    deleteParentAndChildConversation();
                                    LocalBroadcastManager.getInstance(TbMainTribeManageActivity.this).
                                            sendBroadcast(new Intent("finish_wx_chatting"));

                                    Intent i = new Intent("AMP_MAIN_TRIBE_DISBAND");
                                    i.putExtra("AMP_MAIN_TRIBE_CCODE", mCcode);
                                    LocalBroadcastManager.getInstance(TbMainTribeManageActivity.this).
                                            sendBroadcast(i);
                                }

                                @Override
                                public void onGroupOperationFailed(int operationCode, String errorMessage, MessageGroupOperation param) {
                                    IMNotificationUtils.getInstance().showToast(getResources().getString(R.string.aliyw_tribe_disband_tribe_fail), TbMainTribeManageActivity.this);
                                }
                            });
                        } else {
                            mConversationService.deleteConversationMessages(mCcode);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     *
     * 功能描述: <br>
     * 解散群成功后，移除群会话
     */
    private void deleteParentAndChildConversation(){
        // Runs on the main thread because the dismiss callback's thread is not fixed. A null
        // service or conversation, or an empty conversation id, is only logged and nothing is
        // removed.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(mYWConversationService != null && mYWConversation != null){
                    if(TextUtils.isEmpty(mYWConversation.getConversationId())){
                        WxLog.i(TAG, "deleteGroup parentId is null");
                        return;
                    }
                    mYWConversationService.removeAMPConversation(mYWConversation);
                    return;
                }
                WxLog.i(TAG, "deleteGroup mYWConversationService or mYWConversation is null");
            }
        });
    }


    /**
     * Sets the plain notice first, then replaces it with the styled HTML version. An empty notice
     * changes nothing.
     */
    private void setTribeNotice(String notice) {
        if (TextUtils.isEmpty(notice)) {
            return;
        }
        tribeNoticeItem.setSubText(notice);
        // Each img source is looked up in the smiley cache and sized to the smiley column width.
        // Sources with no match get the shared default drawable sized by its own dimensions.
        final Spanned spanned = Html.fromHtml(notice, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable;
                drawable = IMSmilyCache.getInstance().getSmilyDrawable(TbMainTribeManageActivity.this, source);
                if (drawable != null) {
                    int dimension = getResources().getDimensionPixelSize(R.dimen.smily_column_width);
                    drawable.setBounds(0, 0, dimension, dimension);
                } else {
                    // Decoded once and then reused for every unmatched image in this and later
                    // notices.
                    if (defaultDrawable == null) {
                        defaultDrawable = new BitmapDrawable(getResources(), BitmapFactory.
                                decodeResource(getResources(), R.drawable.tribe_bulletin_default));
                        defaultDrawable.setBounds(0, 0,
                                getResources().getDimensionPixelSize(R.dimen.tribe_bulletin_default_width),
                                getResources().getDimensionPixelSize(R.dimen.tribe_bulletin_default_height));
                    }
                    drawable = defaultDrawable;
                }
                return drawable;
            }
        }, null);
        // If the activity closes during parsing, the plain notice set above stays and no span is
        // applied.
        if (isFinishing()) {
            return;
        }

        final SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
        final TextAppearanceSpan span = new TextAppearanceSpan(null, 0, getResources().getDimensionPixelSize(R.dimen.font_second_grade),
                getResources().getColorStateList(R.color.right_sliding_small_text_color), getResources().getColorStateList(R.color.text_color_link));
        // One appearance span covers the whole parsed text and sets the size, text colour and link
        // colour.
        ssb.setSpan(span, 0, spanned.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tribeNoticeItem.setSubText(ssb);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The early return for a missing group leaves nothing else for this method to do.
        if (mGroup == null) {
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared member list cache when the screen closes, then undoes both
        // registrations made in onCreate.
        TribeMemberListCache.getInstance().clearmTribeMemberList();
        EventBusHelper.getDefault().unregister(this);
        mUserContext.getIMCore().getContactService().removeProfileUpdateListener(this);
    }

    /**
     * The method name follows the event bus's background-thread delivery naming, so view changes
     * are posted to mUIHandler. Events for other groups are ignored.
     */
    public void onEventBackgroundThread(final AmpGroupOperationEvent event) {
        if (!mCcode.equals(event.getCcode()))
            return;
        if (AmpGroupOperationEvent.AmpGroupOperationType.MESSAGE_GROUP_ADD.code().equals(event.getOperation())) {
            if (event.getUserIds() != null) {

                // Added users are filtered to owners and super admins. Only those are merged into
                // the map. The group count is then set to the admin map's size, and the gallery is
                // rebuilt.
                mGroupService.queryGroupMembersByIdentity(
                        event.getUserIds(), mCcode, mIdentityList, new MessageGroupUserInfoListener() {

                            @Override
                            public void onGetGroupUserInfoSuccess(Map<Long, ContactInGroup> groupUserMap) {

                                if (groupUserMap != null && groupUserMap.size() > 0) {
                                    final Map<Long, ContactInGroup> addedMap = groupUserMap;
                                    mUIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mGroupContactMap.putAll(addedMap);
                                            mGroup.setGroupCount(mGroupContactMap.size());
                                            updateMemberAvatarGallery();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onGetGroupUserInfoFailed(String errorMsg) {
                            }
                        });
            }
        } else if (AmpGroupOperationEvent.AmpGroupOperationType.MESSAGE_GROUP_MODIFY.code().equals(event.getOperation())) {
            // With user ids, the changed admins are merged and the current user's record is
            // refreshed. Without ids, the whole group is fetched again, and the name and view are
            // updated.
            if (event.getUserIds() != null) {
                mGroupService.queryGroupMembersByIdentity(event.getUserIds(), mCcode, mIdentityList, new MessageGroupUserInfoListener() {
                    @Override
                    public void onGetGroupUserInfoSuccess(Map<Long, ContactInGroup> groupUserMap) {
                        if (groupUserMap != null && groupUserMap.size() > 0) {
                            mGroupContactMap.putAll(groupUserMap);
                            updateLoginContactInfo(groupUserMap);
                        }
                    }

                    @Override
                    public void onGetGroupUserInfoFailed(String errorMsg) {
                    }

                });
            } else {
                mGroupService.queryGroupInfo(mCcode,
                        new MessageGroupInfoListener() {

                            @Override
                            public void onGetGroupInfoSuccess(List<Group> groups) {
                                if (groups != null && groups.size() == 1) {
                                    mGroup = groups.get(0);
                                    mGroupName = TextUtils.isEmpty(mGroup.getName()) ? mGroup.getDynamicName() : mGroup.getName();
                                    mUIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateView();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onGetGroupInfoFailed(String groupId, String errorMsg) {
                            }
                        });
            }
        } else if (AmpGroupOperationEvent.AmpGroupOperationType.MESSAGE_GROUP_DELETE.code().equals(event.getOperation()) ||
                AmpGroupOperationEvent.AmpGroupOperationType.MESSAGE_GROUP_LEAVE.code().equals(event.getOperation())) {
            // Each removed id is taken out of the admin map. If a removed record is the current
            // user, the kick dialog shows and the loop stops, so later ids stay in the map.
            // Example: ids [7, 9] with 7 as the user removes only 7. The gallery is rebuilt
            // afterwards.
            if (event.getUserIds() != null) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (long value : event.getUserIds()) {
                            ContactInGroup delContact = mGroupContactMap.remove(value);
                            if (delContact != null) {
                                if (mUserContext.getShortUserId().equals(delContact.getNick())) {
                                    TbTribeErrorToast.showKickDialog(TbMainTribeManageActivity.this,
                                            String.format(getResources().getString(R.string.aliyw_tribe_user_quit), mGroupName));
                                    break;
                                }
                            }
                        }

                        updateMemberAvatarGallery();
                    }
                });

            } else {
                // A delete or leave event with no user ids is treated as the whole group being
                // disbanded.
                TbTribeErrorToast.showKickDialog(TbMainTribeManageActivity.this,
                        String.format(getResources().getString(R.string.tribe_been_disbanded), mGroupName));
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for the head picker are consumed here and go no further.
        if (headModifyHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        // Each branch reads the returned value under the key named after its operation, shows it,
        // and stores it on the local model. A null data intent changes nothing.
        if (requestCode == SET_TRIBE_NAME) {

            if (data != null) {
                String groupName = data.getStringExtra("edit_tribe_name");
                tribeNameItem.setRightText(groupName);
                mGroup.setName(groupName);
                mGroupName = groupName;
            }

        } else if (requestCode == SET_TRIBE_NOTICE) {
            if (data != null) {
                String notice = data.getStringExtra("edit_tribe_notice");
                tribeNoticeItem.setSubText(notice);
                mGroup.setNotice(notice);
            }
        } else if (requestCode == SET_MY_NICK) {
            if (data != null) {
                String myNick = data.getStringExtra("edit_my_nick");
                tribeMyNickItem.setRightText(myNick);
                // Writes into mLoginContact, so this branch expects the user's record to be loaded
                // already.
                mLoginContact.setGroupUserName(myNick);
            }
        } else if (requestCode == SET_JOIN_TRIBE_AUTO_REPLY) {
            if (data != null) {
                String notice = data.getStringExtra("edit_join_tribe_auto_reply");
                joinTribeAutoReplyItem.setRightText(notice);
                Map<String, String> ext = mGroup.getExt();
                ext.put("group_auto_reply", notice);
                mGroup.setExt(ext);
            }
        }else if (requestCode == MANAGE_TRIBE_MEMBER) {
            if (data != null) {
                // Returned ids are strings and are parsed to long. A value that is not a number
                // throws NumberFormatException here, on the main thread.
                List<String> removeUserIds = data.getStringArrayListExtra("removed_tribe_members");
                final List<Long> removedMembers = new ArrayList<Long>();
                for (String str : removeUserIds) {
                    removedMembers.add(Long.parseLong(str));
                }
                // The admin map is searched on a worker thread, and the gallery change is posted
                // back to the main thread.
                WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                    @Override
                    public void run() {
                        boolean isAdminRemoved = false;
                        final List<Long> removedList = new ArrayList<Long>();
                        // The map is only touched when at least one removed id belongs to a head
                        // that is currently shown. An admin held in the map but not shown stays in
                        // the map.
                        for (ContactInGroup member : mGroupContactAvatarList) {
                            for (long value : removedMembers) {
                                if (member.getUserId() == value) {
                                    isAdminRemoved = true;
                                    break;
                                }
                            }
                            if (isAdminRemoved) {
                                break;
                            }
                        }
                        if (isAdminRemoved) {
                            // Example: shown heads [1, 2], removed ["2", "5"]: id 2 matches a
                            // shown head, 5 is not in the map, so only 2 is removed and the
                            // gallery is rebuilt.
                            for (long value: removedMembers) {
                                if (mGroupContactMap.containsKey(value)) {
                                    removedList.add(value);
                                }
                            }
                            if (removedList.size() > 0) {
                                for (long userId : removedList) {
                                    mGroupContactMap.remove(userId);
                                }
                            }

                        }

                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The gallery is rebuilt only when something was removed and at
                                // least one admin is left.
                                if (mGroupContactMap.size() > 0 && removedList.size() > 0) {
                                    updateMemberAvatarGallery();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Converts the screen width to dp, rounding half up, and divides it into 60dp slots. Example:
     * 1080px at density 3.0 gives 360dp and 6 slots; 720px at 2.0 gives 360dp and 6 slots.
     */
    private int getHeadCount() {
        int width = getResources().getDisplayMetrics().widthPixels;
        float density = getResources().getDisplayMetrics().density;
        int pixelWidth = (int) (width / density + 0.5f);
        return pixelWidth / 60;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Item 0 starts the camera and item 1 the album. Both go through headModifyHelper, whose
     * results arrive in onActivityResult.
     */
    private void showHeadSettingDialog() {
        String[] operations = new String[]{
                getResources().getString(R.string.aliyw_chat_camera),
                getResources().getString(R.string.aliyw_chat_choice_image)
        };

        WxAlertDialog.Builder builder = new WxAlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.set_tribe_head_title)).setItems(operations, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    headModifyHelper.chooseCameraHead();
                } else if (which == 1){
                    headModifyHelper.chooseAlbumHead();
                }
            }
        }).setNegativeButton(
                getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.create().show();
    }

    /**
     * Part of the IHeadImageView interface handed to headModifyHelper. It shows the chosen bitmap
     * at once in the header.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mTribeHead.setImageBitmap(bitmap);
    }

    @Override
    public void setImagePath(String imagePath) {

    }

    /**
     * Stores the uploaded head address only on the local group, so the next updateView loads that
     * address.
     */
    @Override
    public void setServerPath(String serverPath) {
        mGroup.setHeadUrl(serverPath);
    }

    /**
     * Appends the add tile to the gallery; a tap on it opens the screen for adding a super admin.
     */
    private void addDrawableToGallery(int drawable, LinearLayout gallery) {

        // Only the group owner gets the add tile; everyone else sees just the heads. An unknown
        // login contact is treated as not the owner.
        if (mLoginContact == null || !GroupUserIdentity.owner.code().equals(mLoginContact.getIdentity())) {
            return;
        }
        // Uses its own dimension resources, which may differ from the head sizes used by
        // addContactViewToGallery.
        final int headSize = getResources().getDimensionPixelSize(R.dimen.tb_tribe_info_gallery_head_size);
        final int un14 = getResources().getDimensionPixelSize(R.dimen.tb_tribe_info_head_margin);
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(headSize, headSize);
        headParams.setMargins(0, 0, un14, 0);

        final CeHeadImageView imageView = new CeHeadImageView(this);
        gallery.addView(imageView, headParams);
        imageView.setImageDrawable(getResources().getDrawable(drawable));
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The limit counts the heads shown, not the map, and shows a notice instead of
                // opening the add screen when 5 or more heads are present.
                if (mGroupContactAvatarList.size() >= 5) {
                    TbTribePresenter.showConfirmDialog(TbMainTribeManageActivity.this,
                            getString(R.string.tb_tribe_add_super_message));
                    return;
                }

                // Passes the nicks of every admin in the map so that the add screen can tell who
                // already holds the role.
                ArrayList<String> admins = new ArrayList<String>();
                List<ContactInGroup> contactList = new ArrayList<ContactInGroup>(
                        mGroupContactMap.values());
                for (int i = 0; i < contactList.size(); i++) {
                    admins.add(contactList.get(i).getNick());
                }
                Intent intent = TbMainTribeAddSuperAdminActivity.getStartIntent(TbMainTribeManageActivity.this,
                        mUserContext, mCcode, mLoginContact, mGroupName, admins, mGroup.getGroupId());
                startActivity(intent);
            }
        });
    }
}
