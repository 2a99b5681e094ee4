/*
 * Shows a member's business card: a header with avatar, names, login id, badges, country, account
 * status, description and tags; action buttons for chat, merge to contacts and unblock; and a
 * two-tab pager holding profile and business-history child fragments. onCreate reads the arguments
 * and finishes the host activity when the target long id or login id is missing, and onCreateView
 * binds the views and calls requestOnlineAccount. requestOnlineAccount decides whether the card
 * belongs to the signed-in user, adjusts visibility, and starts the async loads that fill
 * mContactModel, mContactInfo and mContactUser. Each load result goes through dealInfoAndData,
 * which redraws the header from whatever data has arrived so far. Relation actions (add, delete,
 * block, unblock, merge) go through the two presenters, whose callbacks here update the buttons
 * and show toasts. IM reconnects, contact updates and returning from self-editing all re-run
 * requestOnlineAccount.
 */
package android.alibaba.hermes.im.profile.fragment;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.businessfriends.presenter.ContactsManager;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesManager;
import com.alibaba.hermes.im.ActivityMemberProfile;
import com.alibaba.hermes.im.ChattingActivityV2;
import android.alibaba.hermes.im.adapter.BusinessCardTagAdapter;
import android.alibaba.hermes.im.login.HermesLogin;
import android.alibaba.hermes.im.login.ImLoginFailedTipsView;
import android.alibaba.hermes.im.presenter.PresenterRelationImpl;
import android.alibaba.hermes.im.profile.presenter.BusinessCardFragmentViewer;
import com.alibaba.hermes.im.profile.ui.JudgeNestedScrollView;
import android.alibaba.hermes.im.ui.notesinformation.NotesInformationActivity;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.model.AvailableAccount;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.BuyerInfoPojo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.member.sdk.pojo.UserActionData;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.ctrl.CtrlFooterActionBar;
import android.alibaba.support.base.dialog.BottomMenuDialog;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.GoldIconUtils;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.flexbox.FlexboxView;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the relation presenter's view, the IM connection listener, the footer bar and bottom
 * menu listener, and the click listener for the header and buttons.
 */
public class FragmentBusinessCard extends ParentBaseFragment implements PresenterRelationImpl.IRelationView, ImConnectionListener, CtrlFooterActionBar.OnFooterBarClickListener, BottomMenuDialog.OnMenuSelectListener, View.OnClickListener {


    public static final String TAG = "FragmentBusinessCard";
    /**
     * Stored in mDialogType before showConfirmDialog opens, and read when the dialog is confirmed
     * to choose between deleting and blocking.
     */
    public static final int  DIALOG_DELETE_CONTACT = 1;
    public static final int  DIALOG_ADD_TO_BLACK_LIST = 2;
    private JudgeNestedScrollView mNestedScrollView;
    private View mHeaderContainer;
    private View rootView;
    private CircleImageView mHeaderSCIV;
    private TextView mHeaderNoteNameTV;
    private TextView mHeaderUsernameTv;
    private TextView mHeaderLoginIdTV;
    private TextView mHeaderJobTitleTV;
    private ImageView mHeaderGsYearIV;
    private ImageView mHeaderCertifyIV;

    private LoadableImageView mHeaderCountryLIV;
    private TextView mHeaderCountryNameTV;
    private TextView mUserStatus;
    private TextView mUserStatusDivider;
    private LoadableImageView mHeaderMillionBuyerIv;

    /**
     * Required in onCreate; IM calls turn it into a login id through ImUtils.getLoginIdByLongId
     * before use.
     */
    private String mTargetLongId;
    private String mTargetAliId;
    /**
     * Taken from the "_account_id" argument; requestOnlineAccount compares it with the current
     * account's login id to set mIsSelf.
     */
    private String mLoginId;
    private TextView mergeToContactsTv;
    private View mBtnsContainer;
    private Button mUnblockBlackListBtn;
    private TextView chatNowTv;
    private PresenterRelationImpl mPresenterRelationImpl;


    /**
     * Local contact record loaded on the database queue in loadProfile; it stays null until that
     * load returns, and merge, edit and description handling do nothing while it is null.
     */
    private ContactsInfo mContactModel;
    private BusinessCardFragmentViewer mPresenter;
    /**
     * Member profile loaded on the network queue in loadProfile; it supplies most header fields
     * and the portrait used by the avatar gallery.
     */
    private ContactInfo mContactInfo;
    /**
     * IM user for the target, set once by loadContactProfile; while it is null, each
     * requestOnlineAccount call retries that load.
     */
    private ImUser mContactUser;
    /**
     * True only when the current account's login id equals mLoginId; it hides the history tab,
     * hides the buttons, and switches the edit action to the self-edit page.
     */
    private boolean mIsSelf;
    private boolean mIsFriend;
    private TextView descTv;
    private View descView;
    /**
     * Holds DIALOG_DELETE_CONTACT or DIALOG_ADD_TO_BLACK_LIST; it starts at 0, which matches
     * neither, so a confirm before any menu choice performs no action.
     */
    private int mDialogType = 0;
    private ConfirmDialog mConfirmDialog;
    private FragmentBusinessProfile mFragmentProfile;
    private FragmentBusinessHistory mFragmentBusinessHistory;
    /**
     * IM user passed in through the "_im_user_p" argument; when present, isBlock and
     * loadContactProfile use it instead of looking the user up.
     */
    private ImUser mImContact;
    private ContactsListener mContactsListener;
    private ImLoginFailedTipsView mImLoginTipsView;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TabPagerAdapter mAdapterTabPager;
    /**
     * Kept in sync by onPageSelected, and survives view recreation so bindTabAndViewPager can
     * reselect the same tab; child updates are pushed only while it is 0.
     */
    private int mCurrentTabIndex = 0;
    /**
     * Pager height measured before any growth; onCreateView resets it to 0 so dealNestedScroll
     * measures the new view again.
     */
    private int mViewPagerBaseHeight = 0;
    private ImageView editIv;
    /**
     * Set by refreshFlag from cached preferences and passed as query flags to the self-edit route.
     */
    private boolean showCompanyName;
    private boolean showCertifications;
    /**
     * onActivityResult reloads the card when it sees this code.
     */
    private static final int REQUEST_CODE_EDIT_PROFILE = 703;

    private static final int REQUEST_CODE_NOTES_INFORMATION = 704;

    /**
     * tag views
     */
    private View tagsView;
    private BusinessCardTagAdapter mBusinessCardTagAdapter;
    /**
     * Set when the self-edit page is opened, and consumed by onResume to reload the card once on
     * return.
     */
    private boolean isClickSellerEdit = false;

