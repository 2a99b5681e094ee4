/*
 * Shows the business card of one chat partner: a header with avatar, names, badges, country and
 * account status, a pager with profile and business-history tabs, and bottom buttons to add,
 * delete, unblock or chat. onCreate reads the target ids from the arguments, builds both child
 * fragments, listens for IM connection changes and checks in the background whether the target
 * account is still usable. onCreateView binds the views and calls requestOnlineAccount, which
 * decides whether the card belongs to the signed-in user and then starts loadProfile. loadProfile
 * runs two independent requests whose callbacks store mContactModel and mContactInfo and redraw
 * through dealInfoAndData. Block, delete and add actions go through a confirm dialog and
 * checkImIsKickOut before calling the contact service, and each success refreshes the bottom
 * buttons.
 */
package com.alibaba.hermes.im.profile.fragment;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.BuyerInfoPojo;
import android.alibaba.member.sdk.pojo.UserActionData;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.GoldIconUtils;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.businessfriends.model.ContactsTag;
import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.ActivityMemberProfile;
import com.alibaba.hermes.im.adapter.BusinessCardTagAdapter;
import com.alibaba.hermes.im.login.HermesLogin;
import com.alibaba.hermes.im.login.ImLoginFailedTipsView;
import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.hermes.im.profile.ui.JudgeNestedScrollView;
import android.alibaba.hermes.im.ui.notesinformation.NotesInformationActivity;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.OpenChatUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.BizChatUtil;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import android.alibaba.im.common.model.AvailableAccount;
import com.alibaba.im.common.pojo.ImContactInfo;
import com.alibaba.intl.android.graphics.flexbox.FlexboxView;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.db.dao.NContact;
import com.alibaba.newcontact.event.ContactsUpdateManager;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.model.WxImContact;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * im客户信息页面
 */
public class ImBusinessProfileMainFragment extends ParentBaseFragment implements View.OnClickListener, ImConnectionListener {
    /**
     * Log tag for the debug lines written in loadProfile and ContactsListener.
     */
    private static final String TAG = "ProfileMainFragment";

    /**
     * Request codes passed to startActivityForResult; onActivityResult reloads the profile for
     * either one.
     */
    private static final int REQUEST_CODE_EDIT_PROFILE = 703;
    private static final int REQUEST_CODE_NOTES_INFORMATION = 704;

    private View rootView;

    /**
     * The header block above the tabs; its laid-out height is what dealNestedScroll adds to the
     * pager and hands to the scroll view.
     */
    private View mHeaderContainer;
    private CircleImageView mHeaderSCIV;
    private TextView mHeaderNoteNameTV;
    private TextView mHeaderJobTitleTV;
    private LoadableImageView mHeaderMillionBuyerIv;
    private ImageView mHeaderCertifyIV;
    private ImageView mHeaderGsYearIV;
    private LoadableImageView mHeaderCountryLIV;
    private TextView mHeaderCountryNameTV;
    private TextView mHeaderUsernameTv;
    private TextView mHeaderLoginIdTV;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private TextView mUserStatus;
    private TextView mUserStatusDivider;

    private View mBtnsContainer;
    private Button mUnblockBlackListBtn;
    private TextView mergeToContactsTv;
    private TextView mDeleteFromContactsTv;
    private TextView chatNowTv;

    /**
     * Shown only when onQueryTags receives a non-empty tag list.
     */
    private View tagsView;
    // 备注信息
    private View descView;
    /**
     * Holds the remark description read from the stored contact relation in updateBaseInfo.
     */
    private TextView descTv;
    private ImageView editIv;

    private BusinessCardTagAdapter mBusinessCardTagAdapter;

    // 是否是自己
    private boolean mIsSelf;
    // 是否是好友
    private boolean mIsFriend;

    /**
     * Target account id from the arguments; every block, unblock, delete, add and profile request
     * is keyed on it.
     */
    private String mTargetAliId;
    /**
     * Still compared with the signed-in login id in requestOnlineAccount to detect the user's own
     * card.
     */
    @Deprecated
    private String mTargetLoginId;
    /**
     * Chat token from the arguments, forwarded to both child fragments, the add-user and profile
     * requests and the chat page.
     */
    private String mChatToken;
    /**
     * Derived from cached preferences in refreshFlag and passed on when the user opens their own
     * business card editor.
     */
    private boolean showCertifications;
    private boolean showCompanyName;

    private TabPagerAdapter mAdapterTabPager;

    private JudgeNestedScrollView mNestedScrollView;

    /**
     * Index of the selected tab, kept across view recreation; data is pushed to the profile tab
     * only while this is 0.
     */
    private int mCurrentTabIndex = 0;

    // Pager height from the first layout of the current view, before any header height is added.
    private int mPagerBaseHeight = 0;

    /**
     * Set when the user opens their own card editor, and cleared in onResume, which then reloads
     * the data once.
     */
    private boolean isClickSellerEdit = false;

    /**
     * Created once and registered per view; onDestroyView removes it and sets it to null.
     */
    private ContactsListener mContactsListener;

    private FragmentBusinessProfile mFragmentProfile;
    private FragmentBusinessHistory mFragmentBusinessHistory;
    /**
     * First user returned by requestUserProfile; null until that request succeeds, and several
     * methods branch on that null.
     */
    private ImUser mContactModel;
    /**
     * Contact details from the background job in loadProfile; also the source of the full-size
     * avatar shown on tap.
     */
    private ImContactInfo mContactInfo;
    /**
     * Optional in the layout, so each use checks it for null.
     */
    private ImLoginFailedTipsView mImLoginTipsView;

    /**
     * Last code from onDisconnect, reset to 0 on reconnect; checkImIsKickOut starts a new IM login
     * only when it equals 105.
     */
    private int mConnectCode = -10000;
    /**
     * Reused only for the account-unavailable dialog so onDestroy can dismiss it.
     */
    private ConfirmDialog mConfirmDialog;

