/*
 * Shows the chat profile of one contact as seen from one account, and lets the user chat, add or
 * delete the contact, block or unblock it, and edit its remark. onCreate reads the account id,
 * contact id and origin, then creates a private EventBus. onCreateView binds the views, wires the
 * listeners, shows the loading state and starts loadContactInfo. Controller calls receive that
 * bus, so their results come back only to the two onEventMainThread handlers, which close the
 * progress dialog and update the screen. The field mContact stays null until a profile event
 * arrives, and the action menu and the block toggle depend on it.
 */
package com.taobao.qianniu.module.im.ui.profile;

import com.taobao.daldafen.module.im.ui.profile.WWContactProfileActivity;
import com.taobao.daldafen.module.im.ui.profile.WWEditRemarkActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.SwitchWindowAction;
import com.alibaba.icbu.alisupplier.bizbase.openim.ContactEvent;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.utils.YWDnickUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.im.biz.AddContactResult;
import com.taobao.daldafen.module.im.biz.AddContactResultCode;
import com.taobao.daldafen.module.im.controller.WWContactController;
import com.taobao.daldafen.module.im.domain.IMUser;
import com.taobao.qianniu.module.im.event.WWUserBlackEvent;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.refresh.CoPullToRefreshView;
import com.taobao.top.android.TrackConstants;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旺旺联系人资料页
 */
public class WWContactProfileFragment extends BaseFragment implements SwitchWindowAction.OnActionMenuListener {
    /**
     * Log tag, used when the coupon click fails to build its JSON.
     */
    private static final String sTAG = "WWContactProfileFragment";
    private static final int DEFAULT_ALI_EMPLOYEE_LAYOUT_HEIGHT = 315;
    /**
     * Default origin, used when the bundle has no whereFrom entry; with this value, leaving the
     * screen finishes the host activity.
     */
    public static final int ARG_VALUE_FROM_NONE = 1;

    /**
     * Any origin other than ARG_VALUE_FROM_NONE, this one included, makes leaving the screen pop
     * the fragment back stack instead of finishing the activity.
     */
    public static final int ARG_VALUE_FROM_ADD_SEARCH = 2;

    /**
     * Bundle key for the origin; onCreate reads it with ARG_VALUE_FROM_NONE as the fallback.
     */
    public static final String ARG_KEY_FROM = "whereFrom";

    View layoutRemark;
    ActionBar mActionBar;
    View mAliProfileLayout;
    View mProfileLayout;
    TextView mAliEmployeeTag;
    TextView mUserNick;
    TextView mRemark;
    TextView mPlace;
    TextView mAliRemark;
    TextView mAliName;
    TextView mAliJobNum;
    TextView mAliPosition;
    TextView mAliDepartment;
    TextView mAliLeader;
    TextView mObraVexPlace;
    TextView mALiEmail;
    TextView mAliPhoneNum;
    ImageView qrCodeView;
    /**
     * Fetched in onCreate; handleBackPress uses it to hide the keyboard bound to editRemark before
     * leaving.
     */
    private InputMethodManager inputMethodManager;


    /**
     * Request code for the remark editor. It is started through the host activity's
     * startActivityForResult, so onActivityResult here sees it only if that activity passes the
     * result on to its fragments.
     */
    private static final int EDIT_REMARK = 1001;
    /**
     * 是否在编辑模式中
     */
    private boolean isInEditMode = false;
    /**
     * Origin read from the arguments; it decides between finishing and popping in handleBackPress.
     */
    private int mWhereFrom;
    /**
     * Action-bar menu built from actionBarArg; updateProfileUI hides it when the profile is the
     * viewer's own.
     */
    private SwitchWindowAction mWWSwitchWindowAction;

    /**
     * The account id is held in a field, not in the arguments bundle. It is kept across
     * recreation through the saved instance state; the bundle carries the contact id and the origin.
     */
    public static WWContactProfileFragment newInstance(String accountId, Bundle args) {
        WWContactProfileFragment fragment = new WWContactProfileFragment();
        fragment.setArguments(args);
        // The fragment is not yet attached here, which is why setArguments can still be called
        // just before this line.
        fragment.mAccountId = accountId;
        return fragment;
    }

    /**
     * Every load and every change request passes mEventBus, so each result is posted back to this
     * fragment's handlers; onCreate gives the controller its unique id before any request is made.
     */
    WWContactController mWWContactController = new WWContactController();
    private String mAccountId;
    /**
     * Contact id from the bundle, normalised in onCreate; isCurrentAccount compares it with
     * mAccountId.
     */
    private String mContactLongNick;

    /**
     * A private bus instead of the shared default, so only events from requests made by this
     * fragment reach it. It is registered in onCreate and unregistered in onDestroy, and it stays
     * null if onCreate exits early.
     */
    private EventBus mEventBus;
    private FragmentActivity mParentActivity;