    /**
     * Only "_target_id", "_target_aliId", "_account_id" and "_im_user_p" are read here; the whole
     * bundle is also handed to both child fragments, which can read the remaining keys.
     */
    public static FragmentBusinessCard newInstance(String targetId, String targetALiId, String email, boolean showLoginIdAndEmail, boolean isFromMiniSite, String targetSellerId, ImUser contact) {
        FragmentBusinessCard fragment = new FragmentBusinessCard();

        Bundle bundle = new Bundle();
        bundle.putString("_target_id", targetId);
        bundle.putString("_target_aliId", targetALiId);
        bundle.putString("_account_id", email);
        bundle.putString("_send_target_id", targetSellerId);
        bundle.putBoolean("_name_business_card_send", showLoginIdAndEmail);
        bundle.putBoolean("_name_business_card_send_ver", isFromMiniSite);
        bundle.putParcelable("_im_user_p", contact);

        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTargetLongId = getArguments().getString("_target_id");
            mTargetAliId = getArguments().getString("_target_aliId");
            mImContact = getArguments().getParcelable("_im_user_p");
            mLoginId = getArguments().getString("_account_id");
        }
        // Both ids are needed for every load and relation call, so the host activity is closed
        // instead of showing an empty card.
        if (TextUtils.isEmpty(mTargetLongId) || TextUtils.isEmpty(mLoginId)) {
            finishActivity();
            return;
        }
        // The child fragments must exist before onCreateView, because bindTabAndViewPager puts
        // them into the pager.
        mFragmentProfile = FragmentBusinessProfile.newInstance(getArguments());
        mFragmentProfile.setCallback(this);
        mFragmentBusinessHistory = FragmentBusinessHistory.newInstance(getArguments());

        // Paired with unregisterConnectionListener in onDestroy; onReConnected uses it to reload
        // the card after the IM connection comes back.
        ImContextFactory.getInstance().with().registerConnectionListener(this);
        mPresenter = new BusinessCardFragmentViewer(this);
        // Checked as soon as the presenter exists, so an unavailable account can be reported
        // through showBlockDialog before the view has loaded.
        mPresenter.checkAccountIsBlocked(mLoginId);

        refreshFlag();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout's own parameters are not resolved against
        // the container.
        rootView = inflater.inflate(R.layout.fragment_hermes_im_business_card, null);
        // View binding must come first, because initData hides header icons that only exist after
        // binding.
        initBindView();
        initData();
        if (null == mContactsListener) {
            mContactsListener = new ContactsListener();
        }
        // Removed again in onDestroyView; any contact update then re-runs requestOnlineAccount
        // through ContactsListener.
        BusinessFriendsManager.getInstance().getContactsManager().addContactsUpdateListener(mContactsListener);
        // Resetting the cached height lets dealNestedScroll take a fresh base measurement from the
        // new pager instead of one from a previous view.
        mViewPagerBaseHeight = 0;
        requestOnlineAccount();


        //attach to queue wait queue is empty
        Looper.myQueue().addIdleHandler(() -> {
            // Runs once the main queue is idle, after layout, so the header and pager report real
            // heights; returning false removes the handler after that single run.
            dealNestedScroll();
            return false;
        });