    /**
     * A profile page for the chat partner the param names. sendCard: the page came from a card
     * send with a friend request; verifyPwd: that send still needs the password check.
     */
    public static ImBusinessProfileMainFragment newInstance(ChatCoreParam param, boolean sendCard, boolean verifyPwd) {
        // Argument keys must match the ones onCreate reads; a null param leaves the three ids
        // unset, so they arrive as null.
        ImBusinessProfileMainFragment fragment = new ImBusinessProfileMainFragment();
        Bundle args = new Bundle();
        if (param != null) {
            args.putString("targetAliId", param.getTargetAliId());
            args.putString("chatToken", param.getChatToken());
            args.putString("targetLoginId", param.getTargetLoginId());
        }
        args.putBoolean("_name_business_card_send", sendCard);
        args.putBoolean("_name_business_card_send_ver", verifyPwd);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Current account id, used to pick the IM engine instance for every service call here; it may
     * be null when no account is signed in.
     */
    @Nullable
    private String getSelfAliId(){
        return MemberInterface.getInstance().getCurrentAccountAlid();
    }
    
    /**
     * Runs before any view exists, so the child fragments and listeners made here live as long as
     * this fragment, not one view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        boolean hasFriendRequest = false;
        boolean hasVerifyPwd = false;
        if (bundle != null) {
            mTargetAliId = bundle.getString("targetAliId");
            mChatToken = bundle.getString("chatToken");
            hasFriendRequest = bundle.getBoolean("_name_business_card_send", false);
            hasVerifyPwd = bundle.getBoolean("_name_business_card_send_ver", false);
            mTargetLoginId = bundle.getString("targetLoginId");
        }
        // Both child fragments share the same target id, token and login id, so the two tabs
        // always describe the same partner.
        mFragmentProfile = FragmentBusinessProfile.newInstance(mTargetAliId, hasFriendRequest, hasVerifyPwd, mChatToken, mTargetLoginId);
        mFragmentProfile.setCallback(this);
        mFragmentBusinessHistory = FragmentBusinessHistory.newInstance(mTargetAliId, mChatToken, mTargetLoginId);
        // The lambda reads mNestedScrollView when it fires, not now; outer scrolling is turned off
        // while the reported state equals 2 and back on for any other value.
        mFragmentBusinessHistory.registerViewPagerShowCallback((scrollState) -> mNestedScrollView.setScrollingEnabled(scrollState != 2));

        // Registered once here and removed in onDestroy, so reconnect and disconnect codes reach
        // this fragment for its whole life.
        ImEngine.withAliId(getSelfAliId()).getLoginService().registerConnectionListener(this);
        // Starts the background account check early; an unusable account shows a blocking dialog
        // once the result arrives.
        checkAccountIsAvailable(mTargetAliId);

        // Reads the cached display flags now so they are ready before the edit button can be
        // tapped.
        refreshFlag();
    }

    /**
     * Inflates without a parent, binds views, sets neutral defaults and then starts loading the
     * account and profile.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hermes_im_business_card, null);
        initBindView();
        initData();
        // Reuses the listener if one exists; onDestroyView clears it so a recreated view gets a
        // fresh one.
        if (mContactsListener == null) {
            mContactsListener = new ContactsListener();
        }
        ContactsUpdateManager.getInstance(getSelfAliId()).addContactsUpdateListener(mContactsListener);
        // May open the sign-in page instead of loading when no account is signed in.
        requestOnlineAccount();
        // Cleared so the first dealNestedScroll on this new view measures the pager again instead
        // of using the old view's height.
        mPagerBaseHeight = 0;
        // An idle handler runs after the first layout, when view heights are known; returning
        // false removes it after one run.
        Looper.myQueue().addIdleHandler(() -> {
            dealNestedScroll();
            return false;
        });
        return rootView;
    }

    /**
     * Tab order matters: index 0 is the profile and index 1 the history, which onPageSelected and
     * the mCurrentTabIndex checks rely on.
     */
    private void bindTabAndViewPager() {
        ArrayList<Pair<String, Fragment>> titleAndFragmentList = new ArrayList<>();
        titleAndFragmentList.add(new Pair<String, Fragment>(getString(R.string.im_pro_subtitle_profile),mFragmentProfile));
        titleAndFragmentList.add(new Pair<String, Fragment>(getString(R.string.im_pro_subtitle_history),mFragmentBusinessHistory));
        mAdapterTabPager = new TabPagerAdapter(getChildFragmentManager(), titleAndFragmentList);
        mViewPager.setAdapter(mAdapterTabPager);
        //然后添加监听，当翻页的时候改变选中状态
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentTabIndex = position;
                // The selected child's onResume is called directly, so it can refresh when it
                // becomes visible inside the pager.
                mAdapterTabPager.getItem(position).onResume();
                if (position == 0) {
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Profile");
                }else if (position == 1) {
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "BusinessHistory");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        // Reselects the saved tab so a recreated view returns to the tab the user had open.
        TabLayout.Tab tab = mTabLayout.getTabAt(mCurrentTabIndex);
        if (tab != null) {
            tab.select();
        }
        // On tablets the tabs are centered rather than using the layout's gravity.
        if (ScreenSizeUtil.isPad()) {
            mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        }
    }

    /**
     * Shortcut for a TextView lookup in rootView; rootView must already be inflated.
     */
    private TextView bindTV(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * Must run after inflation and before initData, which reads views bound here; the tab pager is
     * wired in the middle of the binding.
     */
    private void initBindView() {
        mNestedScrollView = rootView.findViewById(R.id.fg_hermes_im_business_card_outer_nsv);
        mHeaderContainer = rootView.findViewById(R.id.fg_hermes_im_business_card_header_container);
        mHeaderSCIV = rootView.findViewById(R.id.fg_hermes_im_business_card_header_sciv);
        mHeaderNoteNameTV = bindTV(R.id.fg_hermes_im_business_card_header_note_name_tv);
        mHeaderUsernameTv = bindTV(R.id.fg_hermes_im_business_card_header_user_username_tv);
        mHeaderLoginIdTV = bindTV(R.id.fg_hermes_im_business_card_header_user_login_id_tv);
        mHeaderJobTitleTV = bindTV(R.id.fg_hermes_im_business_card_header_user_job_tv);
        mHeaderMillionBuyerIv = rootView.findViewById(R.id.fg_hermes_im_business_card_header_gold_iv);
        mHeaderCertifyIV = rootView.findViewById(R.id.fg_hermes_im_business_card_header_certify_iv);
        mHeaderGsYearIV = rootView.findViewById(R.id.fg_hermes_im_business_card_header_gs_year_iv);
        mHeaderCountryLIV = rootView.findViewById(R.id.fg_hermes_im_business_card_header_country_liv);
        mHeaderCountryNameTV = bindTV(R.id.fg_hermes_im_business_card_header_country_name_tv);
        mTabLayout = rootView.findViewById(R.id.id_tabs_business_info_title);
        mViewPager = rootView.findViewById(R.id.id_view_pager_business_info_content);
        bindTabAndViewPager();

        mUserStatus = bindTV(R.id.fg_hermes_im_business_card_header_account_status);
        mUserStatusDivider = bindTV(R.id.fg_hermes_im_business_card_header_account_status_divider);

        mBtnsContainer = rootView.findViewById(R.id.fragment_hermes_im_business_card_btns_container);
        mUnblockBlackListBtn = rootView.findViewById(R.id.fragment_hermes_im_business_card_unblock_black_list_tv);
        mergeToContactsTv = rootView.findViewById(R.id.fragment_hermes_im_business_card_merge_to_contacts_tv);
        mDeleteFromContactsTv = rootView.findViewById(R.id.fragment_hermes_im_business_card_delete_from_contacts_tv);
        chatNowTv = rootView.findViewById(R.id.fragment_hermes_im_business_card_chat_now_tv);

        descView = rootView.findViewById(R.id.fragment_hermes_im_business_card_desc_view);
        TextView textView = rootView.findViewById(R.id.fragment_hermes_im_business_card_desc_title);
        // Label text for the remark row, with a colon and space appended to the localized title.
        textView.setText(getText(R.string.profile_description) + ": ");

        descTv = rootView.findViewById(R.id.fragment_hermes_im_business_card_desc_tv);
        editIv = rootView.findViewById(R.id.fragment_hermes_im_business_card_edit_iv);

        // The header row and the edit icon share one onClick branch, which does nothing until the
        // edit icon is visible.
        rootView.findViewById(R.id.fg_hermes_im_business_card_header_rl).setOnClickListener(this);
        editIv.setOnClickListener(this);
        tagsView = rootView.findViewById(R.id.fragment_hermes_im_business_card_tags_view);
        FlexboxView flexboxView = rootView.findViewById(R.id.fragment_hermes_im_business_card_tags_fbv);
        mBusinessCardTagAdapter = new BusinessCardTagAdapter(getContext());
        flexboxView.setAdapter(mBusinessCardTagAdapter);

        mUnblockBlackListBtn.setOnClickListener(this);
        mergeToContactsTv.setOnClickListener(this);
        mDeleteFromContactsTv.setOnClickListener(this);
        chatNowTv.setOnClickListener(this);
        mHeaderSCIV.setOnClickListener(this);

        mImLoginTipsView = rootView.findViewById(R.id.id_view_login_tips);
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setSelfInfo(getSelfAliId());
            mImLoginTipsView.setImTrackFrom("BusinessCard");
        }

        // 兼容edge to edge
        if (ImAbUtils.enableEdgeToEdge() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Only with the edge-to-edge switch on and API level at least VANILLA_ICE_CREAM: the
            // bottom button bar is padded by the navigation bar height so the buttons are not
            // drawn under it.
            ViewCompat.setOnApplyWindowInsetsListener(mBtnsContainer,
                    new OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                            int paddingBottom = insets.getInsets(
                                    WindowInsetsCompat.Type.navigationBars()
                            ).bottom;
                            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), paddingBottom);
                            // The insets are returned unchanged, so other views still receive
                            // them.
                            return insets;
                        }
                    });
        }
    }

    /**
     * Resets relationship flags and hides the badges until data arrives; the button refresh then
     * asks about blocking by mTargetAliId because no model is loaded yet.
     */
    private void initData() {
        mIsSelf = false;
        mIsFriend = false;
        mHeaderCertifyIV.setVisibility(View.GONE);
        mHeaderGsYearIV.setVisibility(View.GONE);
        refreshBottomButtonDisplay();
    }

    /**
     * Without a loaded model, only the self check decides; with one, the target must also be a
     * friend, for example not self and friend gives true.
     */
    public boolean canBeDelete() {
        if (mContactModel != null) {
            return !mIsSelf && mContactModel.isFriend();
        } else {
            return !mIsSelf;
        }
    }

    /**
     * Mirror of canBeDelete: a loaded model must report not friend; with no model any non-self
     * card can be added.
     */
    public boolean canBeAddFriends() {
        if (mContactModel != null) {
            return !mIsSelf && !mContactModel.isFriend();
        } else {
            return !mIsSelf;
        }
    }


    /**
     * Only the user's own card cannot be blocked.
     */
    public boolean canBeBlock() {
        return !mIsSelf;
    }

    /**
     * Asks the contact service, using the loaded model's id when present and the argument id
     * otherwise.
     */
    public boolean isBlock() {
        String selfAliId = getSelfAliId();
        if (mContactModel != null) {
            return ImEngine.withAliId(selfAliId).getImContactService().isBlock(mContactModel.getAliId());
        } else {
            return ImEngine.withAliId(selfAliId).getImContactService().isBlock(mTargetAliId);
        }
    }

    /**
     * Routes through onMenuSelected by the localized menu title, which then shows the delete
     * confirmation.
     */
    public void doDelete() {
        onMenuSelected(getString(R.string.messenger_businesscard_delete));
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "delete");
    }

    /**
     * Unblocking goes straight to opRemoveBlockList with no confirmation dialog.
     */
    public void doUnblock() {
        onMenuSelected(getString(R.string.messenger_businesscard_tips_blockedlist));
    }

    public void doBlock() {
        onMenuSelected(getString(R.string.messenger_businesscard_block));
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "block");
    }

    /**
     * Clears the friend flag before the activity check, so the state stays updated even when the
     * screen is gone.
     */
    private void delUserSuccess(boolean isForDisableAccount) {
        if (mContactModel != null &&  mContactModel instanceof WxImContact) {
            ( (WxImContact) mContactModel).setFriend(false);
        }
        mIsFriend = false;
        if (!isActivityAvaiable()) return;

        showToastMessage(R.string.im_pro_delete_contact_success, 0);
        // A delete made from the unusable-account dialog closes the page instead of refreshing the
        // buttons.
        if (isForDisableAccount) {
            finishActivity();
            return;
        }
        refreshBottomButtonDisplay();
    }

    /**
     * Runs from the service callback, so it first checks that the activity still exists before
     * touching views.
     */
    private void blockUserSuccess() {
        if (!isActivityAvaiable()) return;

        showToastMessage(R.string.messenger_chatlist_block, 1);
        refreshBottomButtonDisplay();
    }

    private void unblockSuccess() {
        if (!isActivityAvaiable()) return;

        showToastMessage(R.string.messenger_chat_notice_unblocksucess, 1);
        refreshBottomButtonDisplay();
    }

    /**
     * Menus are matched against localized strings, so callers must pass getString of the same
     * resource ids; an unmatched title does nothing. isAdded guards the getString calls.
     */
    private void onMenuSelected(String menu) {
        if (!isAdded()) {
            return;
        }
        if (getString(R.string.messenger_businesscard_block).equals(menu)) {
            showConfirmDialog(getString(R.string.messenger_businesscard_tips_addblockedlist), this::performBlockUser);
        } else if (getString(R.string.messenger_businesscard_tips_blockedlist).equals(menu)) {
            opRemoveBlockList();
        } else if (getString(R.string.messenger_businesscard_delete).equals(menu)) {
            showConfirmDialog(getString(R.string.messenger_businesscard_tips_deletenotice), () -> performDeleteUser(false));
        }
    }

    /**
     * A null result counts as failure; the generic Block event is tracked after every outcome,
     * success or not.
     */
    private void performBlockUser() {
        String selfAliId = getSelfAliId();
        ImEngine.withAliId(selfAliId).getImContactService().blockUser(mTargetAliId, (result, throwable) -> {
            if (result != null && result) {
                blockUserSuccess();
            } else {
                showToast(R.string.messenger_chatlist_blockfail);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "block_failed");
            }
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Block");
        });
    }

    /**
     * Delete with a flag that only changes what happens after success; every outcome is tracked
     * with the target, result, error message and token presence.
     */
    private void performDeleteUser(final boolean isForDisableAccount) {
        String selfAliId = getSelfAliId();
        ImEngine.withAliId(selfAliId).getImContactService().deleteUser(mTargetAliId, (result, throwable) -> {
            if (result != null && result) {
                delUserSuccess(isForDisableAccount);
            } else {
                showToast(R.string.common_failed_retry);
            }

            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Deletecontact", (new TrackMap("targetAliId", mTargetAliId))
                    .addMap("success", result != null && result)
                    .addMap("isDisableAccount", isForDisableAccount)
                    .addMap("hasChatToken", ImUtils.hasChatToken(mChatToken))
                    .addMap("error", throwable != null ? throwable.getMessage() : ""));
        });
    }

    /**
     * Stops when IM is not logged in; otherwise unblocks without confirmation and refreshes the
     * buttons on success.
     */
    private void opRemoveBlockList() {
        if (checkImIsKickOut()) return;

        String selfAliId = getSelfAliId();
        ImEngine.withAliId(selfAliId).getImContactService().unblockUser(mTargetAliId, (result, throwable) -> {
            if (result != null && result) {
                unblockSuccess();
            } else {
                showToast(R.string.messenger_chatlist_unblockfail);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "unblock_failed");
            }
        });
    }

    /**
     * Skips the toast when the fragment has no context, since the callbacks can arrive after it is
     * detached.
     */
    private void showToast(int stringId) {
        if (getContext() != null) {
            showToastMessage(getString(stringId), Toast.LENGTH_SHORT);
        }
    }

    public void trackOnMenuOpen() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "more");
    }

    /**
     * Nothing is done while the connection is being restored.
     */
    public void onReConnecting(int ncode) { }

    /**
     * After a reconnect the code is set to 0 so checkImIsKickOut stops starting logins, then the
     * profile and account availability are fetched again.
     */
    public void onReConnected(int ncode) {
        if (!isActivityAvaiable()) return;

        mConnectCode = 0;
        requestOnlineAccount();
        checkAccountIsAvailable(mTargetAliId);
    }

    /**
     * Only records the code; the next guarded action reacts to it.
     */
    public void onDisconnect(int code, String subCode, int refreshToken) {
        mConnectCode = code;
    }

    /**
     * Runs the availability check on the network queue at priority 5 and shows the dialog only if
     * the fragment still has an activity.
     */
    private void checkAccountIsAvailable(String aliId) {
        Async.on(this, () -> HermesBizUtil.checkAccountAvailable(aliId)).
                success(accountInfo -> {
                    if (getActivity() != null) {
                        showBlockDialog(accountInfo);
                    }
                }).setPriority(5).fire(Queues.obtainNetworkQueue());
    }

    /**
     * 账号不可用时展示提示
     */
    public void showBlockDialog(AvailableAccount info) {
        // A null result or an available account shows nothing.
        if (info == null || info.available) {
            return;
        }
        // The single dialog is reused and refilled with the latest alert text on each call.
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmDialog(getActivity());
        }
        mConfirmDialog.setConfirmLabel(getResources().getString(R.string.common_ok));
        mConfirmDialog.setCancelLabel(getResources().getString(R.string.messenger_businesscard_delete));
        // Not cancelable, so the user must either close the page or go to the delete choice.
        mConfirmDialog.setCancelable(false);
        mConfirmDialog.setTextContent(info.alert);
        mConfirmDialog.setOnDialogClickListener((which) -> {
            // 确定点击事件
            if (which == DialogInterface.BUTTON_POSITIVE) {
                finishActivity();
                // 删除点击事件
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                showDeleteDialogForDisabledAccount();
            }
        });
        mConfirmDialog.show();
    }

    /**
     * Second step for an unusable account: confirming deletes the contact and then closes the
     * page, while any other button closes it at once.
     */
    private void showDeleteDialogForDisabledAccount() {
        ConfirmDialog confirmDialog2 = new ConfirmDialog(getActivity());
        confirmDialog2.setTextContent(getString(R.string.messenger_businesscard_tips_deletenotice));
        confirmDialog2.setConfirmLabel(getString(R.string.messenger_businesscard_tips_confirm));
        confirmDialog2.setCancelLabel(getString(R.string.messenger_businesscard_tips_cancel));
        confirmDialog2.setOnDialogClickListener((which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                performDeleteUser(true);
            } else {
                finishActivity();
            }
        });
        confirmDialog2.show();

        // A monitoring event is sent each time this dialog appears.
        ImUtils.monitorUT("ProfileShowDeleteForDisabledMonitor", new TrackMap("targetAliId", mTargetAliId));
    }

    /**
     * Needs a loaded model; before the profile arrives it only shows a retry toast.
     */
    private void handleDeleteFromContactsBtnClick() {
        if (mContactModel == null) {
            ToastUtil.showToastMessage(getActivity(), R.string.common_failed_retry);
            return;
        }
        showConfirmDialog(getString(R.string.messenger_businesscard_tips_deletenotice), () -> performDeleteUser(false));
    }

    /**
     * An empty notice keeps the dialog's default text; the action runs only on the positive
     * button, and only if IM is still logged in at that moment.
     */
    private void showConfirmDialog(String notice, Runnable runnable) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        if (!TextUtils.isEmpty(notice)) {
            confirmDialog.setTextContent(notice);
        }
        confirmDialog.setConfirmLabel(getString(R.string.messenger_businesscard_tips_confirm));
        confirmDialog.setCancelLabel(getString(R.string.messenger_businesscard_tips_cancel));
        confirmDialog.setOnDialogClickListener((which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (checkImIsKickOut()) return;
                runnable.run();
            }
        });
        confirmDialog.show();
    }

    /**
     * Source page from the host activity's intent, or null when there is no activity or intent.
     */
    private String getFromPage() {
        if (getActivity() != null && getActivity().getIntent() != null) {
            return getActivity().getIntent().getStringExtra("fromPage");
        }
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 701 is the code requestOnlineAccount passes to the sign-in page: a successful sign-in
        // reloads, any other result closes this page.
        if (requestCode == 701) {
            if (resultCode == Activity.RESULT_OK) {
                //登录
                requestOnlineAccount();
            } else {
                finishActivity();
            }
        }
        if (requestCode == REQUEST_CODE_EDIT_PROFILE || requestCode == REQUEST_CODE_NOTES_INFORMATION) {
            requestOnlineAccount();
        }
    }

    /**
     * Reads two cached integers that default to 0.
     */
    private void refreshFlag() {
        int showCompany = AppCacheSharedPreferences.getCacheInteger(getActivity(), "show_company", 0);
        int showCertification = AppCacheSharedPreferences.getCacheInteger(getActivity(), "show_certifications", 0);

        // Both 0 (missing) and 1 mean show; any other stored value hides, for example 2 gives
        // false.
        showCompanyName = showCompany == 1 || showCompany == 0;
        showCertifications = showCertification == 1 || showCertification == 0;
    }

    /**
     * 刷新底部按钮的显示
     */
    private void refreshBottomButtonDisplay() {
        // Blocking wins: a blocked target shows only the unblock button. Otherwise chat is shown,
        // and a loaded friend model shows delete; a missing model or non-friend shows add.
        if (isBlock()) {
            mUnblockBlackListBtn.setVisibility(View.VISIBLE);
            mergeToContactsTv.setVisibility(View.GONE);
            mDeleteFromContactsTv.setVisibility(View.GONE);
            chatNowTv.setVisibility(View.GONE);
        } else {
            mUnblockBlackListBtn.setVisibility(View.GONE);
            chatNowTv.setVisibility(View.VISIBLE);

            if (mContactModel != null && mContactModel.isFriend()) {
                mergeToContactsTv.setVisibility(View.GONE);
                mDeleteFromContactsTv.setVisibility(View.VISIBLE);
            } else {
                mergeToContactsTv.setVisibility(View.VISIBLE);
                mDeleteFromContactsTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing before the model loads. For a non-friend a hint dialog appears, and its
     * listener ignores which button was pressed and opens the notes page with friend set to true.
     */
    private void onEditClick() {
        if (mContactModel == null) {
            return;
        }
        if (!mContactModel.isFriend()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
            confirmDialog.setConfirmLabel(getContext().getString(R.string.common_ok));
            confirmDialog.setTextContent(getContext().getString(R.string.profile_merge_to_contacts_hints));
            confirmDialog.setOnDialogClickListener((which) -> startNotesInformationActivity(true));
            confirmDialog.show();
        } else {
            startNotesInformationActivity(mContactModel.isFriend());
        }
    }

    /**
     * Makes the pager one pixel taller than its first measured height plus the header height, and tells
     * the scroll view how far the header can scroll. This reads laid-out sizes, so it is always
     * run from an idle handler after layout rather than directly.
     */
    private void dealNestedScroll() {
        int[] headerLocation = new int[2];
        mHeaderContainer.getLocationOnScreen(headerLocation);
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        // The base height is taken only once per view, so repeated calls do not keep adding the
        // header height to an already enlarged pager.
        if (mPagerBaseHeight <= 0) {
            mPagerBaseHeight = mViewPager.getHeight();
        }
        // Example: a first pager height of 1200 and a header of 300 give 1501, so the pager fills
        // the screen after the header scrolls away.
        layoutParams.height = mPagerBaseHeight + mHeaderContainer.getHeight() + 1;
        mViewPager.setLayoutParams(layoutParams);

        // The outer scroll view may scroll by exactly the header height, 300 in the example above.
        mNestedScrollView.setScrollHeight(mHeaderContainer.getHeight());
    }

    /**
     * Called by both loadProfile callbacks, in whichever order they finish, each time with the
     * latest model and whatever contact info is stored then.
     */
    private void dealInfoAndData(ImContactInfo contactInfo) {
        if (!isActivityAvaiable()) return;

        updateBaseInfo(contactInfo, mContactModel);
        // Only the profile tab gets the new data, and only while it is selected.
        if (mCurrentTabIndex == 0) {
            if(mFragmentProfile != null){
                mFragmentProfile.updateContactInfo(contactInfo, mContactModel);
            }
        }
        // Header content may have changed height, so the pager size is recomputed after the next
        // layout.
        Looper.myQueue().addIdleHandler(() -> {
            dealNestedScroll();
            return false;
        });
    }

    /**
     * Builds the header from the model first, then lets contact info override most values; the
     * tail part (tags, remark, badge, buttons) needs a loaded model.
     */
    private void updateBaseInfo(ImContactInfo contactInfo, ImUser user) {
        String portraitUrl = null;

        if (user != null) {
            portraitUrl = user.getUserProfile().getAvatar();
        }

        String remark = null;
        if (user != null) {
            remark = user.getUserProfile().getRemark();
        }

        String loginId = null;
        if (user != null) {
            loginId = user.getLoginId();
        }

        String resultName = null;
        // Name rules: first "Ann" and last "Lee" give "Ann Lee"; only "Ann" gives "Ann"; neither
        // falls back to the model's display name.
        String firstName = contactInfo != null ? contactInfo.firstName : "";
        String lastName = contactInfo != null ? contactInfo.lastName : "";
        if (!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            resultName = firstName + " " + lastName;
        } else if (!TextUtils.isEmpty(contactInfo != null ? contactInfo.firstName : "")) {
            resultName = contactInfo.firstName;
        } else if (!TextUtils.isEmpty(contactInfo != null ? contactInfo.lastName : "")) {
            resultName = contactInfo.lastName;
        }

        if (user != null && TextUtils.isEmpty(resultName)) {
            resultName = user.getDisplayName();
        }

        String jobTitle = null;
        String countryFlagUrl = null;
        String countryAbbr = null;
        String userTag = null;
        boolean isGoldSupplier = false;
        int joiningYears = 0;
        int goldImageId = -1;

        String status = null;

        if (contactInfo != null) {
            // For the user's own card the name is rebuilt only from first and last name, which
            // overrides any display name fallback, even with an empty result.
            if (mIsSelf) {
                String fName = !TextUtils.isEmpty(contactInfo.firstName) ? contactInfo.firstName : "";
                String lName = !TextUtils.isEmpty(contactInfo.lastName) ? contactInfo.lastName : "";
                resultName = TextUtils.isEmpty(lName) ? fName : fName + " " + lName;
            }
            // Contact info replaces the model avatar even when its path is empty, in which case
            // the letter avatar is drawn.
            portraitUrl = contactInfo.portraitPath;
            jobTitle = contactInfo.jobTitle;
            if (contactInfo.countryFlagImg != null && !TextUtils.isEmpty(contactInfo.countryFlagImg.imgUrl)) {
                countryFlagUrl = contactInfo.countryFlagImg.imgUrl;
            }

            // A non-empty country code replaces the flag image URL with the flag that CountryUtils
            // returns for that code.
            countryAbbr = contactInfo.countryAbbr;
            if (!TextUtils.isEmpty(countryAbbr)) {
                countryFlagUrl = CountryUtils.getCountryFlag(countryAbbr);
            }

            userTag = contactInfo.userTag;
            joiningYears = contactInfo.joiningYears;
            isGoldSupplier = contactInfo.isGoldSupplier;
            // Icon resource for the joining years; it stays -1 when no contact info exists, which
            // hides the badge below.
            goldImageId = GoldIconUtils.getGoldYearIcon(joiningYears);

            loginId = contactInfo.loginId;
            status = contactInfo.status;
        }

        // Avatar priority: image URL, then the trimmed name's first letter drawn on a cleared
        // image, then the default icon.
        if (!TextUtils.isEmpty(portraitUrl)) {
            mHeaderSCIV.load(portraitUrl);
        } else if (!TextUtils.isEmpty(resultName) && !TextUtils.isEmpty(resultName.trim())) {
            mHeaderSCIV.load(null);
            mHeaderSCIV.setImageDrawable(null);
            mHeaderSCIV.setDrawLetter(resultName.trim());
        } else {
            mHeaderSCIV.setImageResource(R.drawable.ic_avatar_defaulta_icon);
        }

        // Tag "A" and "B" each show their own certification icon; every other tag, including "C",
        // hides it.
        if (TextUtils.equals(userTag, "A")) {
            mHeaderCertifyIV.setVisibility(View.VISIBLE);
            mHeaderCertifyIV.setImageResource(R.drawable.ic_blue_buyer_third_auth);
        } else if (TextUtils.equals(userTag, "B")) {
            mHeaderCertifyIV.setVisibility(View.VISIBLE);
            mHeaderCertifyIV.setImageResource(R.drawable.ic_business_card_blue_user);
        } else if (TextUtils.equals(userTag, "C")) {
            mHeaderCertifyIV.setVisibility(View.GONE);
        } else {
            mHeaderCertifyIV.setVisibility(View.GONE);
        }
        // The gold year badge needs both the supplier flag and a positive icon id.
        if (isGoldSupplier && goldImageId > 0) {
            mHeaderGsYearIV.setVisibility(View.VISIBLE);
            mHeaderGsYearIV.setImageResource(goldImageId);
        } else {
            mHeaderGsYearIV.setVisibility(View.GONE);
        }
        // The country name shown is the code, cleared when no flag URL exists.
        if (!TextUtils.isEmpty(countryFlagUrl)) {
            mHeaderCountryLIV.setVisibility(View.VISIBLE);
            mHeaderCountryLIV.load(countryFlagUrl);
            mHeaderCountryNameTV.setText(countryAbbr);
        } else {
            mHeaderCountryLIV.setVisibility(View.GONE);
            mHeaderCountryNameTV.setText("");
        }
        if (TextUtils.isEmpty(jobTitle)) {
            mHeaderJobTitleTV.setVisibility(View.GONE);
        } else {
            mHeaderJobTitleTV.setVisibility(View.VISIBLE);
            mHeaderJobTitleTV.setText(getString(R.string.minisite_property_job_title) + jobTitle);
        }

        // 如果备注信息是空的，就隐藏用户名
        if (!TextUtils.isEmpty(remark)) {
            mHeaderNoteNameTV.setText(remark);
            mHeaderUsernameTv.setText(getString(R.string.hermes_business_card_username) + resultName);
            mHeaderUsernameTv.setVisibility(View.VISIBLE);
        } else {
            mHeaderNoteNameTV.setText(resultName);
            mHeaderUsernameTv.setVisibility(View.GONE);
        }

        // No login id is shown for empty ids or for official accounts.
        if (TextUtils.isEmpty(loginId) || OfficialAccountUtils.isChatOfficial(loginId)) {
            mHeaderLoginIdTV.setText(null);
        } else {
            mHeaderLoginIdTV.setText(getString(R.string.hermes_business_card_login_id) + loginId.trim());
        }


        String statusTitle = getResources().getString(R.string.businesscard_buyer_status_title);
        // An empty status leaves the status views as they were. "enabled" hides them, "disabled"
        // and "froze" show localized text, and any other value is shown as it stands after the
        // title.
        if (!TextUtils.isEmpty(status)) {
            mUserStatus.setVisibility(View.VISIBLE);
            mUserStatusDivider.setVisibility(View.VISIBLE);
            if (status.equals("enabled")) {
                mUserStatus.setVisibility(View.GONE);
                mUserStatusDivider.setVisibility(View.GONE);
            } else if (status.equals("disabled")) {
                mUserStatus.setText(statusTitle + " " +getResources().getString(R.string.businesscard_buyer_status_disabled));
            } else if (status.equals("froze")) {
                mUserStatus.setText(statusTitle + " " +getResources().getString(R.string.businesscard_buyer_status_froze));
            } else {
                mUserStatus.setText(statusTitle + " " +status);
            }
        }

        // Everything below needs the model, so before requestUserProfile succeeds only the header
        // fields above are drawn.
        if (mContactModel == null){
            return;
        }

        queryTagsByLongId();
        // The description comes from the locally stored contact relation; a missing contact or
        // relation leaves the description row unchanged.
        NContact contact = NewContactManager.getInstance(getSelfAliId()).getContact(mTargetAliId);
        if (contact != null && contact.getRelation() != null) {
            String desc = contact.getRelation().getRemarkInfo();
            if (TextUtils.isEmpty(desc)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descTv.setText(desc);
            }
        }

        // Million-supplier badge, set for the user's own card from the buyer level in convertPojo.
        if (contactInfo != null && contactInfo.isMillionSupplier) {
            mHeaderMillionBuyerIv.setVisibility(View.VISIBLE);
            mHeaderMillionBuyerIv.load("https://images.example/tfs/TB1GX5SZuH2gK0jSZJnXXaT1FXa-92-32.png");
        } else {
            mHeaderMillionBuyerIv.setVisibility(View.GONE);
        }

        // Relationship or blocking may have changed with the new model, so the buttons are redrawn
        // last.
        refreshBottomButtonDisplay();
    }

    /**
     * Opens the remark editor; the result code makes onActivityResult reload the profile on
     * return.
     */
    private void startNotesInformationActivity(boolean isFriend) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // 跳转到编辑备注页面
        Intent intentNotes = new Intent(activity, NotesInformationActivity.class);
        intentNotes.putExtra("targetAliId", mTargetAliId);
        intentNotes.putExtra("selfAliId", getSelfAliId());
        // The friend flag is sent as the string "1" or "-1", not a boolean.
        intentNotes.putExtra("isFriend", isFriend ? "1" : "-1");
        startActivityForResult(intentNotes, REQUEST_CODE_NOTES_INFORMATION);
    }

    /**
     * The job builds an empty list on the database queue; success passes it to onQueryTags only
     * while the fragment has an activity.
     */
    private void queryTagsByLongId() {
        Async.on(this, () -> new ArrayList<ContactsTag>())
                .success((result) -> {
                    if (getActivity() != null) {
                        onQueryTags(result);
                    }
                })
                .fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Returns true whenever the IM login service reports not logged in, so callers abort; when the
     * last disconnect code was 105 and the network is up it also starts an IM login. Returns false
     * only when logged in.
     */
    private boolean checkImIsKickOut() {
        String selfAliId = getSelfAliId();
        if (!ImEngine.withAliId(selfAliId).getLoginService().isLogin()) {
            if (mConnectCode == 105 && NetworkUtil.isNetworkConnected()) {
                HermesLogin.doLogin(selfAliId, null, new TrackFrom("ProfileMainFragment"));
                return true;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The header row and edit icon only act once requestOnlineAccount has made the edit icon
        // visible.
        if (i == R.id.fragment_hermes_im_business_card_edit_iv || i == R.id.fg_hermes_im_business_card_header_rl) {
            if (editIv.getVisibility() != View.VISIBLE) {
                return;
            }
            // Own card opens the business card editor and marks onResume to reload; another user's
            // card opens the remark flow.
            if (mIsSelf) {
                isClickSellerEdit = true;
                HermesBizUtil.jumpBusinessCardPageForResult(getContext(), showCompanyName, showCertifications);
            } else {
                onEditClick();
            }

            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "editNotes", new TrackMap("targetAliId", mTargetAliId));
        } else if (i == R.id.fragment_hermes_im_business_card_merge_to_contacts_tv) {
            opAddContact();
        } else if (i == R.id.fragment_hermes_im_business_card_delete_from_contacts_tv) {
            handleDeleteFromContactsBtnClick();
        } else if (i == R.id.fragment_hermes_im_business_card_unblock_black_list_tv) {
            opRemoveBlockList();
        } else if (i == R.id.fragment_hermes_im_business_card_chat_now_tv) {
            jumpPageSingleChat("ChatNow");
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Chat", new TrackMap("fromPage", getFromPage()));
        } else if (i == R.id.fg_hermes_im_business_card_header_sciv) {
            // Tapping the avatar opens a one-image gallery; the full-size portrait is preferred,
            // then the small one, and with no contact info the file has no URI.
            ArrayList<CacheFile> cacheFileList = new ArrayList<>();
            CacheFile file = new CacheFile();
            if (mContactInfo != null && mContactInfo.originalPortraitPath != null) {
                file.setUri(mContactInfo.originalPortraitPath);
            } else if (mContactInfo != null) {
                file.setUri(mContactInfo.portraitPath);
            }
            cacheFileList.add(file);
            AliSourcingHermesRouteImpl.jumpToPageImageGalleryBrowserExt(getActivity(), cacheFileList, 0);
        }
    }

    /**
     * 跳转到聊天页面-单聊
     */

    private void jumpPageSingleChat(String fromBizType) {
        // Opening a chat fails only when the target id is judged invalid and no chat token exists;
        // a token alone is enough.
        if (ImUtils.isAliIdError(mTargetAliId, "ProfileMainFragment") && TextUtils.isEmpty(mChatToken)) {
            ToastUtil.showToastMessage(getActivity(), R.string.common_failed);
            return;
        }
        ChatCoreParam chatInput = new ChatCoreParam.Builder().selfAliId(getSelfAliId())
                .targetAliId(mTargetAliId)
                .fromPage("ImProfilePage")
                .fromBizType(fromBizType)
                .chatToken(mChatToken)
                .build();
        OpenChatUtil.openChat(getActivity(), chatInput);
    }

    /**
     * Adds the target as a contact; nothing happens without an activity, and an existing friend
     * only gets a toast.
     */
    public void opAddContact() {
        if (getActivity() == null) {
            return;
        }

        if (mIsFriend) {
            showToastMessage(getString(R.string.ascmi_friends_already), Toast.LENGTH_LONG);
            return;
        }

        // Stops here if IM is not logged in, possibly starting a login.
        if (checkImIsKickOut()) return;

        ApiTokenParam apiTokenParam = new ApiTokenParam().chatToken(mChatToken);

        String seltAliId = getSelfAliId();
        // The chat token goes with the request; the result is reported under two event names with
        // the same map.
        ImEngine.withAliId(seltAliId).getImContactService().addUser(mTargetAliId, apiTokenParam, (result, throwable) -> {
            if (result != null && result) {
                addFriendSuccess();
            } else {
                showToast(R.string.messenger_chatlist_addfail);
            }

            TrackMap trackMap = (new TrackMap("targetAliId", mTargetAliId))
                    .addMap("success", result != null && result)
                    .addMap("error", throwable != null ? throwable.getMessage() : "")
                    .addMap("hasChatToken", ImUtils.hasChatToken(mChatToken));
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "addfriends", trackMap);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Addcontact", trackMap);
        });
    }

    /**
     * Marks the model as friend, redraws the buttons, sets the flag, then rereads the relationship
     * from the contact service, which may change the flag again.
     */
    private void addFriendSuccess() {
        if (!isActivityAvaiable()) return;

        if (mContactModel != null && mContactModel instanceof WxImContact) {
            ((WxImContact) mContactModel).setFriend(true);
        }
        onRequestMergeToContact();
        showToastMessage(getString(R.string.ascmi_friends_already), Toast.LENGTH_LONG);
        mIsFriend = true;
        initRelationShip();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once after the user returns from editing their own card, then clears the flag so
        // later resumes do not reload.
        if (isClickSellerEdit) {
            isClickSellerEdit = false;
            requestOnlineAccount();//卖家编辑信息后，返回刷新数据
        }
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnResume();
        }
    }

    // 根据是否登录账号刷新界面
    public void requestOnlineAccount() {
        // Full refresh including the network profile reload.
        requestOnlineAccount(true);
    }

    // 根据是否登录账号刷新界面
    public void requestOnlineAccount(boolean needLoadProfile) {
        // Returns early when the activity is unavailable; with no signed-in account it opens
        // sign-in with code 701 and stops.
        if (!isActivityAvaiable()) return;

        MemberInterface memberInterface = MemberInterface.getInstance();
        // 未登录，跳转登录界面
        if (!memberInterface.hasAccountLogin()) {
            memberInterface.startMemberSignInPageForResult(getActivity(), 701);
            return;
        } else {
            //已经是登录状态，判断当前用户和名片是否是同一个账号
            AccountInfo accountInfo = memberInterface.getCurrentAccountInfo();
            // The card is the user's own when the non-empty login id matches the target login id,
            // or the non-empty ali id matches the target ali id.
            if (accountInfo != null
                    && ((!TextUtils.isEmpty(accountInfo.loginId) && accountInfo.loginId.equals(mTargetLoginId))
                    || (!TextUtils.isEmpty(accountInfo.aliId) && TextUtils.equals(accountInfo.aliId, mTargetAliId)))) {
                mIsSelf = true;
                // The host's menu is hidden for the user's own card when the host is the member
                // profile activity.
                if (getActivity() instanceof ActivityMemberProfile) {
                    ((ActivityMemberProfile) getActivity()).hideMenu();
                }
            } else {
                mIsSelf = false;
            }
        }

        if (mFragmentProfile != null){
            mFragmentProfile.setIsSelf(mIsSelf);
        }

        // The adapter count depends on mIsSelf, so it is notified only when the tab bar visibility
        // actually changes.
        if (mIsSelf) {
            if (mTabLayout.getVisibility() != View.GONE) {
                mTabLayout.setVisibility(View.GONE);
                mAdapterTabPager.notifyDataSetChanged();
            }
        } else {
            if (mTabLayout.getVisibility() != View.VISIBLE) {
                mTabLayout.setVisibility(View.VISIBLE);
                mAdapterTabPager.notifyDataSetChanged();
            }
        }

        // Showing the edit icon is what unlocks the edit branch in onClick.
        editIv.setVisibility(View.VISIBLE);
        editIv.setImageResource(R.drawable.ic_business_card_edit);

        mHeaderGsYearIV.setVisibility(View.VISIBLE);
        mHeaderCountryLIV.setVisibility(View.VISIBLE);
        mHeaderUsernameTv.setVisibility(View.VISIBLE);
        mHeaderLoginIdTV.setVisibility(View.VISIBLE);

        // Own cards have no add, delete, block or chat buttons.
        if (mIsSelf) {
            mBtnsContainer.setVisibility(View.GONE);
        }

        // The profile tab refreshes itself only while it is selected.
        if (mCurrentTabIndex == 0){
            if (mFragmentProfile != null){
                mFragmentProfile.requestOnlineAccount();
            }
        }

        // Contact updates pass false, so views and the child tab refresh without a new network
        // request.
        if (needLoadProfile) {
            loadProfile(mTargetAliId);
        }
    }

    private void initRelationShip() {
        // Starts as not friend, so a user the service does not know is treated as a stranger.
        mIsFriend = false;
        String selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        ImUser contactModel = ImEngine.withAliId(selfAliId).getImContactService().getUser(mTargetAliId);
        if (contactModel != null) {
            mIsFriend = contactModel.isFriend();
        }
    }

    /**
     * Two requests run in parallel and either may finish first; each success stores its part and
     * redraws through dealInfoAndData. Errors are only sent to monitoring.
     */
    private void loadProfile(String targetAliId) {
        String selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();

        ApiTokenParam apiTokenParam = new ApiTokenParam()
                .chatToken(mChatToken)
                .trackFrom(new TrackFrom("ProfileMainFragment"));
        ImEngine.withAliId(getSelfAliId()).getImContactService().requestUserProfile(targetAliId, apiTokenParam, new ImCallback<List<ImUser>>() {
            @Override
            public void onSuccess(@Nullable List<ImUser> users) {
                // An empty or null list leaves the model and relationship unchanged.
                if (users == null || users.size() < 1) {
                    return;
                }
                ImUser contactModel = users.get(0);
                // The model is stored before redrawing so updateBaseInfo and the button refresh
                // see it.
                if (contactModel != null) {
                    mContactModel = contactModel;
                    dealInfoAndData(mContactInfo);
                }

                // Runs even when the first user is null, refreshing the friend flag from the
                // contact service.
                initRelationShip();
            }

            @Override
            public void onError(Throwable throwable, String message) {
                ImUtils.monitorUT("ImProfileRequestUserProfileError", new TrackMap("errorMsg", message));
            }
        });

        AsyncContract<ImContactInfo> contract = new AsyncContract<ImContactInfo>() {

            @Override
            public void error(Exception exception) {
                ImUtils.monitorUT("ImProfileGetAccountInfoByRelationError", new TrackMap("error", exception.getMessage()));
            }

            @Override
            public void result(ImContactInfo result) {
                // A null result is ignored, leaving any earlier info in place.
                if (result != null) {
                    if (ImLog.debug()) {
                        ImLog.dUser(TAG, "loadProfile userTag=" + result.userTag);
                    }

                    // Stored before forwarding so the avatar tap and later redraws use this info.
                    mContactInfo = result;
                    if (mFragmentProfile != null){
                        mFragmentProfile.setContactInfo(result);
                    }
                    dealInfoAndData(result);
                }

            }

            @Override
            public ImContactInfo doJob() throws Exception {
                ImContactInfo contactInfo;

                // The user's own card reads local buyer info instead of asking the server by
                // relation.
                if (selfAliId != null && selfAliId.equals(targetAliId)) {
                    BuyerInfoPojo accountPojo = MemberInterface.getInstance().getBuyerInfo();
                    contactInfo = convertPojo(accountPojo);
                } else {
                    ChatCoreParam chatCoreParam = new ChatCoreParam.Builder()
                            .selfAliId(selfAliId)
                            .targetAliId(targetAliId)
                            .chatToken(mChatToken)
                            .fromPage("ImProfilePage")
                            .build();
                    contactInfo = BizChatUtil.getInstance().getAccountInfoByRelationNew(chatCoreParam);
                }

                return contactInfo;
            }
        };

        // The job runs on the network queue; result and error are delivered through this contract.
        Async.on(this, contract).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Marks a loaded model as friend and redraws the buttons; with no model it does nothing.
     */
    public void onRequestMergeToContact() {
        if (mContactModel == null) {
            return;
        }
        if (mContactModel instanceof WxImContact) {
            ((WxImContact) mContactModel).setFriend(true);
        }
        refreshBottomButtonDisplay();
    }

    /**
     * Null or empty tags hide the tag row; otherwise the adapter gets the list and redraws.
     */
    public void onQueryTags(List<ContactsTag> tags) {
        if (tags == null || tags.size() == 0) {
            tagsView.setVisibility(View.GONE);
        } else {
            tagsView.setVisibility(View.VISIBLE);
            mBusinessCardTagAdapter.setList(tags);
            mBusinessCardTagAdapter.notifyDataChanged();
        }

        // Showing or hiding tags changes the header height, so the pager is resized after layout.
        Looper.myQueue().addIdleHandler(() -> {
            dealNestedScroll();
            return false;
        });
    }

    private ImContactInfo convertPojo(BuyerInfoPojo pojo) {
        // Returns null when any nested part is missing, which the result callback then ignores.
        if (pojo == null || pojo.buyerInfo == null || pojo.buyerInfo.personalInfo == null || pojo.buyerInfo.companyInfo == null
                || pojo.buyerInfo.personalInfo.value == null || pojo.buyerInfo.companyInfo.value == null
                || pojo.buyerInfo.companyInfo.value.registeredAddress == null || pojo.buyerInfo.personalInfo.value.contactInfo == null
                || pojo.buyerInfo.personalInfo.value.contactInfo.value == null
                || pojo.buyerInfo.personalInfo.value.contactInfo.value.contactAddress == null) {
            return null;
        }
        ImContactInfo wxContactInfo = new ImContactInfo();
        // 设置用户名称第一个单词
        wxContactInfo.firstName = pojo.buyerInfo.personalInfo.value.firstName;
        wxContactInfo.lastName = pojo.buyerInfo.personalInfo.value.lastName;
        // 设置用户名称最后一个单词

        //设置用户头像
        wxContactInfo.jobTitle = pojo.buyerInfo.personalInfo.value.jobTitle;
        wxContactInfo.portraitPath = pojo.buyerInfo.personalInfo.value.headerSmallPath;
        wxContactInfo.originalPortraitPath = pojo.buyerInfo.personalInfo.value.headerFullPath;
        //设置国家信息
        wxContactInfo.countryAbbr = pojo.buyerInfo.personalInfo.value.contactInfo.value.contactAddress.country;
        //设置公司名称
        wxContactInfo.companyName = pojo.buyerInfo.companyInfo.value.name;  // 公司名称-moreinforamtion
        //设置公司信息
        wxContactInfo.companyAddress = pojo.buyerInfo.companyInfo.value.registeredAddress.street;
        wxContactInfo.companyAddressCity = pojo.buyerInfo.companyInfo.value.registeredAddress.city;
        wxContactInfo.companyAddressProvince = pojo.buyerInfo.companyInfo.value.registeredAddress.province;
        wxContactInfo.companyAddressCountry = pojo.buyerInfo.companyInfo.value.registeredAddress.country;
        wxContactInfo.email = pojo.buyerInfo.personalInfo.value.contactInfo.value.email;
        wxContactInfo.mobileNo = pojo.buyerInfo.personalInfo.value.contactInfo.value.mobileNumber;
        wxContactInfo.phoneNumber = pojo.buyerInfo.personalInfo.value.contactInfo.value.phoneNumber;

        if (pojo.buyerInfo.buyerMemberInfo != null) {
            // isMillionSupplier is true only when the buyer level equals 3, and is left unset when
            // no member info exists.
            wxContactInfo.isMillionSupplier = (pojo.buyerInfo.buyerMemberInfo.levelId == 3);
        }

        // 更多信息列表
        List<UserActionData> moreInformationList = new ArrayList<>();
        UserActionData actionData = new UserActionData();
        actionData.key = "fax";
        actionData.name = "Fax";
        // The fax value is the country, area and number parts joined with no separator.
        actionData.value = pojo.buyerInfo.personalInfo.value.contactInfo.value.faxCountry
                + pojo.buyerInfo.personalInfo.value.contactInfo.value.faxArea
                + pojo.buyerInfo.personalInfo.value.contactInfo.value.faxNumber;
        moreInformationList.add(actionData);

        wxContactInfo.moreContactList = moreInformationList;
        return wxContactInfo;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed here because the listener updates views of the view being destroyed; null lets
        // onCreateView register a new one.
        if (mContactsListener != null) {
            ContactsUpdateManager.getInstance(getSelfAliId()).removeContactsUpdateListener(mContactsListener);
            mContactsListener = null;
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate, so no connection callbacks reach the fragment
        // after it is destroyed.
        ImEngine.withAliId(getSelfAliId()).getLoginService().unregisterConnectionListener(this);
        // Dismisses the reused account dialog so it does not outlive the fragment.
        if (mConfirmDialog != null) {
            mConfirmDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setContextOnPause();
        }
    }

    /**
     * Pairs of tab title and child fragment, in profile then history order.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        ArrayList<Pair<String, Fragment>> mTitleAndFragmentPairs;

        public TabPagerAdapter(FragmentManager fm, ArrayList<Pair<String, Fragment>> titleAndFragmentList) {
            super(fm);
            mTitleAndFragmentPairs = titleAndFragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return mTitleAndFragmentPairs.get(position).second;
        }

        @Override
        public int getCount() {
            // Reads the outer mIsSelf: 1 page (profile only) for the user's own card, otherwise
            // one page per pair, 2 here.
            if (mIsSelf) {
                return 1;
            }
            return mTitleAndFragmentPairs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleAndFragmentPairs.get(position).first;
        }
    }

    /**
     * Any contacts change redraws the card from local state without reloading the profile from the
     * network.
     */
    public class ContactsListener implements NewContactManager.ContactsUpdateListener {

        @Override
        public void onContactsUpdated(Map<String, NContact> updateMap) {
            if (ImLog.debug()) {
                ImLog.dUser(TAG, "onContactsUpdated");
            }
            requestOnlineAccount(false);
        }

    }

    /**
     * Created lazily once and reused for every click event on this page.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("BusinessCard");
        }
        return mPageTrackInfo;
    }
}