    private CoAlertDialog mConfirmDialog;
    private ProgressDialog mProgressDialog;
    /**
     * Set by the profile event (case 8) and by updateProfileUI. While it is null, the menu refuses
     * to open, resetBlackView does nothing and the block toggle is skipped.
     */
    private IMUser mContact;

    // ------ UI
    CoPullToRefreshView mPullToRefreshScrollView;
    ImageView mAvatarImage;
    TextView mTxtSubject;
    TextView mTxtSubtitle;
    TextView mTxtBuyerCredit;
    ImageView mImgBuyerCredit;
    TextView mTxtSellerCredit;

    /**
     * 被评
     */
    TextView mTxtSellerPraise;
    ImageView mImgSellerCredit;

    ImageView imageTbVip;
    StatusLayout mStatusLayout;
    Button mChatFriendBtn;
    View mLytTrade;
    TextView mSoldTradesNum;
    View mLytEvaluate;

    TextView mContactRate;
    TextView textRemarks;
    EditText editRemark;
    View layoutBuyer;
    View layoutSellerCredit;
    View layoutSellerPraise;

    View layoutBenefit;
    TextView textBenefitNum;
    View layoutPerCustomTrade;
    TextView textPerCustomTrade;
    TextView memberTag;
    private View shopLevelLayout;
    View mBuyerInfoLayout;
    View mShopInfoLayout;
    /**
     * Created lazily on the first coupon click and reused after that.
     */
    private UniformUriExecutor uniformUriExecutor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The fallback argument keeps the value set by newInstance when the saved state has no
            // key_account_id.
            mAccountId = savedInstanceState.getString("key_account_id", mAccountId);
        }
        trackLogs(AppModule.WW_CONTACT_PROFILE, TrackConstants.ACTION_APPEAR);
        mParentActivity = getActivity();
        // Runs before any controller request, so each request carries this fragment's id.
        mWWContactController.setUniqueId(getUniqueId());
        Bundle bundle = getArguments();

        // With no arguments there is no contact to show, so the user gets a toast and the activity
        // finishes. The early return also leaves mEventBus and the input manager unset.
        if (bundle == null || bundle.isEmpty()) {
            ToastUtils.showShort(mParentActivity, R.string.opt_failed_try_later);
            mParentActivity.finish();
            return;
        }

        mWhereFrom = bundle.getInt(ARG_KEY_FROM, ARG_VALUE_FROM_NONE);
        mContactLongNick = bundle.getString("contact_id");
        // Group-account ids are kept as they are; every other id gets the prefix added, so that
        // isCurrentAccount and the cache lookups use the same form as mAccountId.
        if (!AccountUtils.isAliGroupAccount(mContactLongNick)) {
            mContactLongNick = AccountUtils.addCnhHupanPrefix(mContactLongNick);
        }

        mEventBus = new EventBus();
        mEventBus.register(this);
        // Viewing one's own profile logs a second appearance event under the own-profile module.
        if (isCurrentAccount()) {
            trackLogs(AppModule.WW_MY_PROFILE, TrackConstants.ACTION_APPEAR);
        }
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        QnTrackUtil.updatePageName(this, "Page_profile", "a2141.7770327");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.jdy_frag_ww_contact_profile, container, false);
        mActionBar = (ActionBar) rootView.findViewById(R.id.actionbar);
        mPullToRefreshScrollView = (CoPullToRefreshView) rootView.findViewById(R.id.ptr_layout);
        mAvatarImage = (ImageView) rootView.findViewById(R.id.image_avatar);
        mTxtSubject = (TextView) rootView.findViewById(R.id.text_contact_nick);
        mTxtSubtitle = (TextView) rootView.findViewById(R.id.text_signature);
        mTxtBuyerCredit = (TextView) rootView.findViewById(R.id.txt_buyer_credit);
        mImgBuyerCredit = (ImageView) rootView.findViewById(R.id.img_buyer_credit);
        mTxtSellerCredit = (TextView) rootView.findViewById(R.id.txt_seller_credit);
        mImgSellerCredit = (ImageView) rootView.findViewById(R.id.img_seller_credit);
        mStatusLayout = (StatusLayout) rootView.findViewById(R.id.lyt_loading);
        mLytTrade = rootView.findViewById(R.id.contact_trade_layout);
        mSoldTradesNum = (TextView) rootView.findViewById(R.id.trade_num);
        mChatFriendBtn = (Button) rootView.findViewById(R.id.btn_chat_friend);
        layoutBenefit = rootView.findViewById(R.id.benefit_layout);
        textBenefitNum = (TextView) rootView.findViewById(R.id.text_benefit_num);
        layoutPerCustomTrade = rootView.findViewById(R.id.per_custom_trade_layout);
        textPerCustomTrade = (TextView) rootView.findViewById(R.id.text_per_custom_trade_num);
        textRemarks = (TextView) rootView.findViewById(R.id.text_remark);
        editRemark = (EditText) rootView.findViewById(R.id.edit_remark);
        shopLevelLayout = rootView.findViewById(R.id.shop_level_layout);

        memberTag = (TextView) rootView.findViewById(R.id.text_member_tag);
        layoutBuyer = rootView.findViewById(R.id.buyer_layout);
        layoutSellerCredit = rootView.findViewById(R.id.seller_credit_layout);
        mTxtSellerPraise = (TextView) rootView.findViewById(R.id.txt_seller_praise);
        mLytEvaluate = rootView.findViewById(R.id.ww_evaluate_layout);
        mContactRate = (TextView) rootView.findViewById(R.id.ww_contact_rate);
        layoutSellerPraise = rootView.findViewById(R.id.seller_praise_layout);
        layoutRemark = rootView.findViewById(R.id.layout_remark);
        imageTbVip = (ImageView) rootView.findViewById(R.id.img_user_tb_vip);
        qrCodeView = (ImageView) rootView.findViewById(R.id.img_qrcode);
        mBuyerInfoLayout = rootView.findViewById(R.id.buyer_info_layout);
        mShopInfoLayout = rootView.findViewById(R.id.shop_info_layout);
        mAliEmployeeTag = (TextView) rootView.findViewById(R.id.ali_employee_tag);
        mProfileLayout = rootView.findViewById(R.id.profile_layout);
        mAliProfileLayout = rootView.findViewById(R.id.ali_profile_layout);
        mUserNick = (TextView) rootView.findViewById(R.id.user_nick);
        mRemark = (TextView) rootView.findViewById(R.id.remark);
        mPlace = (TextView) rootView.findViewById(R.id.place);
        mAliRemark = (TextView) rootView.findViewById(R.id.ali_remark);
        mAliName = (TextView) rootView.findViewById(R.id.ali_name);
        mAliJobNum = (TextView) rootView.findViewById(R.id.ali_job_num);
        mAliPosition = (TextView) rootView.findViewById(R.id.ali_position);
        mAliDepartment = (TextView) rootView.findViewById(R.id.ali_department);
        mAliLeader = (TextView) rootView.findViewById(R.id.ali_leader);
        mObraVexPlace = (TextView) rootView.findViewById(R.id.ali_work_place);
        mALiEmail = (TextView) rootView.findViewById(R.id.ali_email);
        mAliPhoneNum = (TextView) rootView.findViewById(R.id.ali_phone_num);
        // Must run after all the views above are bound, because it sets the visibility of several
        // of them and fills the employee section from the cache.
        initProfileView();

        mActionBar.setHomeAction(new ActionBar.ReturnAction(mParentActivity) {
            @Override
            public void performAction(View view) {
                backWithCheck();
            }
        });

        // The order of these strings fixes the menu item indexes 0 to 4. onPrepareActionMenu reads
        // the children by those positions and onItemClick switches on them, so reordering the
        // array breaks both.
        int actionBarArg[] = new int[]{
                R.string.ww_contact_profile_add_friend,
                R.string.ww_contact_profile_del_friend,
                R.string.ww_move_to_black,
                R.string.asc_user_remove_from_blacklist,
                R.string.change_mark_name};

        mWWSwitchWindowAction = new SwitchWindowAction(getActivity(), mActionBar, actionBarArg);
        mWWSwitchWindowAction.setOnActionMenuListener(this);
        mPullToRefreshScrollView.setOnRefreshListener(new CoPullToRefreshView.OnRefreshListener() {
            @Override
            public void onPullDown() {
                // A pull-down starts a new load; updateProfileUI ends the refresh indicator when
                // the profile event arrives.
                loadContactInfo(true);
            }

            @Override
            public void onPullUp() {

            }
        });
        // Looked up once and captured by the coupon listener; if it is null, the coupon call
        // passes user id 0.
        final IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(mAccountId);

        layoutBenefit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload holds the contact id and the account id. If put throws, the
                // exception is logged and whatever was already built is still sent.
                JSONObject buyerNickJSON = new JSONObject();

                try {
                    buyerNickJSON.put("buyer_nick", mContactLongNick);
                    buyerNickJSON.put("key_account_id", mAccountId);
                } catch (JSONException e) {
                    LogUtil.e(sTAG, e.getMessage(), e);
                }
                Uri protocolUri = UniformUri.buildProtocolUri("couponList", buyerNickJSON.toString(), "ww.chat.0.0");
                // The executor is made on the first click and kept for later clicks.
                if (uniformUriExecutor == null) {
                    uniformUriExecutor = UniformUriExecutor.create();
                }
                uniformUriExecutor.execute(protocolUri, getActivity(), UniformCallerOrigin.QN, account != null ? account.getUserId().longValue() : 0L, null);
            }
        });

        // Stays in the loading state until updateProfileUI switches it to FINISH or to NO_RESULT.
        mStatusLayout.setStatus(LoadStatus.LOADING);
        mChatFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSingleChat();
                trackLogs(AppModule.WW_CONTACT_PROFILE, "chat" + TrackConstants.ACTION_CLICK_POSTFIX);
            }
        });

        layoutRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor receives the short contact id and the remark text currently shown;
                // the edited remark comes back through onActivityResult under EDIT_REMARK.
                Intent intent = WWEditRemarkActivity.getStartIntent(getActivity(), mAccountId, UserNickHelper.getShortUserId(mContactLongNick), textRemarks.getText().toString());
                getActivity().startActivityForResult(intent, EDIT_REMARK);
            }
        });
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取二维码
                Bundle arguments = new Bundle();
                arguments.putString("key_account_id", mAccountId);
                UIPageRouter.startActivity(getActivity(), "my_qrcode", arguments);
            }
        });

        // First load; it fetches both the contact and, if needed, the viewer's own profile.
        loadContactInfo(false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the account id, which lives only in a field and not in the arguments, so onCreate
        // can restore it after recreation.
        outState.putString("key_account_id", mAccountId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent leaves the remark as it is. The result code is not checked, so any result
        // that carries data under EDIT_REMARK replaces the text, and a missing "remark" extra
        // clears it.
        if (data != null) {
            if (requestCode == EDIT_REMARK) {
                String remark = data.getStringExtra("remark");
                textRemarks.setText(remark);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        backWithCheck();
        // Always consumes the back press; backWithCheck decides whether to ask first, then
        // finishes or pops.
        return true;
    }

    @Override
    protected AppModule getAppModule() {
        return AppModule.WW_CONTACT_PROFILE;
    }

    private void resetBlackView() {
        if (mContact != null) {
            // Hides the chat button for a blocked contact and shows it otherwise; before the
            // profile arrives it does nothing.
            mChatFriendBtn.setVisibility(mContact.isBlocked() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean onPrepareActionMenu(ViewGroup layout) {
        // Returning false keeps the menu closed until the profile has loaded, which also ensures
        // the handlers below have an mContact.
        if (mContact == null) {
            ToastUtils.showShort(mParentActivity, R.string.loading_pls_try_later);
            return false;
        }
        // Children are read by position, in the same order as actionBarArg in onCreateView.
        View menuAddFriend = layout.getChildAt(0);
        View menuDelFriend = layout.getChildAt(1);
        View menuPutInBlack = layout.getChildAt(2);
        View menuRmvOutBlack = layout.getChildAt(3);
        //编辑备注
        View menuEditRemark = layout.getChildAt(4);

        // Every item is hidden first, and the branches below show only the ones that apply.
        menuAddFriend.setVisibility(View.GONE);
        menuDelFriend.setVisibility(View.GONE);
        menuPutInBlack.setVisibility(View.GONE);
        menuRmvOutBlack.setVisibility(View.GONE);
        menuEditRemark.setVisibility(View.GONE);

        // A blocked contact offers only the remove-from-blacklist item.
        if (mContact.isBlocked()) {
            menuAddFriend.setVisibility(View.GONE);
            menuRmvOutBlack.setVisibility(View.VISIBLE);
        } else {
            // Contacts of type 1 get delete, block and edit-remark; the divider inside the delete
            // item is hidden because it is the first item shown.
            if (mContact.getType() == 1) {
                menuDelFriend.setVisibility(View.VISIBLE);
                menuDelFriend.findViewById(R.id.view_line).setVisibility(View.GONE);
                menuPutInBlack.setVisibility(View.VISIBLE);
                menuEditRemark.setVisibility(View.VISIBLE);
            } else {
                //非好友不显示编辑备注
                menuEditRemark.setVisibility(View.GONE);
                menuAddFriend.setVisibility(View.VISIBLE);

                // 分组 ID 为 9999999 时不显示黑名单
                if (mContact.getGroupId() == 0 || mContact.getGroupId() != 9999999) {
                    menuPutInBlack.setVisibility(View.VISIBLE);
                } else {
                    menuPutInBlack.setVisibility(View.GONE);
                }
            }
        }

        return true;
    }

    @Override
    public void onItemClick(int index, int messageId, View itemView) {
        // Indexes follow actionBarArg. Items 2 and 3 both call revertContactBlackState, which
        // picks the direction from mContact.isBlocked().
        switch (index) {
            case 0:
                startAddFriendTask();
                QnTrackUtil.ctrlClick("Page_profile", "a2141.7770327",
                        "button-addfriend");
                trackLogs(AppModule.WW_CONTACT_PROFILE, "add_friend" + TrackConstants.ACTION_CLICK_POSTFIX);
                break;
            case 1:
                startDelFriendTask();
                QnTrackUtil.ctrlClick("Page_profile", "a2141.7770327",
                        "button-unfriend");
                trackLogs(AppModule.WW_CONTACT_PROFILE, "del_friend" + TrackConstants.ACTION_CLICK_POSTFIX);
                break;
            case 2:
            case 3:
                revertContactBlackState();
                QnTrackUtil.ctrlClick("Page_profile", "a2141.7770327",
                        "button-blacklist");
                trackLogs(AppModule.WW_CONTACT_PROFILE, "pull_black" + TrackConstants.ACTION_CLICK_POSTFIX);
                break;
            case 4:
                // Same launch as the remark row's click listener: short contact id and the current
                // remark text, with the result under EDIT_REMARK.
                Intent intent = WWEditRemarkActivity.getStartIntent(getActivity(), mAccountId, UserNickHelper.getShortUserId(mContactLongNick), textRemarks.getText().toString());
                getActivity().startActivityForResult(intent, EDIT_REMARK);
                break;
        }
    }

    public String getCurrentShowContactNick() {
        // Returns the contact id without the prefix added in onCreate.
        return UserNickHelper.getShortUserId(mContactLongNick);
    }

    /**
     * 初始化用户信息UI
     */
    private void initProfileView() {
        // On one's own profile, the buyer section is hidden and the QR code shown; for any other
        // contact it is the other way round.
        final boolean isCurrentAccount = isCurrentAccount();
        layoutBuyer.setVisibility(isCurrentAccount ? View.GONE : View.VISIBLE);
        layoutBenefit.setVisibility(View.GONE); //旺信用户详情不显示相关优惠
        layoutPerCustomTrade.setVisibility(View.GONE);
        layoutRemark.setVisibility(View.GONE);
        //不是自己的时候，二维码不显示
        qrCodeView.setVisibility(isCurrentAccount ? View.VISIBLE : View.GONE);


        // Fills the employee tag and details from the cached contact before the network load
        // finishes.
        initAliProfile(mWWContactController.getContactFromCache(mAccountId, mContactLongNick));
    }

    private boolean isCurrentAccount() {
        // Plain string equality, which is why onCreate first brings the contact id into the same
        // prefixed form.
        return StringUtils.equals(mContactLongNick, mAccountId);
    }

    /**
     * 加载联系人数据
     */
    public void loadContactInfo(boolean ptr) {
        // The viewer's own profile is requested only when it is missing from the cache or its
        // employee flag is -1; initAliProfile later reads that cached entry to decide whether to
        // show details.
        IWxContact profile = mWWContactController.getContactFromCache(mAccountId, mAccountId);
        if (profile == null || profile.getIsAliEmployee() == -1) {
            mWWContactController.requestContactProfile(mAccountId, mAccountId, mEventBus);
        }
        // The contact itself is loaded on every call; the result arrives as the ContactEvent
        // profile case.
        mWWContactController.loadContact(mAccountId, mContactLongNick, mEventBus);
    }

    private void showProgressDialog() {
        // Built once and reused. It is shown only while the host is not finishing, and every event
        // handler dismisses it.
        if (mProgressDialog == null) {
            mProgressDialog = DialogUtil.initProgressDialog(mParentActivity, R.string.common_operating_dialog_msg);
        }
        if (mParentActivity != null && !mParentActivity.isFinishing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 发起加好友功能
     */
    public void startAddFriendTask() {
        showProgressDialog();
        // Uses mContact without a null check; the menu only opens once mContact is set. The
        // outcome comes back as ContactEvent case 9.
        mWWContactController.requestAddContact(mAccountId, mContact.wxContact, WXType.WXAddContactType.normal, null, mEventBus);
    }


    /**
     * 删除好友任务
     */
    public void startDelFriendTask() {
        // The dialog is built once, with the contact id fixed into its message at that time; the
        // yes button starts the deletion, whose result is case 5.
        if (mConfirmDialog == null) {
            mConfirmDialog = new CoAlertDialog.Builder(mParentActivity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.common_confirm_delete)
                    .setMessage(getString(R.string.common_confirm_delete_msg,
                            UserNickHelper.getShortUserId(mContactLongNick)))
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            showProgressDialog();
                            mWWContactController.deleteContact(mAccountId, mContactLongNick, mEventBus);
                        }
                    }).create();
            mConfirmDialog.setCanceledOnTouchOutside(false);
        }

        // Avoids showing the same dialog twice when the item is tapped again.
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.show();
        }
    }

    /**
     * 移入/移出黑名单
     */
    public void revertContactBlackState() {
        // Does nothing before the profile has loaded. Either call reports back through a
        // WWUserBlackEvent.
        if (mContact != null) {
            showProgressDialog();
            if (mContact.isBlocked()) {
                mWWContactController.moveWWUserFromBlack(mAccountId, mContact.wxContact, mEventBus);
            } else {
                mWWContactController.moveWWUserToBlack(mAccountId, mContact.wxContact, mEventBus);
            }
        }
    }

    /**
     * 开始聊天
     */
    public void startSingleChat() {
        // Opens a one-to-one conversation between the viewing account and the contact.
        ChatActivity.start(getActivity(), mAccountId, mContactLongNick, YWConversationType.P2P);
    }

    /**
     * 处理联系人消息
     */
    public void onEventMainThread(ContactEvent event) {
        // The handler runs on the main thread because of the onEventMainThread name. Events that
        // arrive while the host is finishing are dropped before they touch any view.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }

        // Any event closes the progress dialog, including load results that no dialog was opened
        // for.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (event == null) {
            return;
        }

        switch (event.getEventType()) {
            case 5: // 删除好友
                // A null or false result counts as failure and only shows a toast.
                Boolean ok = (Boolean) event.getObj();
                if (ok != null && ok) {
                    ToastUtils.showShort(mParentActivity, R.string.common_success);
                    mParentActivity.finish();
                } else {
                    ToastUtils.showShort(mParentActivity, R.string.opt_failed_try_later);
                }
                break;
            case 6: // 成交笔数
                Integer num = (Integer) event.getObj();
                if (num != null) {
                    mSoldTradesNum.setText(String.valueOf(num));
                }
                break;
            case 7: // 服务评价
                // A null string here clears the rating text.
                String obj = (String) event.getObj();
                mContactRate.setText(obj);
                break;
            case 8: // 联系人资料
                // Stored before the UI update so the menu and the block toggle use the newest
                // profile.
                mContact = (IMUser) event.getObj();
                updateProfileUI(mContact);
                break;
            case 9: // 添加好友
                AddContactResult result = (AddContactResult) event.getObj();
                // A missing result or result code shows the generic add-failed toast.
                if (result == null || result.getResultCode() == null) {
                    //添加失败，弹出提示
                    ToastUtils.showShort(mParentActivity,
                            AppContext.getInstance().getContext()
                                    .getString(R.string.wwcontact_profile_addition_failed));
                    break;
                }

                AddContactResultCode code = result.getResultCode();
                switch (code) {
                    case SUCCESS:
                        ToastUtils.showShort(mParentActivity, R.string.ww_addcontact_result_success);
                        // Reloads so that the new contact type reaches mContact and the menu shows
                        // the friend items.
                        loadContactInfo(false);
                        break;
                    case NEEDANSWER:    // 验证问题
                    case WRONGANSWER:   // 验证问题出错
                    case NEEDAUTH:      // 验证消息
                        // 交给外层
                        if (mParentActivity instanceof WWContactProfileActivity) {
                            ((WWContactProfileActivity) mParentActivity).switchToVerify(result, mContact.userLid);
                        }
                        break;
                    default: // 失败
                        // Every other code shows that code's own message resource.
                        ToastUtils.showShort(mParentActivity, code.getDescResId());
                        break;
                }
                break;
        }
    }

    /**
     * 处理黑名单消息
     */
    public void onEventMainThread(WWUserBlackEvent event) {
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Only types 0 and 2 are handled; any other type just closes the progress dialog.
        switch (event.getEventType()) {
            case 0:
            case 2:
                Boolean ok = (Boolean) event.getObj();
                if (ok != null && ok) {

                    // On success, type 0 reloads, shows a toast and refreshes the chat button.
                    // resetBlackView still reads the old mContact until the reload's profile event
                    // replaces it. Type 2 shows a toast and closes the activity.
                    if (event.getEventType() == 0) {
                        loadContactInfo(false);
                        ToastUtils.showShort(mParentActivity, R.string.ww_add_in_black_list_success);

                        resetBlackView();
                    } else {
                        ToastUtils.showShort(mParentActivity, R.string.common_success);
                        mParentActivity.finish();
                    }
                } else {
                    ToastUtils.showShort(mParentActivity, R.string.opt_failed_try_later);
                }
                break;
        }
    }


    public int getTBVipDrawable(Contact contact) {
        // Levels 0 to 6 map to tb_v0 to tb_v6, and every other level, -1 included, returns -1. For
        // example, level 3 gives tb_v3 and level 7 gives -1.
        int result = -1;
        long vipLevel = contact.getVipLevel();
        if (vipLevel == -1) {

        } else if (vipLevel == 0) {
            result = R.drawable.tb_v0;
        } else if (vipLevel == 1) {
            result = R.drawable.tb_v1;
        } else if (vipLevel == 2) {
            result = R.drawable.tb_v2;
        } else if (vipLevel == 3) {
            result = R.drawable.tb_v3;
        } else if (vipLevel == 4) {
            result = R.drawable.tb_v4;
        } else if (vipLevel == 5) {
            result = R.drawable.tb_v5;
        } else if (vipLevel == 6) {
            result = R.drawable.tb_v6;
        }
        return result;
    }

    /**
     * 刷新UI
     */
    public void updateProfileUI(IMUser contact) {
        mContact = contact;

        // Ends the pull-to-refresh indicator whether or not a contact arrived.
        mPullToRefreshScrollView.setRefreshComplete(null);
        if (contact == null) {
            // A null profile shows the empty state, and tapping it retries the load.
            mStatusLayout.setStatus(LoadStatus.NO_RESULT, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadContactInfo(true);
                }
            });
            return;
        }
        resetBlackView();
        mStatusLayout.setStatus(LoadStatus.FINISH);

        ImageLoaderUtils.displayImage(contact.getAvatarPath(), mAvatarImage,
                R.drawable.jdy_ww_default_avatar, R.drawable.jdy_ww_default_avatar);

        // 有不同于 userId 的用户名时同时显示两者，否则显示昵称
        if (contact.getUserName() != null && !StringUtils.equals(contact.getUserName(), contact.getUserId()) && !TextUtils.isEmpty(contact.getUserName())) {
            mTxtSubject.setText(getString(R.string.contact_name_show, contact.getUserName(), contact.getUserId()));
        } else {
            mTxtSubject.setText(YWDnickUtil.getDnickIfCan(mAccountId, contact.userLid));
        }

        // The badge is only ever made visible here, never hidden. initAliProfile, called below,
        // hides it for contacts flagged as employees.
        int tbVipDrawable = mContact.getTBVipDrawable();
        if (tbVipDrawable != -1) {
            imageTbVip.setImageResource(tbVipDrawable);
            imageTbVip.setVisibility(View.VISIBLE);
        }

        String signatures = contact.getSignatures();
        if (StringUtils.isEmpty(signatures)) {
            mTxtSubtitle.setVisibility(View.GONE);
        } else {
            mTxtSubtitle.setVisibility(View.VISIBLE);
            // Signatures are rendered as HTML, so markup in them is formatted instead of shown as
            // text.
            mTxtSubtitle.setText(Html.fromHtml(signatures));
        }


        // Runs after the title and badge are set, so that for flagged contacts its user-id title
        // and hidden badge override them.
        initAliProfile(mWWContactController.getContactFromCache(mAccountId, mContactLongNick));

        // On one's own profile, the action menu, the trade row and its divider, and the chat
        // button are removed.
        if (isCurrentAccount()) {
            mActionBar.hideAction(mWWSwitchWindowAction);
            mLytTrade.setVisibility(View.GONE);
            getView().findViewById(R.id.divider_trade).setVisibility(View.GONE);
            mChatFriendBtn.setVisibility(View.GONE);
        }

        // Identity 22 hides the three credit rows; every other identity fills them below.
        if (contact.getUserIdentity() == 22) {
            // 隐藏买家信用、卖家信用、好评率三项
            layoutBuyer.setVisibility(View.GONE);
            layoutSellerCredit.setVisibility(View.GONE);
            layoutSellerPraise.setVisibility(View.GONE);
        } else {
            // A rank picture URL takes priority, and the text beside it is cleared.
            final String mBuyerCredit = contact.buyerRankPic;
            if (StringUtils.isNotBlank(mBuyerCredit)) {
                showPraiseImage(mImgBuyerCredit, mBuyerCredit);
                mTxtBuyerCredit.setText(null);
            } else {
                // Positive ranks are shown as numbers and anything else as the placeholder: 5
                // shows "5", 0 shows the no-value string.
                long buyerRank = contact.buyerRank.intValue();
                if (buyerRank > 0) {
                    mTxtBuyerCredit.setText(String.valueOf(buyerRank));
                    mTxtBuyerCredit.requestLayout();
                    mTxtBuyerCredit.invalidate();
                } else {
                    mTxtBuyerCredit.setText(R.string.common_no_value_str);
                }
            }

            final String mSellerCredit = contact.sellerRankPic;
            if (StringUtils.isNotBlank(mSellerCredit)) {
                showPraiseImage(mImgSellerCredit, mSellerCredit);
                mTxtSellerCredit.setText(null);
            } else {
                // Unlike the buyer rank, a missing seller rank shows "0" and not the placeholder.
                Integer sellerRank = contact.sellerRank;
                if (sellerRank != null) {
                    mTxtSellerCredit.setText(String.valueOf(sellerRank));
                } else {
                    mTxtSellerCredit.setText(String.valueOf("0"));
                }
            }

            String mSellerPraise = contact.sellerPraise;
            // A blank praise value shows the placeholder.
            if (StringUtils.isNotBlank(mSellerPraise)) {
                mTxtSellerPraise.setText(mSellerPraise);
            } else {
                mTxtSellerPraise.setText(R.string.common_no_value_str);
            }
        }
    }

    /*
        显示信用等级图标，高度至少缩放到 16dp
     */
    private void showPraiseImage(final ImageView imageView, String imgUrl) {
        final IImageLoader.LoadParmas loadPamras = new IImageLoader.LoadParmas();
        loadPamras.succListener = new BaseImageLoadFeature.LoadSuccListener() {

            @Override
            public void onSuccess(ImageView view, String url, Drawable drawable, boolean fromCache, Object... args) {
                if (drawable instanceof BitmapDrawable) {
                    Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    // Target height is 16dp in pixels, plus 0.5 so the later int cast rounds. At
                    // density 2 this gives 32.5.
                    float targetHeightPixels = (16 * AppContext.getInstance().getContext().getResources().getDisplayMetrics().density) + 0.5f;
                    // The ratio is target divided by bitmap height, or 1 when there is no bitmap
                    // or its height is 0. It is raised to at least 1, so icons are only ever
                    // enlarged.
                    float heightRatio = (bm == null ? 0 : bm.getHeight()) > 0 ? targetHeightPixels / (bm == null ? 0 : bm.getHeight()) : 1;
                    if (heightRatio < 1) {
                        heightRatio = 1;
                    }

                    // Example at density 2: a 40x20 bitmap gets ratio 1.625 and becomes 65x32,
                    // while a 50-pixel-high bitmap gets ratio 0.65, which is clamped to 1 and
                    // keeps its size. Only BitmapDrawable results are resized.
                    lp.height = (int) ((bm == null ? 0 : bm.getHeight()) * heightRatio);
                    lp.width = (int) ((bm == null ? 0 : bm.getWidth()) * heightRatio);
                    view.setLayoutParams(lp);
                }
            }
        };
        ImageLoaderUtils.displayImage(imgUrl, imageView, loadPamras);
    }

    /* 初始化阿里账户信息 */
    private void initAliProfile(IWxContact contact) {
        // The viewer's own cached profile, loaded by loadContactInfo, decides whether employee
        // details may be shown.
        IWxContact selfInfo = mWWContactController.getContactFromCache(mAccountId, mAccountId);
        // A contact flagged 1 shows the employee tag, hides the VIP badge and uses its user id as
        // the title. The detail section is filled only when the viewer is not flagged 1 or has no
        // cached profile.
        if (contact != null && contact.getIsAliEmployee() == 1) {
            mAliEmployeeTag.setVisibility(View.VISIBLE);
            //不显示淘宝VIP
            imageTbVip.setVisibility(View.GONE);
            mTxtSubject.setText(contact.getUserId());
            // 当前账号本身不是阿里员工时才更新资料
            if (selfInfo == null || selfInfo.getIsAliEmployee() != 1) {
                updateAliProfile(contact);
            }
        } else {
            // For any other contact, or a null one, both employee layouts are hidden.
            mAliProfileLayout.setVisibility(View.GONE);
            mProfileLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新阿里账号信息
     */
    private void updateAliProfile(IWxContact contact) {
        // The buyer, shop and employee layouts are hidden, so mProfileLayout is the only detail
        // section shown.
        mBuyerInfoLayout.setVisibility(View.GONE);
        mShopInfoLayout.setVisibility(View.GONE);
        mAliProfileLayout.setVisibility(View.GONE);
        // 这里开始信息加载详细用户资料
        mProfileLayout.setVisibility(View.VISIBLE);
        // account
        mUserNick.setText(AccountUtils.getShortUserID(contact.getLid()));
        // remark
        String remark = contact.getUserName();
        // An empty user name falls back to the user id.
        if (TextUtils.isEmpty(remark)) {
            remark = contact.getUserId();
        }
        mRemark.setText(remark);
        // place
        mPlace.setText(contact.getRegion());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The bus is null when onCreate exited early for missing arguments.
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
        // Dialogs still showing are dismissed so their windows do not outlive the fragment.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void backWithCheck() {
        // Only in edit mode does leaving ask for confirmation first; otherwise it leaves at once.
        if (isInEditMode) {
            CoAlertDialog alertDialog = new CoAlertDialog.Builder(mParentActivity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.common_tips_title))
                    .setMessage(getString(R.string.ww_contact_profile_quit_confirm))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            handleBackPress();
                        }
                    }).create();
            alertDialog.setCanceledOnTouchOutside(false);
            // The confirmation is not shown while the host is finishing.
            if (mParentActivity != null && !mParentActivity.isFinishing()) {
                alertDialog.show();
            }
        } else {
            handleBackPress();
        }
    }

    private void handleBackPress() {
        // Hides the keyboard tied to the remark field before the screen goes away.
        inputMethodManager.hideSoftInputFromWindow(editRemark.getWindowToken(), 0);
        // The default origin finishes the whole activity; any other origin pops this fragment, and
        // nothing happens if it has no fragment manager.
        if (mWhereFrom == ARG_VALUE_FROM_NONE) {
            mParentActivity.finish();
        } else {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.popBackStack();
            }
        }
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openMsgBus();
        console.openIoc();
    }
}