        return rootView;
    }

    /**
     * Checks with the passed-in IM user's id when one was given; otherwise it derives the login id
     * from the target long id.
     */
    public boolean isBlock() {
        if (mImContact != null) {
            return ImEngine.with().getImContactService().isBlock(mImContact.getId());
        } else {
            return ImEngine.with().getImContactService().isBlock(ImUtils.getLoginIdByLongId(mTargetLongId));
        }
    }

    private void initData() {
        mIsSelf = false;
        mIsFriend = false;
        mHeaderCertifyIV.setVisibility(View.GONE);
        mHeaderGsYearIV.setVisibility(View.GONE);
        // The relation presenter is keyed by the IM login id derived from mTargetLongId, not by
        // mLoginId.
        mPresenterRelationImpl = new PresenterRelationImpl(getActivity(), this, ImUtils.getLoginIdByLongId(mTargetLongId));
    }

    private void initBindView() {
        mNestedScrollView = rootView.findViewById(R.id.fg_hermes_im_business_card_outer_nsv);
        mHeaderContainer = rootView.findViewById(R.id.fg_hermes_im_business_card_header_container);
        mHeaderSCIV = (CircleImageView) rootView.findViewById(R.id.fg_hermes_im_business_card_header_sciv);

        mHeaderNoteNameTV = bindTV(R.id.fg_hermes_im_business_card_header_note_name_tv);
        mHeaderUsernameTv = bindTV(R.id.fg_hermes_im_business_card_header_user_username_tv);
        mHeaderLoginIdTV = bindTV(R.id.fg_hermes_im_business_card_header_user_login_id_tv);
        mHeaderJobTitleTV = bindTV(R.id.fg_hermes_im_business_card_header_user_job_tv);
        mHeaderMillionBuyerIv = rootView.findViewById(R.id.fg_hermes_im_business_card_header_gold_iv);
        mHeaderCertifyIV = (ImageView) rootView.findViewById(R.id.fg_hermes_im_business_card_header_certify_iv);
        mHeaderGsYearIV = (ImageView) rootView.findViewById(R.id.fg_hermes_im_business_card_header_gs_year_iv);
        mHeaderCountryLIV = rootView.findViewById(R.id.fg_hermes_im_business_card_header_country_liv);
        mHeaderCountryNameTV = bindTV(R.id.fg_hermes_im_business_card_header_country_name_tv);
        mTabLayout = rootView.findViewById(R.id.id_tabs_business_info_title);
        mViewPager = rootView.findViewById(R.id.id_view_pager_business_info_content);
        // Needs mViewPager and mTabLayout bound just above, and the child fragments created in
        // onCreate.
        bindTabAndViewPager();
        mUserStatus = bindTV(R.id.fg_hermes_im_business_card_header_account_status);
        mUserStatusDivider = bindTV(R.id.fg_hermes_im_business_card_header_account_status_divider);
        mBtnsContainer = rootView.findViewById(R.id.fragment_hermes_im_business_card_btns_container);
        mUnblockBlackListBtn = (Button) rootView.findViewById(R.id.fragment_hermes_im_business_card_unblock_black_list_tv);
        mergeToContactsTv = (TextView) rootView.findViewById(R.id.fragment_hermes_im_business_card_merge_to_contacts_tv);
        chatNowTv = (TextView) rootView.findViewById(R.id.fragment_hermes_im_business_card_chat_now_tv);
        descView = rootView.findViewById(R.id.fragment_hermes_im_business_card_desc_view);
        TextView descTvTitle = rootView.findViewById(R.id.fragment_hermes_im_business_card_desc_title);
        descTvTitle.setText(getText(R.string.profile_description) + ": ");
        descTv = rootView.findViewById(R.id.fragment_hermes_im_business_card_desc_tv);
        editIv = rootView.findViewById(R.id.fragment_hermes_im_business_card_edit_iv);

        // The header row and edit icon get a click listener only for an empty target or one that
        // ImUtils.isEnAliIntAccount accepts; other cards show no editing entry point.
        if (TextUtils.isEmpty(mTargetLongId) || ImUtils.isEnAliIntAccount(mTargetLongId)) {
            rootView.findViewById(R.id.fg_hermes_im_business_card_header_rl).setOnClickListener(this);
            editIv.setOnClickListener(this);
        }

        /**
         * init tag views
         */
        tagsView = rootView.findViewById(R.id.fragment_hermes_im_business_card_tags_view);
        FlexboxView tagsFLV = rootView.findViewById(R.id.fragment_hermes_im_business_card_tags_fbv);
        mBusinessCardTagAdapter = new BusinessCardTagAdapter(getContext());
        tagsFLV.setAdapter(mBusinessCardTagAdapter);

        mUnblockBlackListBtn.setOnClickListener(this);
        mergeToContactsTv.setOnClickListener(this);
        chatNowTv.setOnClickListener(this);

        // Sets the first button state from the block status; blockUserSuccess and unblockSuccess
        // later toggle the same three views.
        if (isBlock()) {
            mUnblockBlackListBtn.setVisibility(View.VISIBLE);
            mergeToContactsTv.setVisibility(View.GONE);
            chatNowTv.setVisibility(View.GONE);
        } else {
            mUnblockBlackListBtn.setVisibility(View.GONE);
            mergeToContactsTv.setVisibility(View.VISIBLE);
            chatNowTv.setVisibility(View.VISIBLE);
        }

        mHeaderSCIV.setOnClickListener(this);

        mImLoginTipsView = rootView.findViewById(R.id.id_view_login_tips);
        if (mImLoginTipsView != null) {
            mImLoginTipsView.setImTrackFrom("BusinessCard");
        }
    }

    private void bindTabAndViewPager() {
        // The order of this list fixes the tab indices that onPageSelected and mCurrentTabIndex
        // depend on: 0 is the profile tab and 1 is the history tab.
        ArrayList<Pair<String, Fragment>> titleAndFragmentList = new ArrayList<>();
        titleAndFragmentList.add(new Pair<>(getString(R.string.im_pro_subtitle_profile), mFragmentProfile));
        titleAndFragmentList.add(new Pair<>(getString(R.string.im_pro_subtitle_history), mFragmentBusinessHistory));
        mAdapterTabPager = new TabPagerAdapter(getChildFragmentManager(), titleAndFragmentList);
        mViewPager.setAdapter(mAdapterTabPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentTabIndex = position;
                // Calls the selected child's onResume directly, so the child refreshes on each tab
                // switch even when the pager had already kept it resumed.
                mAdapterTabPager.getItem(position).onResume();
                if (position == 0) {
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Profile");
                } else if (position == 1) {
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "BusinessHistory");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        // Reselects the stored tab index, so a recreated view opens on the tab the user last
        // chose.
        TabLayout.Tab tab = mTabLayout.getTabAt(mCurrentTabIndex);
        if (null != tab) {
            tab.select();
        }

        if (ScreenSizeUtil.isPad()) {
            mTabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        }
    }

    private void refreshMergeButtonDisplay() {
        // With no model loaded, the button stays enabled and offers merging.
        if (mContactModel != null && mContactModel.isMergedToContact()) {
            mergeToContactsTv.setEnabled(false);
            mergeToContactsTv.setText(R.string.profile_merged);
        } else {
            mergeToContactsTv.setEnabled(true);
            mergeToContactsTv.setText(R.string.profile_merge_to_contacts);
        }
    }


    private TextView bindTV(int viewID) {
        return (TextView) rootView.findViewById(viewID);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The gallery receives a single entry that prefers the full-size portrait over the small
        // one; if mContactInfo has not loaded yet, the entry carries no URI.
        if (id == R.id.fg_hermes_im_business_card_header_sciv) {
            ArrayList<CacheFile> list = new ArrayList<>();

            CacheFile cacheFile = new CacheFile();
            if (mContactInfo != null) {
                if (mContactInfo.originalPortraitPath != null) {
                    cacheFile.setUri(mContactInfo.originalPortraitPath);
                } else {
                    cacheFile.setUri(mContactInfo.portraitPath);
                }
            }
            list.add(cacheFile);

            AliSourcingHermesRouteImpl.jumpToPageImageGalleryBrowserExt(getActivity(), list, 0);
        } else if (id == R.id.fragment_hermes_im_business_card_merge_to_contacts_tv) {
            mergeToContacts();
        } else if (id == R.id.fragment_hermes_im_business_card_chat_now_tv) {
            jumpPageChat();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Chat");
        } else if (id == R.id.fragment_hermes_im_business_card_edit_iv || id == R.id.fg_hermes_im_business_card_header_rl) {
            // The header row also routes here, so this guard makes header clicks do nothing while
            // the edit icon is hidden.
            if (editIv.getVisibility() != View.VISIBLE) {
                return;
            }
            if (mIsSelf) {
                //me
                isClickSellerEdit = true;
                // The cached preference flags become query parameters, for example
                // showCompanyName=true&showEmailAddress=true&showCertifications=false.
                String url = "enalibaba://business_card?showCompanyName=" + showCompanyName + "&showEmailAddress=true&showCertifications=" + showCertifications;
                // The cast requires the fragment to be attached to an Activity context; onResume
                // reloads the card afterwards because isClickSellerEdit was set.
                Router.getInstance().getRouteApi().jumpPageForResult((Activity) getContext(), url, null, 9934);
            } else {
                onEditClick();
            }

            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "editNotes", new TrackMap("loginId", mTargetLongId));
        } else if (view.getId() == R.id.fragment_hermes_im_business_card_unblock_black_list_tv) {
            opRemoveBlockList();
        }
    }

    private void jumpPageChat() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ChattingActivityV2.class);
        intent.putExtra("_target_loginId", mLoginId);
        intent.putExtra("_target_id", mTargetLongId);
        intent.putExtra("targetAliId", mTargetAliId);
        intent.putExtra("_from_page", getPageInfo().getPageName());
        // full clear.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

    }

    /**
     * Notes can only be edited for a merged contact; an unmerged one is first offered a merge, and
     * confirming it sends the merge request and opens the notes page without waiting for the merge
     * result.
     */
    private void onEditClick() {
        if (null == mContactModel) {
            return;
        }
        if (!mContactModel.isMergedToContact()) {

            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
            confirmDialog.setConfirmLabel(getContext().getString(R.string.common_ok));
            confirmDialog.setTextContent(getContext().getString(R.string.profile_merge_to_contacts_hints));
            confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    // Only the value -1 continues; any other button value closes the dialog
                    // without merging.
                    if (which != -1) {
                        return;
                    }
                    mPresenter.requestMergeToContact("CONNECTION", getAliId());
                    startNotesInformationActivity(mContactModel);
                }
            });
            confirmDialog.show();

        } else {
            startNotesInformationActivity(mContactModel);

        }
    }

    /**
     * Does nothing until loadProfile has produced mContactModel; the merge is sent with the alias
     * id resolved by getAliId.
     */
    private void mergeToContacts() {
        if (null == mContactModel) {
            return;
        }
        mPresenter.requestMergeToContact("CONNECTION", getAliId());
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "mergeToContact", new TrackMap("loginId", mTargetLongId));
    }

    /**
     * Prefers the contact model's alias id and falls back to the member profile's; it returns null
     * when neither has loaded or both are empty.
     */
    @Override
    public String getAliId() {
        String aliId = null;
        if (mContactModel != null) {
            aliId = mContactModel.getAliId();
        }
        if (TextUtils.isEmpty(aliId)) {
            if (mContactInfo != null) {
                aliId = mContactInfo.aliId;
            }
        }

        return aliId;
    }


    /**
     * The central refresh; it is called from onCreateView, the sign-in result, reconnects, contact
     * updates and the return from self-editing, and it must run on the main thread because it
     * changes views.
     */
    public void requestOnlineAccount() {
        if (!isActivityAvaiable()) return;

        MemberInterface memberInterface = MemberInterface.getInstance();
        // Without a signed-in account, the sign-in page opens with request code 701, and
        // onActivityResult either repeats this method or closes the activity.
        if (!memberInterface.hasAccountLogin()) {
            //no login account
            memberInterface.startMemberSignInPageForResult(getActivity(), 701);
            return;
        }

        AccountInfo accountInfo = memberInterface.getCurrentAccountInfo();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.loginId) && accountInfo.loginId.equals(mLoginId)) {
            mIsSelf = true;
            ((ActivityMemberProfile) getActivity()).hideMenu();
        } else {
            mIsSelf = false;
        }

        if (mFragmentProfile != null) {
            mFragmentProfile.setIsSelf(mIsSelf);
        }

        // TabPagerAdapter.getCount returns 1 when mIsSelf is true, so the adapter is notified
        // whenever tab visibility changes; that keeps the page count in step with the tabs shown.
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


        if (ImUtils.isEnAliIntAccount(mTargetLongId)) {
            // The merge button is only touched when the target is not blocked, so a blocked target
            // keeps the button hidden as set by initBindView.
            if (!isBlock()) {
                mergeToContactsTv.setVisibility(View.VISIBLE);
            }
            editIv.setVisibility(View.VISIBLE);
            editIv.setImageResource(R.drawable.ic_business_card_edit);
            mHeaderCertifyIV.setVisibility(View.VISIBLE);
            mHeaderCertifyIV.setImageResource(R.drawable.ic_business_card_blue_user);
            mHeaderGsYearIV.setVisibility(View.VISIBLE);
            mHeaderCountryLIV.setVisibility(View.VISIBLE);
            mHeaderUsernameTv.setVisibility(View.VISIBLE);
            mHeaderLoginIdTV.setVisibility(View.VISIBLE);
            if (mIsSelf) {
                mBtnsContainer.setVisibility(View.GONE);
            }
        } else {
            if (!isBlock()) {
                mergeToContactsTv.setVisibility(View.GONE);
            }
            editIv.setVisibility(View.GONE);
            mHeaderCertifyIV.setVisibility(View.GONE);
            mHeaderGsYearIV.setVisibility(View.GONE);
            mHeaderCountryLIV.setVisibility(View.GONE);
            mHeaderUsernameTv.setVisibility(View.GONE);
            mHeaderLoginIdTV.setVisibility(View.GONE);
            // With the username and login id lines hidden, the note name is aligned to the top and
            // bottom of the avatar, which centers it vertically beside the avatar.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderNoteNameTV.getLayoutParams();
            if (null != params) {
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.fg_hermes_im_business_card_header_sciv);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.fg_hermes_im_business_card_header_sciv);
                mHeaderNoteNameTV.setLayoutParams(params);
            }
        }

        // The profile child is refreshed only while it is the current tab; the history tab is left
        // alone.
        if (mCurrentTabIndex == 0 && mFragmentProfile != null) {
            mFragmentProfile.requestOnlineAccount();
        }

        // Reloaded on every call, so contact updates and reconnects always fetch fresh model and
        // profile data.
        loadProfile(mLoginId);

        // The IM user lookup runs only until it succeeds once.
        if (null == mContactUser) {
            loadContactProfile();
        }
    }

    private void loadContactProfile() {
        final ImContext imContext = ImContextFactory.getInstance().with();
        // Without an IM login, nothing is loaded and mContactUser stays null, so a later
        // requestOnlineAccount (for example, after a reconnect) tries again.
        if (imContext.isLogin()) {
            if (null != mImContact) {
                mContactUser = mImContact;
                // For a passed-in user, the friendship flag is computed on the calling thread from
                // the local contact list; the server fetch is skipped on this path.
                initRelationShip();
                dealInfoAndData(mContactInfo, mContactUser);
            } else {
                Async.on(this, new AsyncContract<ImUser>() {
                    @Override
                    public void error(Exception e) {


                        e.printStackTrace();
                    }

                    @Override
                    public ImUser doJob() throws Exception {
                        // Runs on the database queue; the result is delivered to result(), where
                        // views are updated.
                        return imContext.getUser(ImUtils.getLoginIdByLongId(mTargetLongId));
                    }

                    @Override
                    public void result(final ImUser resultData) {
                        mContactUser = resultData;
                        dealInfoAndData(mContactInfo, mContactUser);
                        // After the local lookup, the user is also fetched from the IM server, so
                        // the friendship flag can be recomputed from the updated contact list.
                        fetchImServerContact(mContactUser);

                    }
                }).fire(Queues.obtainDatabaseQueue());
            }
        }
    }

    void fetchImServerContact(ImUser user) {
        // A null user skips the fetch; fetch errors are ignored and leave mIsFriend as it was.
        if (null == user) return;
        ImEngine.with().getImContactService()
                .fetchImUser(user.getId(), new ImCallback<List<ImUser>>() {
                    @Override
                    public void onSuccess(List<ImUser> imUsers) {
                        if (null != imUsers && imUsers.size() > 0) {
                            initRelationShip();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, String s) {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 701 is the sign-in request from requestOnlineAccount; a cancelled sign-in closes
        // the card, since nothing can load without an account.
        if (requestCode == 701) {
            if (resultCode == Activity.RESULT_OK) {
                requestOnlineAccount();
            } else {
                finishActivity();
            }
        }

        if (REQUEST_CODE_EDIT_PROFILE == requestCode) {
            requestOnlineAccount();
        }
    }

    @Override
    public void onFooterActionBarClicked(String buttonLabel) {
        // Buttons are matched by their localized label text, so these strings must be the same
        // ones the footer bar shows.
        if (
                getString(R.string.messenger_businesscard_chatbtn).equals(buttonLabel)) {
            //jump to chat page
            jumpPageChat();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Chat");
        } else
            if (getString(R.string.messenger_businesscard_addcontact).equals(buttonLabel)) {
                // checkIfLoggedIn returns true when the IM session is NOT logged in, so this
                // return aborts the action.
                if (checkIfLoggedIn()) {
                    return;
                }
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Addcontact");
                if (null != mPresenterRelationImpl) {
                    mPresenterRelationImpl.addFriend(mTargetLongId);
                }

            } else if (getString(R.string.messenger_businesscard_tips_blockedlist).equals(buttonLabel)) {
                opRemoveBlockList();
            }

    }

    @Override
    public void onCancel(BottomMenuDialog dialog) {

    }

    @Override
    public void onMenuSelected(BottomMenuDialog dialog, String tag, int position) {

        // The menu tag is the localized label string, which the private onMenuSelected compares
        // against known labels.
        onMenuSelected(tag);
    }

    /**
     * Stores the tags on the model so they survive later redraws; a null or empty list hides the
     * tag area.
     */
    public void onQueryTags(List<ContactsTag> list) {
        if (null != mContactModel) {
            mContactModel.setAllTags(list);
        }
        if (list == null || list.size() == 0) {
            tagsView.setVisibility(View.GONE);
        } else {
            //set tags visibility
            tagsView.setVisibility(View.VISIBLE);
            //reflesh tag view
            mBusinessCardTagAdapter.setList(list);
            mBusinessCardTagAdapter.notifyDataChanged();

        }
        // Showing or hiding tags changes the header height, so the pager and scroll range are
        // measured again once layout settles.
        Looper.myQueue().addIdleHandler(() -> {
            dealNestedScroll();
            return false;
        });

    }

    /**
     * Only marks the model as merged and updates the button; nothing is written to storage here.
     */
    public void onRequestMergeToContact() {
        if (null == mContactModel) {
            return;
        }
        mContactModel.setMergedToContact(true);
        refreshMergeButtonDisplay();
    }

    /**
     * Only the user's own card cannot be blocked.
     */
    public boolean canBeBlock() {
        return !(mIsSelf);
    }

    /**
     * With a model, deletion is allowed for a merged contact that is not the user, or for any
     * existing IM friend; without a model, it is allowed for anyone but the user.
     */
    public boolean canBeDelete() {
        if (null != mContactModel) {
            return (!mIsSelf && mContactModel.isMergedToContact()) || mContactModel.isOpenImFriends();
        } else {
            return !mIsSelf;
        }
    }

    /**
     * Adding is refused for the user's own card and for existing IM friends; without a model, only
     * the self check applies.
     */
    public boolean canBeAddFriends() {
        if (null != mContactModel) {
            return !(mIsSelf || mContactModel.isOpenImFriends());
        } else {
            return !mIsSelf;
        }
    }

    @Override
    public void onReConnecting() {

    }

    /**
     * Repeats the account refresh and the availability check after the IM connection recovers, so
     * the card is not left showing data from before the disconnect.
     */
    @Override
    public void onReConnected() {
        if (!isActivityAvaiable()) return;

        requestOnlineAccount();
        if (null != mPresenter) {
            mPresenter.checkAccountIsBlocked(mLoginId);
        }
    }

    @Override
    public void onDisconnect(int code, String reason) {
    }

    /**
     * Does nothing for a null or available account; otherwise it shows a single reused,
     * non-cancelable dialog with only a confirm button, and confirming closes the card.
     */
    public void showBlockDialog(AvailableAccount availableAccount) {
        if (availableAccount == null || availableAccount.available) {
            return;
        }
        if (null == mConfirmDialog) {
            mConfirmDialog = new ConfirmDialog(getActivity());
        }
        mConfirmDialog.setConfirmLabel(getResources().getString(R.string.common_ok));
        mConfirmDialog.setCancelLabel(null);
        mConfirmDialog.setCancelable(false);
        mConfirmDialog.setTextContent(availableAccount.alert);
        mConfirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == -1) {
                    finishActivity();
                }
            }
        });
        mConfirmDialog.show();
    }

    /**
     * Starts two independent jobs whose results may arrive in either order; each result triggers
     * dealInfoAndData with whatever data is set at that moment. A null result is ignored and keeps
     * the earlier value.
     */
    private void loadProfile(String loginId) {
        Async.on(this, new AsyncContract<ContactsInfo>() {
            @Override
            public ContactsInfo doJob() throws Exception {
                return mPresenter.queryContactModelByLongId(mTargetLongId);
            }

            @Override
            public void result(ContactsInfo contactsInfo) {
                if (null != contactsInfo) {
                    mContactModel = contactsInfo;
                    // A reload replaces the model object, so tags already shown by the adapter are
                    // copied onto the new model instead of being lost until the next tag query
                    // returns.
                    if (mBusinessCardTagAdapter.getList() != null) {
                        mContactModel.setAllTags(mBusinessCardTagAdapter.getList());
                    }
                    dealInfoAndData(mContactInfo, mContactUser);
                }
            }

            @Override
            public void error(Exception e) {
            }

            @Override
            public void complete() {

            }
        }).fire(Queues.obtainDatabaseQueue());

        Async.on(this, new AsyncContract<ContactInfo>() {

            @Override
            public void error(Exception e) {

            }

            @Override
            public ContactInfo doJob() throws Exception {
                String currentLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
                // The user's own card is built from the signed-in member's buyer info; convertPojo
                // returns null when any nested part is missing, and result() then ignores it.
                if (currentLoginId != null && currentLoginId.equals(loginId)) {
                    return convertPojo(MemberInterface.getInstance().getBuyerInfo());
                } else {
                    return MemberInterface.getInstance().getAccountInfoByRelation(loginId);
                }
            }

            @Override
            public void result(ContactInfo result) {

                if (result != null) {
                    mContactInfo = result;
                    if (mFragmentProfile != null) {
                        // The profile child gets the new data even when it is not the current tab,
                        // although only tab 0 is told to redraw in dealInfoAndData.
                        mFragmentProfile.setContactInfo(mContactInfo);
                    }
                    dealInfoAndData(mContactInfo, mContactUser);
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void dealInfoAndData(ContactInfo info, ImUser u) {
        // Async results can arrive after the host activity is gone, so redrawing stops there.
        if (!isActivityAvaiable()) return;
        updateBaseInfo(info, u, mContactModel);
        if (mCurrentTabIndex == 0 && mFragmentProfile != null) {
            mFragmentProfile.updateCompanyInfo(info);
            mFragmentProfile.updatePrivacyInfo(info);
        }
        //attach to queue wait queue is empty
        Looper.myQueue().addIdleHandler(() -> {
            dealNestedScroll();
            return false;
        });
    }

    /**
     * Merges the three sources by precedence. The name comes from the model's full name, then
     * first plus last name from the profile ("Ann" and "Lee" give "Ann Lee"; "Ann" alone gives
     * "Ann"), then the IM profile's full name. A non-null profile then overwrites the portrait and
     * login id, and for the user's own card it also overwrites the name.
     */
    private void updateBaseInfo(ContactInfo baseInfo, ImUser u, ContactsInfo model) {
        String portraitPath = null;
        String userName = null;
        String noteName = null;
        String loginId = null;

        if (model != null) {
            portraitPath = model.getContactsBaseInfo().getAvatarUrl();
            userName = model.getContactsBaseInfo().getFullName();
            noteName = model.getContactsBaseInfo().getNoteName();
            loginId = model.getLoginId();
        }

        if (TextUtils.isEmpty(userName) && baseInfo != null) {
            if (!TextUtils.isEmpty(baseInfo.firstName) && !TextUtils.isEmpty(baseInfo.lastName)) {
                userName = baseInfo.firstName + " " + baseInfo.lastName;
            } else if (!TextUtils.isEmpty(baseInfo.firstName)) {
                userName = baseInfo.firstName;
            } else if (!TextUtils.isEmpty(baseInfo.lastName)) {
                userName = baseInfo.lastName;
            }
        }

        if (null != u && null != u.getUserProfile()) {
            // The IM avatar and name fill a field only when the model left it empty.
            if (TextUtils.isEmpty(portraitPath)) {
                portraitPath = u.getUserProfile().getAvatar();
            }
            if (TextUtils.isEmpty(userName)) {
                userName = u.getUserProfile().getFullName();
            }
        }

        int gsYearResID = -1;
        String jobTitle = null;
        String status = null;
        String countryUrl = null;
        String countryAbbr = null;
        String userTag = null;
        boolean isGs = false;

        if (baseInfo != null) {
            if (mIsSelf) {
                // For the user's own card, the name is rebuilt from the profile alone: "Ann" and
                // "Lee" give "Ann Lee", and a last name alone gives " Lee" with a leading space
                // that the avatar letter path trims.
                userName = "";
                if (!TextUtils.isEmpty(baseInfo.firstName)) {
                    userName = baseInfo.firstName;
                }

                if (!TextUtils.isEmpty(baseInfo.lastName)) {
                    userName = userName + " " + baseInfo.lastName;
                }
            }

            // Set from the profile whenever the profile exists, even if its path is null, which
            // replaces an avatar chosen from the model or IM user.
            portraitPath = baseInfo.portraitPath;
            jobTitle = baseInfo.jobTitle;
            countryUrl = baseInfo.countryFlagImg != null && !TextUtils.isEmpty(baseInfo.countryFlagImg.imgUrl) ? baseInfo.countryFlagImg.imgUrl : null;
            countryAbbr = baseInfo.countryAbbr;
            // A non-empty country abbreviation replaces the flag image URL with the one
            // CountryUtils builds from the abbreviation.
            if (!TextUtils.isEmpty(countryAbbr)) {
                countryUrl = CountryUtils.getCountryFlag(countryAbbr);
            }
            userTag = baseInfo.userTag;
            int tmpYear = baseInfo.joiningYears;
            isGs = baseInfo.isGoldSupplier;
            // Stays -1 when there is no profile, which keeps the year icon hidden below.
            gsYearResID = GoldIconUtils.getGoldYearIcon(tmpYear);

            loginId = baseInfo.loginId;
            status = baseInfo.status;
        }

        if (!TextUtils.isEmpty(portraitPath)) {
            mHeaderSCIV.load(portraitPath);

        } else if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userName.trim())) {
            // The earlier image is cleared before the letter is drawn, so a previous portrait does
            // not remain under it.
            mHeaderSCIV.load(null);
            mHeaderSCIV.setImageDrawable(null);
            mHeaderSCIV.setDrawLetter(userName.trim());
        } else {
            mHeaderSCIV.setImageResource(R.drawable.ic_avatar_defaulta_icon);
        }

        // Any other tag value, including null, leaves the certify icon as requestOnlineAccount or
        // an earlier redraw set it.
        if (TextUtils.equals(userTag, "A")) {
            mHeaderCertifyIV.setVisibility(View.GONE);
        } else if (TextUtils.equals(userTag, "B")) {
            mHeaderCertifyIV.setVisibility(View.VISIBLE);
            mHeaderCertifyIV.setImageResource(R.drawable.ic_blue_buyer_third_auth);
        } else if (TextUtils.equals(userTag, "C")) {
            mHeaderCertifyIV.setVisibility(View.VISIBLE);
            mHeaderCertifyIV.setImageResource(R.drawable.ic_business_card_blue_user);
        }

        if (isGs && gsYearResID > 0) {
            mHeaderGsYearIV.setVisibility(View.VISIBLE);
            mHeaderGsYearIV.setImageResource(gsYearResID);
        } else {
            mHeaderGsYearIV.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(countryUrl)) {
            mHeaderCountryLIV.setVisibility(View.VISIBLE);
            mHeaderCountryLIV.load(countryUrl);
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

        // When a note name exists, it takes the main line and the real name moves to the secondary
        // line; otherwise the name takes the main line. This overrides the username visibility set
        // in requestOnlineAccount.
        if (!TextUtils.isEmpty(noteName)) {
            mHeaderNoteNameTV.setText(noteName);
            mHeaderUsernameTv.setText(getString(R.string.hermes_business_card_username) + userName);
            mHeaderUsernameTv.setVisibility(View.VISIBLE);
        } else {
            mHeaderNoteNameTV.setText(userName);
            mHeaderUsernameTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(loginId) && !TextUtils.isEmpty(loginId)) {
            mHeaderLoginIdTV.setText(getString(R.string.hermes_business_card_login_id) + loginId.trim());
        } else {
            mHeaderLoginIdTV.setText(null);
        }


        //显示帐号状态
        String status_title = getResources().getString(R.string.businesscard_buyer_status_title);
        // An empty status leaves both status views as they were; "enabled" hides them, "disabled"
        // and "froze" show localized text, and any other value is shown as it is after the title.
        if (!TextUtils.isEmpty(status)) {
            mUserStatus.setVisibility(View.VISIBLE);
            mUserStatusDivider.setVisibility(View.VISIBLE);
            if (status.equals("enabled")) {
                mUserStatus.setVisibility(View.GONE);
                mUserStatusDivider.setVisibility(View.GONE);
            } else if (status.equals("disabled")) {
                String displayStatus = getResources().getString(R.string.businesscard_buyer_status_disabled);
                mUserStatus.setText(status_title + " " + displayStatus);
            } else if (status.equals("froze")) {
                String displayStatus = getResources().getString(R.string.businesscard_buyer_status_froze);
                mUserStatus.setText(status_title + " " + displayStatus);
            } else {
                mUserStatus.setText(status_title + " " + status);
            }
        }

        // The steps below need the contact model, so redraws triggered before the database load
        // returns stop here.
        if (null == mContactModel) {
            return;
        }

        //query tags
        mPresenter.queryTagsByLongId(mTargetLongId);

        String description = mContactModel.getContactsBaseInfo().getDescription();
        if (TextUtils.isEmpty(description)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descTv.setText(description);
        }

        // convertPojo sets this flag from levelId == 3 for the user's own card; for other cards it
        // comes from the relation lookup.
        if (baseInfo != null && baseInfo.isMillionSupplier) {
            mHeaderMillionBuyerIv.setVisibility(View.VISIBLE);
            mHeaderMillionBuyerIv.load("https://gw.alicdn.com/tfs/TB1GX5SZuH2gK0jSZJnXXaT1FXa-92-32.png");
        } else {
            mHeaderMillionBuyerIv.setVisibility(View.GONE);
        }

        // Run last, so a freshly loaded model also updates the merge button's text and enabled
        // state.
        refreshMergeButtonDisplay();
    }

    /**
     * Grows the pager by the header height plus one pixel and lets the scroll view scroll by the header height.
     */
    private void dealNestedScroll() {
        int[] location = new int[2];
        mHeaderContainer.getLocationOnScreen(location);
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        // The base is cached from the first measurement, so repeated idle calls start from the
        // same value: a 1200 px pager and a 300 px header give 1501 px every time, instead of the
        // pager growing on each call.
        if (mViewPagerBaseHeight == 0) {
            mViewPagerBaseHeight = mViewPager.getHeight();
        }
        layoutParams.height = mViewPagerBaseHeight + mHeaderContainer.getHeight() + 1;
        mViewPager.setLayoutParams(layoutParams);
        mNestedScrollView.setScrollHeight(mHeaderContainer.getHeight());
    }

    /**
     * A new dialog is built on each call; the action is chosen by mDialogType when confirm is
     * pressed, not when the dialog opens.
     */
    private void showConfirmDialog(String alert) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        if (!TextUtils.isEmpty(alert)) {
            confirmDialog.setTextContent(alert);
        }
        confirmDialog.setConfirmLabel(getString(R.string.messenger_businesscard_tips_confirm));
        confirmDialog.setCancelLabel(getString(R.string.messenger_businesscard_tips_cancel));
        confirmDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {

                if (which == -1) {
                    // The confirm is dropped when IM is not logged in; checkIfLoggedIn may start a
                    // re-login in the background.
                    if (checkIfLoggedIn()) {
                        return;
                    }
                    if (mDialogType == DIALOG_ADD_TO_BLACK_LIST) {
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Block");

                        if (null != mPresenterRelationImpl) {
                            mPresenterRelationImpl.blockBlack(mTargetLongId);
                        }
                    } else if (mDialogType == DIALOG_DELETE_CONTACT) {
                        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Deletecontact");

                        if (null != mPresenterRelationImpl) {
                            mPresenterRelationImpl.deleteUser(mTargetLongId);
                        }
                    }
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * The public entry points reuse the label-keyed onMenuSelected, so the localized label strings
     * act as command keys here as well.
     */
    public void doBlock() {
        onMenuSelected(getString(R.string.messenger_businesscard_block));
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "block", new TrackMap("loginId", mTargetLongId));
    }

    public void doUnblock() {
        onMenuSelected(getString(R.string.messenger_businesscard_tips_blockedlist));
    }

    public void doDelete() {
        onMenuSelected(getString(R.string.messenger_businesscard_delete));
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "delete", new TrackMap("loginId", mTargetLongId));
    }

    public void trackOnMenuOpen() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "more");
    }

    private void onMenuSelected(String selection) {
        // getString needs an attached fragment, so calls that arrive after detachment are ignored.
        if (!this.isAdded()) return;

        if (getString(R.string.messenger_businesscard_block).equals(selection)) {
            //add to black list
            mDialogType = DIALOG_ADD_TO_BLACK_LIST;
            showConfirmDialog(getString(R.string.messenger_businesscard_tips_addblockedlist));
        } else if (getString(R.string.messenger_businesscard_tips_confirm).equals(selection)) {
            if (checkIfLoggedIn()) {
                return;
            }
            if (mDialogType == DIALOG_ADD_TO_BLACK_LIST) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Block");
                if (null != mPresenterRelationImpl) {
                    mPresenterRelationImpl.blockBlack(mTargetLongId);
                }
            }
        } else if (getString(R.string.messenger_businesscard_tips_blockedlist).equals(selection)) {
            //remove from black list
            opRemoveBlockList();
        } else if (getString(R.string.messenger_businesscard_delete).equals(selection)) {
            //delete from contact list
            mDialogType = DIALOG_DELETE_CONTACT;
            showConfirmDialog(getString(R.string.messenger_businesscard_tips_deletenotice));
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // mPageTrackInfo is inherited from the base fragment and created lazily on first use, so
        // all clicks are tracked under the same "BusinessCard" page.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("BusinessCard");
        }
        return mPageTrackInfo;
    }

    /**
     * Rescans every person contact on the calling thread and compares ids with the login id
     * derived from mTargetLongId; the flag is reset first, so a user who is no longer listed
     * becomes a non-friend.
     */
    private void initRelationShip() {
        mIsFriend = false;
        List<ImUser> list = ImEngine.with().getImContactService().listAll(ImUser.UserType._TYPE_PERSON, null);
        if (null != list && list.size() > 0) {
            for (final ImUser user : list) {
                if (TextUtils.equals(user.getId(), ImUtils.getLoginIdByLongId(mTargetLongId))) {
                    mIsFriend = true;
                    break;
                }
            }

        }
    }

    public void opAddContact() {
        // Existing friends and sessions without an IM login get no request; the first check uses
        // the flag computed by initRelationShip.
        if (mIsFriend) {
            return;
        }
        if (checkIfLoggedIn()) {
            return;
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Addcontact");
        if (null != mPresenterRelationImpl) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "addfriends", new TrackMap("loginId", mTargetLongId));
            mPresenterRelationImpl.addFriend(mTargetLongId);
        }
    }

    public void opRemoveBlockList() {
        if (checkIfLoggedIn()) {
            return;
        }
        if (null != mPresenterRelationImpl) {
            mPresenterRelationImpl.unblockBlack(mTargetLongId);
        }
    }

    /**
     * Returns true when the IM session is NOT logged in, so callers abort; a background re-login
     * is started only for disconnect code -3 while the network is connected.
     */
    private boolean checkIfLoggedIn() {
        ImContext imContext = ImContextFactory.getInstance().with();
        if (imContext.isLogin()) {
            return false;
        } else {
            if (HermesManager.getImDisconnectCode() == -3 && NetworkUtil.isNetworkConnected()) {
                HermesLogin.getInstance().doLogin(null, "FragmentBusinessCard");
            }
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so later resumes do not reload again.
        if (isClickSellerEdit) {
            isClickSellerEdit = false;
            requestOnlineAccount();
        }
        if (null != mImLoginTipsView) {
            mImLoginTipsView.setContextOnResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mImLoginTipsView) {
            mImLoginTipsView.setContextOnPause();
        }
    }

    /**
     * Marks the model as both an IM friend and merged, and pushes it to the contacts manager
     * before the merge button and friendship flag are refreshed.
     */
    @Override
    public void addFriendSuccess() {
        if (!isActivityAvaiable()) return;
        if (null != mContactModel) {
            mContactModel.setOpenImFriends(true);
            mContactModel.setMergedToContact(true);
        }
        // Called even when the model is null, in which case null is passed to the contacts
        // manager.
        BusinessFriendsManager.getInstance().getContactsManager().updateContactsInfo(mContactModel);
        onRequestMergeToContact();
        showToastMessage(getString(R.string.ascmi_friends_already), Toast.LENGTH_LONG);
        mIsFriend = true;
        // Recomputes the flag from the contact list right after setting it, so it ends up
        // reflecting whatever that list currently contains.
        initRelationShip();
    }

    /**
     * Clears both friend and merged marks on the model, so the merge button returns to its enabled
     * "merge" state.
     */
    @Override
    public void delUserSuccess() {
        if (!isActivityAvaiable()) return;
        if (null != mContactModel) {
            mContactModel.setOpenImFriends(false);
            mContactModel.setMergedToContact(false);
        }
        mIsFriend = false;
        showToastMessage(R.string.im_pro_delete_contact_success, Toast.LENGTH_SHORT);
        refreshMergeButtonDisplay();
    }

    @Override
    public void blockUserSuccess() {
        if (!isActivityAvaiable()) return;
        showToastMessage(R.string.messenger_chatlist_block, Toast.LENGTH_LONG);

        // Shows the same blocked button state that initBindView sets for a blocked target.
        mUnblockBlackListBtn.setVisibility(View.VISIBLE);
        mergeToContactsTv.setVisibility(View.GONE);
        chatNowTv.setVisibility(View.GONE);
    }

    @Override
    public void blockUserError() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "block_failed");
    }

    @Override
    public void unblockSuccess() {
        if (!isActivityAvaiable()) return;
        showToastMessage(R.string.messenger_chat_notice_unblocksucess, Toast.LENGTH_LONG);

        // Restores the unblocked button state from initBindView.
        mUnblockBlackListBtn.setVisibility(View.GONE);
        mergeToContactsTv.setVisibility(View.VISIBLE);
        chatNowTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void unblockError() {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "unblock_failed");
    }

    @Override
    public void showToast(String message) {
        showToastMessage(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(int resID) {
        showToastMessage(getString(resID), Toast.LENGTH_SHORT);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field is cleared so that the next onCreateView creates and registers a new listener
        // instead of reusing a removed one.
        if (null != mContactsListener) {
            BusinessFriendsManager.getInstance().getContactsManager().removeContactsUpdateListener(mContactsListener);
            mContactsListener = null;
        }
    }

    @Override
    public void onDestroy() {
        // Releases both presenters, removes the connection listener registered in onCreate, and
        // dismisses the reused availability dialog so it does not outlive the fragment.
        if (null != mPresenterRelationImpl) {
            mPresenterRelationImpl.onDestroy();
            mPresenterRelationImpl = null;
        }
        if (null != mPresenter) {
            mPresenter.onViewerDestroy();
        }
        ImContextFactory.getInstance().with().unregisterConnectionListener(this);
        if (null != mConfirmDialog) {
            mConfirmDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Any contact change triggers a full requestOnlineAccount, which reloads the model, the
     * profile and, if still missing, the IM user.
     */
    class ContactsListener implements ContactsManager.ContactsUpdateListener {
        @Override
        public void onContactsUpdated() {
            requestOnlineAccount();
        }
    }

    /**
     * Returns without effect when detached; the notes page is started from the fragment, so its
     * result comes back through this fragment's onActivityResult with code 704.
     */
    public void startNotesInformationActivity(ContactsInfo contactModel) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, NotesInformationActivity.class);
        intent.putExtra("INTENT_RECEIVE_CONTACT_MODEL", contactModel);
        startActivityForResult(intent, REQUEST_CODE_NOTES_INFORMATION);
    }

    /**
     * Reads mIsSelf from the enclosing fragment, so requestOnlineAccount has to call
     * notifyDataSetChanged whenever that flag can change the page count.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Pair<String, Fragment>> mTitleAndFragmentPairs;

        public TabPagerAdapter(FragmentManager fm, ArrayList<Pair<String, Fragment>> pairList) {
            super(fm);
            mTitleAndFragmentPairs = pairList;
        }

        @Override
        public int getCount() {
            // The user's own card shows only the first pair, the profile tab.
            if (mIsSelf) {
                return 1;
            }
            return mTitleAndFragmentPairs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mTitleAndFragmentPairs.get(position).second;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleAndFragmentPairs.get(position).first;
        }

    }

    /**
     * Returns null unless every nested level of personal, company, contact and address data is
     * present, so a partly filled buyer record yields no profile at all.
     */
    private ContactInfo convertPojo(BuyerInfoPojo buyerInfoPojo) {
        if (buyerInfoPojo != null && buyerInfoPojo.buyerInfo != null && buyerInfoPojo.buyerInfo.personalInfo != null
                && buyerInfoPojo.buyerInfo.companyInfo != null && buyerInfoPojo.buyerInfo.personalInfo.value != null
                && buyerInfoPojo.buyerInfo.companyInfo.value != null
                && buyerInfoPojo.buyerInfo.companyInfo.value.registeredAddress != null
                && buyerInfoPojo.buyerInfo.personalInfo.value.contactInfo != null
                && buyerInfoPojo.buyerInfo.personalInfo.value.contactInfo.value != null
                && buyerInfoPojo.buyerInfo.personalInfo.value.contactInfo.value.contactAddress != null) {

            ContactInfo contactInfo = new ContactInfo();
            contactInfo.firstName = buyerInfoPojo.buyerInfo.personalInfo.value.firstName;
            contactInfo.lastName = buyerInfoPojo.buyerInfo.personalInfo.value.lastName;
            contactInfo.jobTitle = buyerInfoPojo.buyerInfo.personalInfo.value.jobTitle;
            contactInfo.portraitPath = buyerInfoPojo.buyerInfo.personalInfo.value.headerSmallPath;
            contactInfo.originalPortraitPath = buyerInfoPojo.buyerInfo.personalInfo.value.headerFullPath;
            contactInfo.countryAbbr = buyerInfoPojo.buyerInfo.personalInfo.value.contactInfo.value.contactAddress.country;

            contactInfo.companyName = buyerInfoPojo.buyerInfo.companyInfo.value.name;
            contactInfo.companyAddress = buyerInfoPojo.buyerInfo.companyInfo.value.registeredAddress.street;
            contactInfo.companyAddressCity = buyerInfoPojo.buyerInfo.companyInfo.value.registeredAddress.city;
            contactInfo.companyAddressProvince = buyerInfoPojo.buyerInfo.companyInfo.value.registeredAddress.province;
            contactInfo.companyAddressCountry = buyerInfoPojo.buyerInfo.companyInfo.value.registeredAddress.country;

            contactInfo.email = buyerInfoPojo.buyerInfo.personalInfo.value.contactInfo.value.email;
            contactInfo.mobileNo = buyerInfoPojo.buyerInfo.personalInfo.value.contactInfo.value.mobileNumber;
            contactInfo.phoneNumber = buyerInfoPojo.buyerInfo.personalInfo.value.contactInfo.value.phoneNumber;
            if (buyerInfoPojo.buyerInfo.buyerMemberInfo != null) {
                // Left at the field's default when the member info is missing.
                contactInfo.isMillionSupplier = buyerInfoPojo.buyerInfo.buyerMemberInfo.levelId == 3;
            }
            List<UserActionData> userActionDatas = new ArrayList<>();
            UserActionData userActionData = new UserActionData();
            userActionData.key = "fax";
            userActionData.name = "Fax";
            // Fax country, area and number are concatenated with no separator, for example "86",
            // "571" and "1234567" become "865711234567".
            userActionData.value = buyerInfoPojo.buyerInfo.personalInfo.value.contactInfo.value.faxCountry + buyerInfoPojo.buyerInfo.personalInfo.value.contactInfo.value.faxArea + buyerInfoPojo.buyerInfo.personalInfo.value.contactInfo.value.faxNumber;
            userActionDatas.add(userActionData);
            contactInfo.moreContactList = userActionDatas;
            return contactInfo;
        }
        return null;
    }

    private void refreshFlag() {
        int showCompany = AppCacheSharedPreferences.getCacheInteger(getActivity(), "show_company", 0);
        int showCertifications = AppCacheSharedPreferences.getCacheInteger(getActivity(), "show_certifications", 0);
        // A stored value of 1, or the default 0 when the key is absent, means show; any other
        // value, such as 2, turns the flag off.
        this.showCompanyName = (showCompany == 1) || (showCompany == 0);
        this.showCertifications = (showCertifications == 1) || (showCertifications == 0);
    }
}
