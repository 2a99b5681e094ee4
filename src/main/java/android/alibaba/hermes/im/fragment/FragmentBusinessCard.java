/*
 * Shows one chat contact's business card: a header with avatar and badges, company details,
 * contact numbers gated by privacy state, and actions for chat, merge, add, delete and block.
 * onCreate reads the target and account ids from the arguments and finishes the host if either is
 * empty. Otherwise the view is bound and given fixed titles, and requestOnlineAccount works out
 * whether the viewer owns the card, adjusts the layout and starts the profile load.
 * ProfileAsyncTask and the IM contact fetch both render through dealInfoAndData, while the
 * profile-ext callback and the small tasks update widgets directly. Every path reads shared fields
 * such as mContactInfo, mContactModel, mContactData, mIsSelf and mIsSendCard.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.businessfriends.sdk.pojo.ContactModel;
import android.alibaba.businessfriends.sdk.pojo.Tag;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.ActivityChatting;
import com.alibaba.hermes.im.ActivityMemberProfile;
import android.alibaba.hermes.im.ActivityMyProfile;
import android.alibaba.hermes.im.adapter.BusinessCardTagAdapter;
import com.alibaba.hermes.im.model.PrivacyContent;
import android.alibaba.hermes.im.presenter.PresenterRelationImpl;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.ui.notesinformation.NotesInformationActivity;
import android.alibaba.hermes.im.util.BusinessCardUtil;
import android.alibaba.hermes.im.view.BusinessCardItemView;
import android.alibaba.hermes.msgbox.sdk.pojo.AvailableAccount;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.ctrl.CtrlFooterActionBar;
import android.alibaba.support.base.dialog.DialogBottomMenu;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.flexbox.FlexboxView;
import com.alibaba.intl.android.picture.widget.CircleImageView;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.mobileim.channel.util.AccountUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Serves as the relation view for PresenterRelationImpl and as an IM connection listener that
 * reloads on reconnect. It also handles footer-bar labels, bottom-menu choices and clicks on its
 * own widgets.
 */
public class FragmentBusinessCard extends FragmentParentBase implements PresenterRelationImpl.IRelationView, ImConnectionListener,
        CtrlFooterActionBar.OnFooterBarClickListener, DialogBottomMenu.OnMenuSelectListener, View.OnClickListener {

    public static final String TAG = "FragmentBusinessCard";
    /**
     * Stored in mDialogType before the confirm dialog opens, so the shared positive-button handler
     * knows whether to delete or block.
     */
    public static final int DIALOG_DELETE_CONTACT = 1;
    /**
     * Paired with DIALOG_DELETE_CONTACT. Any other value of mDialogType, including the initial 0,
     * makes a confirm click do nothing.
     */
    public static final int DIALOG_ADD_TO_BLACK_LIST = 2;
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Sign-in result code: onActivityResult reloads the card on RESULT_OK and finishes the host on
     * any other result.
     */
    private final int REQUEST_CODE_LOGIN = 701;
    /**
     * Returning from the own-profile editor reloads the card whatever the result code.
     */
    private final int REQUEST_CODE_EDIT_PROFILE = 703;
    /**
     * Returning from the notes screen reloads the card only when the result is RESULT_OK.
     */
    private final int REQUEST_CODE_NOTES_INFORMATION = 704;
    /**
     * Long or conversation-style user id of the card's owner. Prefix checks, friend lookup, tag
     * queries and every relation action use it.
     */
    private String mTargetId;
    /**
     * Set by updateBaseInfo to the name shown in the header, then passed to the 90-day behaviour
     * page.
     */
    private String mTargetName;

    /**
     * Only used when non-empty. It feeds PrivateAsyncTask in send-card mode, and the order-history
     * jump when the viewer owns the card.
     */
    private String mSendTagetId;
    /**
     * Compared with the signed-in account's loginId to decide mIsSelf, and passed to the profile,
     * verify and blocked-account requests.
     */
    private String mAccountId;

    /**
     * True when the card is shown as a sent card. The privacy label then uses send texts, and
     * private rows stay hidden unless mIsVercifySend is also true.
     */
    private boolean mIsSendCard = false;
    private boolean mIsVercifySend = false;
    /**
     * Set only by onMenuSelected for the block and delete choices. Both confirm paths read it.
     */
    private int mDialogType = 0;
    private View rootView;
    private BusinessCardItemView mCompBCIV;
    private BusinessCardItemView mLocationBCIV;
    private BusinessCardItemView mLocalTimeBCIV;
    private BusinessCardItemView mEmailBCIV;
    private CircleImageView mHeaderSCIV;
    private TextView mHeaderNoteNameTV;
    private TextView mHeaderUsernameTv;
    private TextView mHeaderLoginIdTV;
    private TextView mHeaderJobTitleTV;
    private ImageView mHeaderCertifyIV;
    private ImageView mHeaderGsYearIV;
    private LoadableImageView mHeaderCountryLIV;
    private TextView mHeaderCountryNameTV;
    private TextView mUserStatus;
    private TextView mUserStatusDivider;
    private BusinessCardItemView mTelBCIV;
    private BusinessCardItemView mMobileBCIV;
    private BusinessCardItemView mFaxBCIV;
    private BusinessCardItemView mOrderHisBCIV;
    private BusinessCardItemView m90ActionBCIV;
    private RelativeLayout mVercifyLabelLL;
    private ImageView mVercifyLabelIV;
    private TextView mVercifyLaeblClickTV;
    private TextView mVercifyLabelTV;
    private TextView mVercifyLabelLineTV;
    private LinearLayout mAliLayouLL;
    /**
     * Bound to the main looper so the re-render after the IM contact fetch runs on the UI thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    private PresenterBusinessCard mPresenter;

    private PresenterRelationImpl mPresenterRelationImpl;

    /**
     * Null until ProfileAsyncTask returns a non-null profile. Many branches treat null as "no data
     * yet" and hide or disable the related rows.
     */
    private ContactInfo mContactInfo;
    /**
     * Filled only in seller app style by asyncCompanyInfo. A company-row tap opens it as an H5
     * page.
     */
    private String mCompanyUrl;
    /**
     * Seller-style company name from the ext profile. updateCompanyInfo uses it when the contact
     * info has no company name.
     */
    private String mCompanyName;
    /**
     * Comes from the arguments. When present, loadContactProfile uses it directly as mContactData
     * instead of looking up a cached user.
     */
    private ImUser mImContact;//imsdk 联系人信息
    private TextView mergeToContactsTv;
    private TextView chatNowTv;
    private View btnsView;
    private TextView descTv;
    private View descView;
    private ImageView editIv;
    private View tagsView;
    private FlexboxView mTagFlexboxView;
    private BusinessCardTagAdapter mBusinessCardTagAdapter;
    /**
     * Loaded on the background thread by ProfileAsyncTask. It supplies the remark, description and
     * tags, and it drives the merge button and the add/delete permission checks.
     */
    private ContactModel mContactModel;

    /**
     * Packs the ids, flags and optional ImUser under the keys that onCreate reads back. A key
     * renamed here must be renamed there too.
     */
    public static FragmentBusinessCard newInstance(String targetId, String accountId, boolean isCardSend, boolean isVercifySend,
                                                   String sendTargetId, ImUser imContact) {
        FragmentBusinessCard fragment = new FragmentBusinessCard();

        Bundle args = new Bundle();
        args.putString("_target_id", targetId);
        args.putString("_account_id", accountId);
        args.putString("_send_target_id", sendTargetId);
        args.putBoolean("_name_business_card_send", isCardSend);
        args.putBoolean("_name_business_card_send_ver", isVercifySend);
        args.putParcelable("_im_user_p", imContact);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The bundle needs ImUser's class loader before getParcelable can unmarshal the
            // contact.
            getArguments().setClassLoader(ImUser.class.getClassLoader());
            mTargetId = getArguments().getString("_target_id");
            mImContact = getArguments().getParcelable("_im_user_p");
            mSendTagetId = getArguments().getString("_send_target_id");
            mAccountId = getArguments().getString("_account_id");
            mIsSendCard = getArguments().getBoolean("_name_business_card_send", false);
            mIsVercifySend = getArguments().getBoolean("_name_business_card_send_ver", false);
        }
        // With an empty target or account id, the host is finished and neither the presenter nor
        // the connection listener is set up. onDestroy null-checks mPresenter for this reason.
        if (TextUtils.isEmpty(mTargetId) || TextUtils.isEmpty(mAccountId)) {
            finishActivity();
        } else {
            mPresenter = new PresenterBusinessCard(this);
            // Registration is undone in onDestroy. While registered, onReConnected reloads the
            // card and re-checks the block state.
            ImContext.getInstance().getImService().registerConnectionListener(this);
            // The blocked-account check starts as soon as the fragment is created and runs again
            // in onReConnected.
            mPresenter.checkAccountIsBlocked(mAccountId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The fragment machinery attaches the returned view.
        rootView = inflater.inflate(R.layout.fragment_hermes_im_business_card, null);

        // Binding must come first, because initData calls methods on the views found here.
        initBindView();
        initData();
        return rootView;
    }

    /**
     * Checks the local block list by the IM contact's id when one was passed in. Otherwise it uses
     * the user id derived from the target's conversation id.
     */
    public boolean isBlock() {
        if (mImContact != null) {
            return ImContext.getInstance().getContactsService().isBlockContactInLocal(mImContact.getId());
        }

        return ImContext.getInstance().getContactsService().isBlockContactInLocal(ImUtils.getUserIdByConversationId(mTargetId));

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the view is bound, because requestOnlineAccount changes widget visibility and
        // may start the profile load.
        requestOnlineAccount();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both relationship flags reset on every view creation. requestOnlineAccount and
        // initRelationShip set them again.
        mIsSelf = false;
        mIsFriend = false;
        mHeaderCertifyIV.setVisibility(View.GONE);
        mHeaderGsYearIV.setVisibility(View.GONE);
        // Sets fixed row titles and icons. Location, local time, email and fax are shown as plain
        // text with no icon and no click.
        mCompBCIV.setTilte(getString(R.string.hermes_business_card_company));

        mLocationBCIV.hideIcon();
        mLocationBCIV.setClickable(false);
        mLocationBCIV.setTilte(getString(R.string.messenger_businesscard_location));

        mLocalTimeBCIV.hideIcon();
        mLocalTimeBCIV.setClickable(false);
        mLocalTimeBCIV.setTilte(getString(R.string.messenger_businesscard_localtime));

        mOrderHisBCIV.setTilte(getString(R.string.hermes_business_card_order_history));
        mOrderHisBCIV.hideContent();
        mEmailBCIV.setTilte(getString(R.string.hermes_business_card_email));
        mEmailBCIV.hideIcon();
        mEmailBCIV.setClickable(false);

        mTelBCIV.setTilte(getString(R.string.hermes_business_card_telephone));
        // Tel and mobile get the phone icon but start hidden. dealTelOrMobileView shows it only
        // when a number may be dialled.
        mTelBCIV.setIcon(R.drawable.ic_business_card_phone);
        mTelBCIV.hideIcon();
        mMobileBCIV.setTilte(getString(R.string.hermes_business_card_mobile));
        mMobileBCIV.setIcon(R.drawable.ic_business_card_phone);
        mMobileBCIV.hideIcon();
        mFaxBCIV.setTilte(getString(R.string.hermes_business_card_fax));
        mFaxBCIV.hideIcon();
        mFaxBCIV.setClickable(false);

        m90ActionBCIV.setTilte(getString(R.string.messenger_businesscard_activites90days));
        m90ActionBCIV.hideContent();
        // Created here, not in onCreate, and nulled in onDestroy. Every relation action
        // null-checks it.
        mPresenterRelationImpl = new PresenterRelationImpl(getActivity(), this, mTargetId);
    }

    /**
     * 控件绑定
     */
    private void initBindView() {
        mHeaderSCIV = (CircleImageView) rootView.findViewById(R.id.fg_hermes_im_business_card_header_sciv);
        mHeaderNoteNameTV = bindTV(R.id.fg_hermes_im_business_card_header_note_name_tv);
        mHeaderUsernameTv = bindTV(R.id.fg_hermes_im_business_card_header_user_username_tv);
        mHeaderLoginIdTV = bindTV(R.id.fg_hermes_im_business_card_header_user_login_id_tv);
        mHeaderJobTitleTV = bindTV(R.id.fg_hermes_im_business_card_header_user_job_tv);
        mHeaderCertifyIV = (ImageView) rootView.findViewById(R.id.fg_hermes_im_business_card_header_certify_iv);
        mHeaderGsYearIV = (ImageView) rootView.findViewById(R.id.fg_hermes_im_business_card_header_gs_year_iv);
        mHeaderCountryLIV = (LoadableImageView) rootView.findViewById(R.id.fg_hermes_im_business_card_header_country_liv);
        mHeaderCountryNameTV = bindTV(R.id.fg_hermes_im_business_card_header_country_name_tv);
        mCompBCIV = bindBCIV(R.id.business_card_comporation_bciv);

        mLocationBCIV = bindBCIV(R.id.business_card_location_bciv);
        mLocalTimeBCIV = bindBCIV(R.id.business_card_local_time_bciv);
        mOrderHisBCIV = bindBCIV(R.id.business_card_order_history_bciv);
        mVercifyLabelLineTV = bindTV(R.id.business_card_competence_line);
        mVercifyLabelLL = (RelativeLayout) rootView.findViewById(R.id.business_card_competence_rl);
        mVercifyLabelIV = (ImageView) rootView.findViewById(R.id.business_card_cercity_icon_iv);
        mVercifyLabelTV = bindTV(R.id.business_card_vertify_label_tv);
        mVercifyLaeblClickTV = bindTV(R.id.business_card_vertify_label_click_tv);
        mEmailBCIV = bindBCIV(R.id.business_card_email_bciv);

        mTelBCIV = bindBCIV(R.id.business_card_tel_bciv);
        mMobileBCIV = bindBCIV(R.id.business_card_mobile_bciv);
        mFaxBCIV = bindBCIV(R.id.business_card_fax_bciv);
        m90ActionBCIV = bindBCIV(R.id.business_card_90_action_bciv);
        mUserStatus = bindTV(R.id.fg_hermes_im_business_card_header_account_status);
        mUserStatusDivider = bindTV(R.id.fg_hermes_im_business_card_header_account_status_divider);
        mAliLayouLL = (LinearLayout) rootView.findViewById(R.id.business_card_ali_ll);
        btnsView = rootView.findViewById(R.id.fragment_hermes_im_business_card_btns_view);
        mergeToContactsTv = (TextView) rootView.findViewById(R.id.fragment_hermes_im_business_card_merge_to_contacts_tv);
        chatNowTv = (TextView) rootView.findViewById(R.id.fragment_hermes_im_business_card_chat_now_tv);
        descTv = (TextView) rootView.findViewById(R.id.fragment_hermes_im_business_card_desc_tv);
        descView = rootView.findViewById(R.id.fragment_hermes_im_business_card_desc_view);
        editIv = (ImageView) rootView.findViewById(R.id.fragment_hermes_im_business_card_edit_iv);
        // Header-row and edit-icon taps are wired only for an empty target or an enaliint account.
        // Other cards ignore those taps.
        if (TextUtils.isEmpty(mTargetId) || ImUtils.isEnAliIntAccount(mTargetId)) {
            rootView.findViewById(R.id.fg_hermes_im_business_card_header_rl).setOnClickListener(this);
            editIv.setOnClickListener(this);
        }

        tagsView = rootView.findViewById(R.id.fragment_hermes_im_business_card_tags_view);
        mTagFlexboxView = (FlexboxView) rootView.findViewById(R.id.fragment_hermes_im_business_card_tags_fbv);
        // Starts empty. onQueryTags fills it with the tag list when the presenter returns tags.
        mBusinessCardTagAdapter = new BusinessCardTagAdapter(getContext());
        mTagFlexboxView.setAdapter(mBusinessCardTagAdapter);

        mergeToContactsTv.setOnClickListener(this);
        chatNowTv.setOnClickListener(this);

        mHeaderSCIV.setOnClickListener(this);
        mCompBCIV.setOnClickListener(this);
        mOrderHisBCIV.setOnClickListener(this);
        // Order history and the 90-day row always show their trailing icon. Their visibility and
        // clickability are decided later.
        mOrderHisBCIV.displayIcon();
        m90ActionBCIV.setOnClickListener(this);
        m90ActionBCIV.displayIcon();
        mVercifyLaeblClickTV.setOnClickListener(this);
        return;
    }

    /**
     * A merged model shows a disabled "merged" label. An unmerged or still-missing model shows the
     * enabled merge button.
     */
    private void refreshMergeButtonDisplay() {
        if (mContactModel != null && mContactModel.isMergedToContact(false)) {
            mergeToContactsTv.setEnabled(false);
            mergeToContactsTv.setText(R.string.profile_merged);
        } else {
            mergeToContactsTv.setEnabled(true);
            mergeToContactsTv.setText(R.string.profile_merge_to_contacts);
        }
    }

    /**
     * Casts without checking, so each id must belong to a TextView in the inflated layout.
     */
    private TextView bindTV(int resId) {
        return (TextView) rootView.findViewById(resId);
    }

    /**
     * Same unchecked cast, for the custom item rows.
     */
    private BusinessCardItemView bindBCIV(int resId) {
        return (BusinessCardItemView) rootView.findViewById(resId);
    }

    /**
     * 按键监听
     *
     * @param v 控件
     */
    @Override
    public void onClick(View v) {
        // Routes each bound widget's click by view id. Each branch that opens another page also
        // records an analytics event first.
        int id = v.getId();
        if (id == R.id.fg_hermes_im_business_card_header_sciv) {
            // Opens the gallery with one entry, using the original portrait when present and the
            // normal portrait otherwise. Before contact info loads, an empty CacheFile is passed.
            ArrayList<CacheFile> cacheFileList = new ArrayList<CacheFile>();
            CacheFile cacheFile = new CacheFile();
            if (mContactInfo != null) {
                if (mContactInfo.originalPortraitPath != null) {
                    cacheFile.setUri(mContactInfo.originalPortraitPath);
                } else {
                    cacheFile.setUri(mContactInfo.portraitPath);
                }
            }
            cacheFileList.add(cacheFile);
            AliSourcingHermesRouteImpl.getInstance().jumpToPageImageGalleryBrowserExt(this.getActivity(), cacheFileList, 0);
        } else if (id == R.id.business_card_comporation_bciv) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Minisite", "", 0);
            // Buyer style opens the minisite by companyId only if the company is enabled. Seller
            // style opens the store URL that asyncCompanyInfo stored, if any.
            if (!HermesConstants.isSellerAppStyle()) {
                if (mContactInfo != null && mContactInfo.isCompanyEnabled) {
                    AliSourcingHermesRouteImpl.getInstance().jumpToPageCompanyMinisite(this.getActivity(), mContactInfo.companyId);
                }
            } else {
                if (!TextUtils.isEmpty(mCompanyUrl)) {
                    AliSourcingHermesRouteImpl.getInstance().jump2HybridH5(this.getActivity(), mCompanyUrl);
                }
            }
        } else if (id == R.id.business_card_order_history_bciv) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Orderhistory", "", 0);
            // The owner of a sent card sees history for mSendTagetId. Every other case uses the
            // short user id taken from mTargetId.
            if (mIsSelf && !TextUtils.isEmpty(mSendTagetId)) {
                AliSourcingHermesRouteImpl.getInstance().jumpToPageHistoryList(this.getActivity(), mSendTagetId);
            } else {
                AliSourcingHermesRouteImpl.getInstance().jumpToPageHistoryList(this.getActivity(), AccountUtils.getShortUserID(mTargetId));
            }
        } else if (id == R.id.business_card_90_action_bciv) {
            // mPrivacyContent is null until updatePrivacyInfo has run with contact info, so an
            // early tap passes null.
            AliSourcingHermesRouteImpl.getInstance().jumpToPagePrivacyBehaivor(this.getActivity(), mPrivacyContent, mTargetName);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "BehaviorInfo", "", 0);
        } else if (id == R.id.business_card_vertify_label_click_tv) {
            // Sends a request to view the private card. On success, VercifyAsyncTask toasts and
            // reloads.
            requestOnlineVercify();
        } else if (id == R.id.fragment_hermes_im_business_card_merge_to_contacts_tv) {
            mergeToContacts();
        } else if (id == R.id.fragment_hermes_im_business_card_chat_now_tv) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Chat", "", 0);
            onNextPageStart("Chat");
            Intent intentChatting = new Intent();
            intentChatting.setClass(getActivity(), ActivityChatting.class);
            intentChatting.putExtra("_target_id", mTargetId);
            intentChatting.putExtra("_from_page", getPageInfo().getPageName());
            // CLEAR_TOP reuses an existing chat activity in the task instead of stacking a new
            // one.
            intentChatting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentChatting);
        } else if (id == R.id.fragment_hermes_im_business_card_edit_iv
                || id == R.id.fg_hermes_im_business_card_header_rl) {
            // Acts only while the edit icon is visible, which requestOnlineAccount allows only for
            // enaliint targets. The owner goes to profile editing; others edit notes.
            if (editIv.getVisibility() == View.VISIBLE) {
                if (mIsSelf) {
                    // Makes onResume reload the card on return, on top of the reload that
                    // onActivityResult performs.
                    isClickSellerEdit = true;
                    Intent intent = new Intent(getActivity(), ActivityMyProfile.class);
                    startActivityForResult(intent, REQUEST_CODE_EDIT_PROFILE);
                } else {
                    onEditClick();
                }
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "editNotes", new TrackMap("loginId", mTargetId));
            }
        } else if (id == R.id.fragment_hermes_im_business_card_add_friend_tv) {
            opAddContact();
        }
        return;
    }

    /**
     * A contact not yet merged first sees a dialog explaining the merge. Its listener ignores
     * which button was pressed, so any click opens the notes screen.
     */
    private void onEditClick() {
        if (mContactModel == null) {
            return;
        }
        if (!mContactModel.isMergedToContact(false)) {
            DialogConfirm dialog = new DialogConfirm(getActivity());
            dialog.setConfirmLabel(getContext().getString(R.string.common_ok));
            dialog.setTextContent(getContext().getString(R.string.profile_merge_to_contacts_hints));
            dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    startNotesInformationActivity(mContactModel);
                }
            });
            dialog.show();
        } else {
            startNotesInformationActivity(mContactModel);
        }
    }

    /**
     * Sends the long user id, the type "CONNECTION" and a JSON array holding one ali id, for
     * example ali id "123" gives ["123"]. Does nothing before the model loads.
     */
    private void mergeToContacts() {
        if (mContactModel == null) {
            return;
        }
        mPresenter.requestMergeToContact(mContactModel.getLongUserId(),
                "CONNECTION", new JSONArray(Collections.singletonList(getAliId())).toJSONString());
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "mergeToContact", new TrackMap("loginId", mTargetId));
    }

    /**
     * Takes the model's ali id first and falls back to the contact info's. Returns null when
     * neither is known.
     */
    private String getAliId() {
        String aliId = null;
        if (mContactModel != null) {
            aliId = mContactModel.getAliId();
        }
        if (TextUtils.isEmpty(aliId) && mContactInfo != null) {
            aliId = mContactInfo.aliId;
        }
        return aliId;
    }

    /**
     * Decided in requestOnlineAccount. It gates owner-only behaviour: the edit target,
     * order-history id, privacy label, dialog texts and the block/delete/add checks.
     */
    private boolean mIsSelf;

    /**
     * 查看当前登录用户信息
     */
    private void requestOnlineAccount() {
        if (!isActivityAvaiable()) {
            return;
        }
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        // With no signed-in account or login id, the sign-in page opens. Its result comes back
        // with REQUEST_CODE_LOGIN.
        if ((null != account) && (account.loginId != null)) {
            // Example: current loginId "abc" with mAccountId "abc" makes the viewer the owner, so
            // the host menu is hidden. Any other id leaves edit hidden.
            if (account.loginId.equals(mAccountId)) {
                mIsSelf = true;
                // Only enaliint target ids let the owner edit from the host. This check is
                // repeated in dealInfoAndData on every render.
                if (mTargetId.startsWith("enaliint")) {
                    ((ActivityMemberProfile) getActivity()).displayEdit();
                } else {
                    ((ActivityMemberProfile) getActivity()).hideEdit();
                }
                ((ActivityMemberProfile) getActivity()).hideMenu();
            } else {
                mIsSelf = false;
                ((ActivityMemberProfile) getActivity()).hideEdit();
            }

            // Enaliint targets show the full header, merge button, company row and ali section.
            // Other targets hide them all.
            if (ImUtils.isEnAliIntAccount(mTargetId)) {
                mergeToContactsTv.setVisibility(View.VISIBLE);
                mAliLayouLL.setVisibility(View.VISIBLE);
                editIv.setVisibility(View.VISIBLE);
                mHeaderCertifyIV.setVisibility(View.VISIBLE);
                mHeaderGsYearIV.setVisibility(View.VISIBLE);
                mHeaderCountryLIV.setVisibility(View.VISIBLE);
                mHeaderUsernameTv.setVisibility(View.VISIBLE);
                mHeaderLoginIdTV.setVisibility(View.VISIBLE);
                mCompBCIV.setVisibility(View.VISIBLE);
                if (mIsSelf) {
                    // The owner gets no chat or merge buttons on their own card.
                    btnsView.setVisibility(View.GONE);
                }
            } else {
                mergeToContactsTv.setVisibility(View.GONE);
                mAliLayouLL.setVisibility(View.GONE);
                editIv.setVisibility(View.GONE);
                mHeaderCertifyIV.setVisibility(View.GONE);
                mHeaderGsYearIV.setVisibility(View.GONE);
                mHeaderCountryLIV.setVisibility(View.GONE);
                mHeaderUsernameTv.setVisibility(View.GONE);
                mHeaderLoginIdTV.setVisibility(View.GONE);
                mCompBCIV.setVisibility(View.GONE);
                // With the username and login-id lines gone, the note-name view is pinned to the
                // avatar's top and bottom so it spans the avatar's height.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderNoteNameTV.getLayoutParams();
                if (params != null) {
                    params.addRule(RelativeLayout.ALIGN_TOP, R.id.fg_hermes_im_business_card_header_sciv);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.fg_hermes_im_business_card_header_sciv);
                    mHeaderNoteNameTV.setLayoutParams(params);
                }
            }

            // Marks the network phase started. ProfileAsyncTask's onPostExecute ends it whether or
            // not a profile came back.
            onRequestNetStart();
            ProfileAsyncTask asynctask = new ProfileAsyncTask();
            asynctask.execute(2, mAccountId);
            // The IM contact is loaded only once. Later reloads reuse mContactData and re-render
            // with fresh contact info.
            if (null == mContactData) {
                loadContactProfile();
            }
        } else {
            MemberInterface.getInstance().startMemberSignInPageForResult(getActivity(), REQUEST_CODE_LOGIN);
        }
    }

    /**
     * 发送认证
     */
    private void requestOnlineVercify() {
        if (!isActivityAvaiable()) {
            return;
        }

        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if ((null != account) && (account.loginId != null)) {
            VercifyAsyncTask asynctask = new VercifyAsyncTask();
            asynctask.execute(2, mAccountId);
        } else {
            MemberInterface.getInstance().startMemberSignInPageForResult(getActivity(), REQUEST_CODE_LOGIN);
        }
        return;
    }

    /**
     * 查询私有信息
     */
    private void requestOnlinePrivate() {
        if (!mIsSendCard) {
            return;
        }

        if (TextUtils.isEmpty(mSendTagetId)) {
            return;
        }

        if (!isActivityAvaiable()) {
            return;
        }
        AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
        if ((null != account) && (account.loginId != null)) {
            PrivateAsyncTask asynctask = new PrivateAsyncTask();
            asynctask.execute(2, mSendTagetId);
        } else {
            MemberInterface.getInstance().startMemberSignInPageForResult(getActivity(), REQUEST_CODE_LOGIN);
        }
        return;
    }


    /**
     * IM-side contact used as the second render input. Null until loadContactProfile runs with the
     * IM service logged in.
     */
    private ImUser mContactData;

    /**
     * When the IM service is logged in, the passed-in ImUser is used. Without one, a cached user
     * is rendered first and then replaced by a server fetch. auditBusinessFriends runs whether or
     * not IM is logged in.
     */
    private void loadContactProfile() {
        if(ImContext.getInstance().isLogin()) {
            if (mImContact != null) {
                mContactData = mImContact;
                // Updates mIsFriend from the local contact list before rendering.
                initRelationShip();
                dealInfoAndData(mContactInfo, mContactData);

            }else{
                // Looks up the cached user by the target's prefix and user id. That result is
                // rendered at once so the card is not empty while the fetch runs.
                ImUser imUser = getImUser4ShortUserId();
                mContactData = imUser;
                dealInfoAndData(mContactInfo, mContactData);
                ImContext.getInstance().getContactsService().fetchImUser(imUser, new ImCallback<List<ImUser>>() {
                    @Override
                    public void onSuccess(List<ImUser> values) {
                        // An empty or null fetch result keeps the cached user already shown.
                        if(values == null || values.size() <= 0) {
                            return;
                        }
                        mContactData = values.get(0);
                        initRelationShip();

                        // Saves the fetched user on the database queue. Its result and error
                        // callbacks are left empty.
                        Async.on(new AsyncContract<Object>() {
                            @Override
                            public void result(Object o) {

                            }

                            @Override
                            public Object doJob() throws Exception {
                                BizBusinessFriends.getInstance().saveImUsers(Collections.singletonList(mContactData));
                                return null;
                            }

                            @Override
                            public void error(Exception e) {

                            }
                        }).fire(Queues.obtainDatabaseQueue());

                        // The re-render is posted to the main thread because it touches views and
                        // runs from the fetch callback.
                        mUIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dealInfoAndData(mContactInfo, mContactData);
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e, String errorInfo) {

                    }
                });
            }
        }

        BizBusinessFriends.getInstance().auditBusinessFriends(getActivity());
    }

    /**
     * Set when the owner opens the profile editor and cleared by onResume after it triggers one
     * reload.
     */
    private boolean isClickSellerEdit = false;

    /**
     * All three request codes end in requestOnlineAccount. Only a cancelled sign-in finishes the
     * host instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                requestOnlineAccount();
            } else {
                finishActivity();
            }
        }

        if (requestCode == REQUEST_CODE_EDIT_PROFILE) {
            requestOnlineAccount();
        }

        if (requestCode == REQUEST_CODE_NOTES_INFORMATION && resultCode == Activity.RESULT_OK) {
            requestOnlineAccount();
        }
    }

    @Override
    public void onFooterActionBarClicked(String label) {
        // Labels are matched against localized resource strings, so the footer must be built with
        // the same resources.
        if (getString(R.string.messenger_businesscard_chatbtn).equals(label)) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Chat", "", 0);
            onNextPageStart("Chat");
            Intent intentChatting = new Intent();
            intentChatting.setClass(getActivity(), ActivityChatting.class);
            intentChatting.putExtra("_target_id", mTargetId);
            intentChatting.putExtra("_from_page", getPageInfo().getPageName());
            intentChatting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intentChatting);
        } else if (getString(R.string.messenger_businesscard_addcontact).equals(label)) {
            // Adding a contact requires an IM login. Otherwise checkIfLoggedIn opens the login
            // page and nothing else happens.
            if (checkIfLoggedIn()) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Addcontact", "", 0);
                if (mPresenterRelationImpl != null) {
                    mPresenterRelationImpl.addFriend(mTargetId);
                }
            }
        } else if (getString(R.string.messenger_businesscard_tips_blockedlist).equals(label)) {
            opRemoveBlockList();
        }
    }

    @Override
    public void onMenuSelected(DialogBottomMenu dialog, String optionLabel, int position) {
        // Routes by label text. The dialog and position are ignored.
        onMenuSelected(optionLabel);
    }

    @Override
    public void onCancel(DialogBottomMenu dialog) {

    }


    /**
     * Rebuilt by updatePrivacyInfo whenever contact info is present. It keeps the formatted phone
     * numbers and behaviour data passed to the 90-day page.
     */
    PrivacyContent mPrivacyContent;

    @Override
    public String getPerformancePageName() {
        return "BusinessCard";
    }

    /**
     * Receives the tags queried by updateBaseInfo. Null or empty hides the whole tag section;
     * otherwise the adapter is refilled and told to redraw.
     */
    public void onQueryTags(List<Tag> tagList) {
        if (tagList == null || tagList.size() == 0) {
            tagsView.setVisibility(View.GONE);
        } else {
            tagsView.setVisibility(View.VISIBLE);
            mBusinessCardTagAdapter.setList(tagList);
            mBusinessCardTagAdapter.notifyDataChanged();
        }
    }

    /**
     * Marks the model merged, updates the button, and sends a local broadcast carrying the model
     * under the merge action.
     */
    public void onRequestMergeToContact() {
        if (mContactModel != null) {
            mContactModel.setMergedToContact(true);
            refreshMergeButtonDisplay();
            Intent intent = new Intent("BUSINESS_FRIEND_MERGE_CONTACT_ACTION");
            intent.putExtra("BUSINESS_FRIEND_MERGE_CONTACT_PARAM", mContactModel);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Mirror of the merge handler: unmerges the model, refreshes the button and broadcasts under
     * the delete action.
     */
    public void onRequestDeleteFromContact() {
        mContactModel.setMergedToContact(false);
        refreshMergeButtonDisplay();
        Intent intent = new Intent("BUSINESS_FRIEND_DELETE_CONTACT_ACTION");
        intent.putExtra("BUSINESS_FRIEND_DELETE_CONTACT_PARAM", mContactModel);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Any viewer other than the owner may block.
     */
    public boolean canBeBlock() {
        return !mIsSelf;
    }

    /**
     * Example: not the owner and merged gives true; an open IM friend gives true even for the
     * owner. Before the model loads, only the owner is refused.
     */
    public boolean canBeDelete() {
        if (mContactModel != null) {
            return (!mIsSelf && mContactModel.isMergedToContact(false)) || mContactModel.isOpenImFriends(false);
        }
        return !mIsSelf;
    }

    /**
     * False for the owner or an existing open IM friend. Before the model loads, only the owner is
     * refused.
     */
    public boolean canBeAddFriends() {
        if (mContactModel != null) {
            return !(mIsSelf || mContactModel.isOpenImFriends(false));
        }
        return !mIsSelf;
    }

    @Override
    public void onDisconnect(int i, String s) {

    }

    @Override
    public void onReConnecting() {

    }

    /**
     * After a reconnect, both the profile and the blocked state are re-requested, because calls
     * made while offline may have failed.
     */
    @Override
    public void onReConnected() {
        requestOnlineAccount();
        if (mPresenter != null) {
            mPresenter.checkAccountIsBlocked(mAccountId);
        }
    }

    private DialogConfirm mDialogConfirm;

    /**
     * Acts only for an account reported as unavailable. One dialog is reused, with no cancel
     * button and no back dismissal, and OK finishes the host.
     */
    public void showBlockDialog(AvailableAccount availableAccount) {
        if (availableAccount != null && !availableAccount.available) {
            if (mDialogConfirm == null) {
                mDialogConfirm = new DialogConfirm(getActivity());
            }
            mDialogConfirm.setConfirmLabel(getResources().getString(R.string.common_ok));
            mDialogConfirm.setCancelLabel(null);
            mDialogConfirm.setCancelable(false);
            mDialogConfirm.setTextContent(availableAccount.alert);
            mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            finishActivity();
                            break;
                        default:
                            break;
                    }
                }
            });
            mDialogConfirm.show();
        }
    }

    /**
     * Render pipeline: owner edit state, header, company rows, the ext-profile request, privacy
     * rows, then render and page-load markers. It can run several times per load, and each pass
     * re-requests the ext profile and tags.
     */
    private void dealInfoAndData(ContactInfo contactInfo, ImUser contactData) {
        if (isActivityAvaiable()) {
            onRenderStart();
            if (mIsSelf) {
                if (mTargetId.startsWith("enaliint")) {
                    ((ActivityMemberProfile) getActivity()).displayEdit();
                } else {
                    ((ActivityMemberProfile) getActivity()).hideEdit();
                }
            } else {
                ((ActivityMemberProfile) getActivity()).hideEdit();
            }
            updateBaseInfo(contactInfo, contactData, mContactModel);
            updateCompanyInfo(contactInfo, contactData);
            asyncCompanyInfo();
            updatePrivacyInfo(contactInfo, contactData);
            onRenderFinished();
            onPageLoadFinished();
        }
    }

    /**
     * 刷新基础信息
     *
     * @param contactInfo 联系人信息
     */
    private void updateBaseInfo(ContactInfo contactInfo, ImUser imUser, ContactModel contactModel) {
        // Precedence: the contact model's avatar, name and remark come first, and the IM profile
        // fills empty avatar and name. Contact info then sets the job, country, login id, status,
        // tag and gold data, and for the owner also replaces the name and portrait.
        String portPath = null;
        String contactName = null;
        String countryUrl = null;
        boolean isGoldSupplier = false;
        String countName = null;
        int icoRecource = -1;
        String jobTitleStr = null;
        String userTag = null;
        String loginId = null;
        String status = null;
        String remark = null;

        if (contactModel != null) {
            portPath = contactModel.getAvatar();
            contactName = contactModel.fullName();
            remark = contactModel.getRemark();
            // An empty remark becomes null, so the later check shows the plain name instead of a
            // blank note name.
            remark = TextUtils.isEmpty(remark) ? null : remark;
            loginId = contactModel.getId();
        }

        if (imUser != null && imUser.getUserProfile() != null) {
            portPath = TextUtils.isEmpty(portPath) ? imUser.getUserProfile().getAvatar() : portPath;
            contactName = TextUtils.isEmpty(contactName) ? imUser.getUserProfile().getFullName() : contactName;
        }

        if (null != contactInfo) {
            if (mIsSelf) {
                // Example: firstName "Ann" and lastName "Lee" give "Ann Lee". Only lastName "Lee"
                // gives " Lee", which the avatar letter path trims.
                contactName = "";
                if (!TextUtils.isEmpty(contactInfo.firstName)) {
                    contactName = contactInfo.firstName;
                }
                if (!TextUtils.isEmpty(contactInfo.lastName)) {
                    contactName += " " + contactInfo.lastName;
                }
                portPath = contactInfo.portraitPath;
            }
            jobTitleStr = contactInfo.jobTitle;
            // A flag built from countryAbbr, when present, replaces the image URL from
            // countryFlagImg.
            countryUrl = (contactInfo.countryFlagImg != null) && !TextUtils.isEmpty(contactInfo.countryFlagImg.imgUrl) ? contactInfo.countryFlagImg.imgUrl : countryUrl;
            countryUrl = (!TextUtils.isEmpty(contactInfo.countryAbbr)) ? CountryUtils.getCountryFlag(contactInfo.countryAbbr) : countryUrl;
            countName = contactInfo.countryAbbr;
            loginId = contactInfo.loginId;
            status = contactInfo.status;
            userTag = contactInfo.userTag;
            int age = contactInfo.joiningYears;
            isGoldSupplier = contactInfo.isGoldSupplier;
            // Icon chosen from joining years. It is shown only for gold suppliers with a resource
            // id above zero.
            icoRecource = BusinessCardUtil.getGoldYearIcon(age);
        }

        mTargetName = contactName;
        //加载头像
        if (!TextUtils.isEmpty(portPath)) {
            // With no portrait, a blank or whitespace name gets the default avatar. Otherwise the
            // image is cleared and the trimmed name is drawn as a letter.
            mHeaderSCIV.load(portPath);
        } else {
            if (TextUtils.isEmpty(contactName) || TextUtils.isEmpty(contactName.trim())) {
                mHeaderSCIV.setImageResource(R.drawable.ic_avatar_defaulta_icon);
            } else {
                mHeaderSCIV.load(null);
                mHeaderSCIV.setImageDrawable(null);
                mHeaderSCIV.setDrawLetter(contactName.trim());
            }
        }

        // userTag: A hides the certify badge, B and C show their blue-V badges
        if (TextUtils.equals(userTag, "A")) {
            mHeaderCertifyIV.setVisibility(View.GONE);
        } else if (TextUtils.equals(userTag, "B")) {
            mHeaderCertifyIV.setVisibility(View.VISIBLE);
            mHeaderCertifyIV.setImageResource(R.drawable.ic_blue_buyer_third_auth);
        } else if (TextUtils.equals(userTag, "C")) {
            mHeaderCertifyIV.setVisibility(View.VISIBLE);
            mHeaderCertifyIV.setImageResource(R.drawable.ic_business_card_blue_user);
        }

        // The gold-year badge hides for non-gold suppliers or when no icon matched the joining
        // years.
        if (!isGoldSupplier || icoRecource <= 0) {
            mHeaderGsYearIV.setVisibility(View.GONE);
        } else {
            mHeaderGsYearIV.setVisibility(View.VISIBLE);
            mHeaderGsYearIV.setImageResource(icoRecource);
        }

        // The country flag and name show together, and the name is cleared whenever there is no
        // flag URL.
        if (!TextUtils.isEmpty(countryUrl)) {
            mHeaderCountryLIV.setVisibility(View.VISIBLE);
            mHeaderCountryLIV.load(countryUrl);
            mHeaderCountryNameTV.setText(countName);
        } else {
            mHeaderCountryLIV.setVisibility(View.GONE);
            mHeaderCountryNameTV.setText("");
        }

        if (TextUtils.isEmpty(jobTitleStr)) {
            mHeaderJobTitleTV.setVisibility(View.GONE);
        } else {
            mHeaderJobTitleTV.setVisibility(View.VISIBLE);
            mHeaderJobTitleTV.setText(getString(R.string.minisite_property_job_title) + jobTitleStr);
        }

        // With a remark, the remark becomes the main name and the real name moves to the labelled
        // username line. Without one, the username line hides.
        if (!TextUtils.isEmpty(remark)) {
            mHeaderNoteNameTV.setText(remark);
            mHeaderUsernameTv.setText(getString(R.string.hermes_business_card_username) + contactName);
            mHeaderUsernameTv.setVisibility(View.VISIBLE);
        } else {
            mHeaderNoteNameTV.setText(contactName);
            mHeaderUsernameTv.setVisibility(View.GONE);
        }

        //登陆帐号
        if (TextUtils.isEmpty(loginId) || TextUtils.isEmpty(loginId)) {
            mHeaderLoginIdTV.setText(null);
        } else {
            // The login id is trimmed and prefixed with its localized label.
            mHeaderLoginIdTV.setText(getString(R.string.hermes_business_card_login_id) + loginId.trim());
        }
        //买家状态
        String buyerStatusTitle = getResources().getString(R.string.businesscard_buyer_status_title);
        // Empty status leaves the status views as they were. "enabled" hides them, "disabled" and
        // "froze" show localized texts, and any other value is shown raw after the title.
        if (!TextUtils.isEmpty(status)) {

            mUserStatus.setVisibility(View.VISIBLE);
            mUserStatusDivider.setVisibility(View.VISIBLE);


            if (status.equals("enabled")) {
                mUserStatus.setVisibility(View.GONE);
                mUserStatusDivider.setVisibility(View.GONE);
            } else if (status.equals("disabled")) {
                mUserStatus.setText(buyerStatusTitle + " " + getResources().getString(R.string.businesscard_buyer_status_disabled));
            } else if (status.equals("froze")) {
                mUserStatus.setText(buyerStatusTitle + " " + getResources().getString(R.string.businesscard_buyer_status_froze));
            } else {
                mUserStatus.setText(buyerStatusTitle + " " + status);
            }
        }

        // With the model loaded, tags are queried, the description row shows only when non-empty,
        // and the merge button is refreshed.
        if (mContactModel != null) {
            mPresenter.queryTagsByLongId(mTargetId);
            String description = mContactModel.getDescription();
            if (TextUtils.isEmpty(description)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descTv.setText(description);
            }
            refreshMergeButtonDisplay();
        }
    }

    /**
     * Location joins non-empty parts with spaces, for example "Main St", "Springfield" and "US"
     * give "Main St Springfield US". If the address is empty, the result starts with a space.
     */
    private void updateCompanyInfo(ContactInfo contactInfo, ImUser imUser) {
        String compName = null;
        String location = null;
        if (null != contactInfo) {
            compName = contactInfo.companyName;
            compName = TextUtils.isEmpty(compName) ? mCompanyName : compName;
            location = "";
            if (!TextUtils.isEmpty(contactInfo.companyAddress)) {
                location = location + contactInfo.companyAddress;
            }
            if (!TextUtils.isEmpty(contactInfo.companyAddressCity)) {
                location = location + " " + contactInfo.companyAddressCity;
            }
            if (!TextUtils.isEmpty(contactInfo.companyAddressProvince)) {
                location = location + " " + contactInfo.companyAddressProvince;
            }
            if (!TextUtils.isEmpty(contactInfo.companyAddressCountry)) {
                location = location + " " + contactInfo.companyAddressCountry;
            }
        }

        if (!TextUtils.isEmpty(location)) {
            mLocationBCIV.setVisibility(View.VISIBLE);
            mLocationBCIV.setContent(location);
        } else {
            mLocationBCIV.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(null)) {
            mLocalTimeBCIV.setVisibility(View.VISIBLE);
            mLocalTimeBCIV.setContent(null);
        } else {
            mLocalTimeBCIV.setVisibility(View.GONE);
        }

        // Null or empty company names clear the row. Others are trimmed.
        if (TextUtils.isEmpty(compName)) {
            mCompBCIV.setContent("");
        } else {
            mCompBCIV.setContent(compName.trim());
        }

        // In seller style, an extra line shows when any of these rows is visible. Order history's
        // visibility here is whatever an earlier pass left, since it is set further down.
        boolean isExtended = HermesConstants.isSellerAppStyle() &&
                (mOrderHisBCIV.getVisibility() == View.VISIBLE ||
                        mLocationBCIV.getVisibility() == View.VISIBLE ||
                        mLocalTimeBCIV.getVisibility() == View.VISIBLE);
        if (isExtended) {
            mCompBCIV.displayOtherLine();
        } else {
            mCompBCIV.hideOtherLine();
        }

        // Buyer style makes the company row tappable only for an enabled company with a positive
        // id. Seller style decides this in asyncCompanyInfo.
        if (!HermesConstants.isSellerAppStyle()) {
            if (contactInfo != null && contactInfo.companyId > 0 && contactInfo.isCompanyEnabled) {
                mCompBCIV.setClickable(true);
                mCompBCIV.displayIcon();
            } else {
                mCompBCIV.setClickable(false);
                mCompBCIV.hideIcon();
            }
        }

        // The owner of a sent card always sees order history, and the checks below are skipped.
        if (mIsSelf && !TextUtils.isEmpty(mSendTagetId)) {
            mOrderHisBCIV.setVisibility(View.VISIBLE);
            return;
        }
        // Seller style shows order history only for enaliint targets. Buyer style shows it once
        // contact info has loaded.
        if (AppTypeHelper.isSellerAppStyle()) {
            if (ImUtils.isEnAliIntAccount(mTargetId)) {
                mOrderHisBCIV.setVisibility(View.VISIBLE);
            } else {
                mOrderHisBCIV.setVisibility(View.GONE);
            }
        } else if (mContactInfo != null) {
            mOrderHisBCIV.setVisibility(View.VISIBLE);
        } else {
            mOrderHisBCIV.setVisibility(View.GONE);
        }
        return;

    }

    /**
     * Builds the phone number from its parts. Example: country "86", area "20" and number
     * "5551234" give "+86-20-5551234". Without an area it is "+86-5551234". An empty number stays
     * null whatever the prefixes.
     */
    private void updatePrivacyInfo(ContactInfo contactInfo, ImUser imUser) {
        String telNum = null;
        boolean visible = false;
        boolean requestsent = false;
        if (null != contactInfo) {
            String tel = contactInfo.phoneNumber;
            telNum = !TextUtils.isEmpty(tel) ? contactInfo.phoneNumber : null;
            telNum = (!TextUtils.isEmpty(contactInfo.phoneArea) && !TextUtils.isEmpty(telNum)) ? contactInfo.phoneArea + "-" + telNum : telNum;
            telNum = (!TextUtils.isEmpty(contactInfo.phoneCountry) && !TextUtils.isEmpty(telNum)) ? "+" + contactInfo.phoneCountry + "-" + telNum : telNum;
            mPrivacyContent = new PrivacyContent();
            mPrivacyContent.email = contactInfo.email;
            mPrivacyContent.tel = telNum;
            mPrivacyContent.fax = contactInfo.fax;
            mPrivacyContent.zipcode = contactInfo.zipCode;
            // Mobile gets the country prefix only when both country and number exist, for example
            // "+44-7700900". Without a country code, the raw number is kept.
            if (TextUtils.isEmpty(contactInfo.phoneCountry)) {
                mPrivacyContent.mobile = contactInfo.mobileNo;
            } else if (!TextUtils.isEmpty(contactInfo.mobileNo)) {
                mPrivacyContent.mobile = "+" + contactInfo.phoneCountry + "-" + contactInfo.mobileNo;
            }
            mPrivacyContent.setBehaivorData(contactInfo.userActionData);
            mPrivacyContent.setMoreContactsData(contactInfo.moreContactList);
            // cardVisibleState decides whether email, fax and numbers are revealed below.
            visible = contactInfo.cardVisibleState;
            requestsent = mContactInfo.canViewActionData;
        }
        mVercifyLabelLineTV.setVisibility(View.VISIBLE);
        mVercifyLabelLL.setVisibility(View.VISIBLE);
        // Label precedence: send-card mode, then owner, then card already visible, then request
        // waiting, and last the locked state with the request button.
        if (mIsSendCard) {
            mVercifyLaeblClickTV.setVisibility(View.GONE);
            if (mIsVercifySend) {
                mVercifyLabelIV.setImageResource(R.drawable.ic_business_card_unlock);
                mVercifyLabelTV.setText(getString(R.string.hermes_business_card_send_private_open));
            } else {
                mVercifyLabelIV.setImageResource(R.drawable.ic_business_card_lock);
                mVercifyLabelTV.setText(getString(R.string.hermes_business_card_send_private_close));
            }
        } else if (mIsSelf) {
            mVercifyLabelIV.setImageResource(R.drawable.ic_business_card_unlock);
            mVercifyLabelTV.setText(getString(R.string.hermes_business_card_self_private_self));
            mVercifyLaeblClickTV.setVisibility(View.GONE);
        } else if (mContactInfo != null && mContactInfo.cardVisibleState) {
            mVercifyLabelIV.setImageResource(R.drawable.ic_business_card_unlock);
            mVercifyLabelTV.setText(getString(R.string.hermes_business_card_private_open));
            mVercifyLaeblClickTV.setVisibility(View.GONE);
        } else if (mContactInfo != null && mContactInfo.isCardRequestSentWait) {
            mVercifyLabelIV.setImageResource(R.drawable.ic_business_card_lock);
            mVercifyLabelTV.setText(getString(R.string.hermes_business_card_private_wait));
            mVercifyLaeblClickTV.setVisibility(View.GONE);
        } else {
            mVercifyLabelIV.setImageResource(R.drawable.ic_business_card_lock);
            mVercifyLabelTV.setText(getString(R.string.hermes_business_card_private_close));
            mVercifyLaeblClickTV.setVisibility(View.VISIBLE);
        }

        // Without contact info there is no privacy content, so all four contact rows are hidden.
        if (null == mPrivacyContent) {
            mTelBCIV.setVisibility(View.GONE);
            mMobileBCIV.setVisibility(View.GONE);
            mEmailBCIV.setVisibility(View.GONE);
            mFaxBCIV.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(mPrivacyContent.email)) {
                mEmailBCIV.setVisibility(View.GONE);
            } else {
                mEmailBCIV.setVisibility(View.VISIBLE);
                // Email shows its value only when the card is visible and not an unverified sent
                // card. Otherwise the hidden placeholder is shown.
                if (!mIsSendCard || mIsVercifySend) {
                    if (visible) {
                        mEmailBCIV.setContent(mPrivacyContent.email);
                    } else {
                        mEmailBCIV.setContent(getString(R.string.hermes_business_card_hidden));
                    }
                } else {
                    mEmailBCIV.setContent(getString(R.string.hermes_business_card_hidden));
                }
            }

            if (TextUtils.isEmpty(mPrivacyContent.fax)) {
                mFaxBCIV.setVisibility(View.GONE);
            } else {
                mFaxBCIV.setVisibility(View.VISIBLE);
                if (!mIsSendCard || mIsVercifySend) {
                    if (visible) {
                        mFaxBCIV.setContent(mPrivacyContent.fax);
                    } else {
                        mFaxBCIV.setContent(getString(R.string.hermes_business_card_hidden));
                    }
                } else {
                    mFaxBCIV.setContent(getString(R.string.hermes_business_card_hidden));
                }
            }
            // Tel and mobile share one routine. It hides empty numbers and masks or enables
            // dialling.
            dealTelOrMobileView(mTelBCIV, mPrivacyContent.tel, visible, false);
            dealTelOrMobileView(mMobileBCIV, mPrivacyContent.mobile, visible, true);
        }

        // Unverified sent cards also drop the row's extra info line.
        if (mIsSendCard && !mIsVercifySend) {
            m90ActionBCIV.setIcon(R.drawable.ic_business_card_question);
            m90ActionBCIV.hideOtherInfo();
        }
        // In send-card mode the row is locked behind the question icon. PrivateAsyncTask can
        // unlock it, but only once contact info has loaded.
        if (mIsSendCard) {
            m90ActionBCIV.setClickable(false);
            m90ActionBCIV.setIcon(R.drawable.ic_business_card_question);
            m90ActionBCIV.setIconOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSimpleDialog();
                }
            });
            if (mContactInfo != null) {
                requestOnlinePrivate();
            }
        } else if (requestsent || mIsSelf) {
            m90ActionBCIV.setClickable(true);
            m90ActionBCIV.setIcon(R.drawable.ic_more_black);
            m90ActionBCIV.setIconOnClickListener(null);
        } else {
            m90ActionBCIV.setClickable(false);
            m90ActionBCIV.setIcon(R.drawable.ic_business_card_question);
            m90ActionBCIV.setIconOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSimpleDialog();
                }
            });
        }


    }

    /**
     * Fetches the contact's ext profile and returns early if the host is gone. It sets the
     * local-time row, and in seller style the company URL, name and clickability.
     */
    public void asyncCompanyInfo() {
        ImContext.getInstance().getContactsService().asyncGetContactProfileExt(mTargetId, new ImCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> values) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (values != null) {
                    Integer localTimeOffset = null;
                    try {
                        // A missing or non-numeric loginTimeZone throws, and the local-time row is
                        // hidden.
                        localTimeOffset = Integer.valueOf(values.get("loginTimeZone"));
                    } catch (Throwable t) {
                        mLocalTimeBCIV.setVisibility(View.GONE);
                    }
                    if (localTimeOffset != null) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        format.setTimeZone(TimeZone.getTimeZone("GMT"));
                        // Offset in whole hours, formatted in GMT. Example: "8" adds 8×3,600,000
                        // ms to the current time, so 02:00 GMT is shown as 10:00.
                        String dateStr = format.format(new Date(System.currentTimeMillis() + localTimeOffset * 60 * 60 * 1000));
                        if (!TextUtils.isEmpty(dateStr)) {
                            mLocalTimeBCIV.setVisibility(View.VISIBLE);
                            mLocalTimeBCIV.setContent(dateStr);
                        } else {
                            mLocalTimeBCIV.setVisibility(View.GONE);
                        }
                    }

                    if (HermesConstants.isSellerAppStyle()) {
                        mCompanyUrl = values.get("storeUrl");
                        mCompanyName = values.get("companyName");
                        if (mCompBCIV != null) {
                            // The company row is tappable only with a store URL and an enabled
                            // company with a positive id.
                            if (mContactInfo != null && !TextUtils.isEmpty(mCompanyUrl) && mContactInfo.isCompanyEnabled && mContactInfo.companyId > 0) {
                                mCompBCIV.setClickable(true);
                                mCompBCIV.displayIcon();
                            } else {
                                mCompBCIV.setClickable(false);
                                mCompBCIV.hideIcon();
                            }

                            // A non-empty ext company name overrides the name set by
                            // updateCompanyInfo.
                            if (!TextUtils.isEmpty(mCompanyName)) {
                                mCompBCIV.setContent(mCompanyName.trim());
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, String s) {

            }
        });
    }

    /**
     * Each call starts non-clickable. An empty number hides the row. The owner's own number is
     * grey with no icon, and private or unverified sent cards show the hidden placeholder.
     */
    private void dealTelOrMobileView(BusinessCardItemView numBciv, String num, boolean private_open, final boolean isMobile) {
        final String mobileNo;
        numBciv.setClickable(false);
        if (!TextUtils.isEmpty(num)) {
            numBciv.setContent(num);
            numBciv.setVisibility(View.VISIBLE);
            if (mIsSelf && !mIsSendCard) {
                numBciv.hideIcon();
                numBciv.setContentColor(R.color.color_value_9);
            } else if (!private_open || (mIsSendCard && !mIsVercifySend)) {
                numBciv.setContentColor(R.color.color_value_9);
                numBciv.setContent(getString(R.string.hermes_business_card_hidden));
                numBciv.hideIcon();
            } else {
                // Only revealed numbers become clickable and blue. Verified sent cards keep the
                // icon hidden but still dial.
                numBciv.setClickable(true);
                numBciv.displayIcon();
                if (mIsSendCard && mIsVercifySend) {
                    numBciv.hideIcon();
                }
                numBciv.setContentColor(R.color.color_free_call_blue);

                // Dashes are removed for dialling, for example "+86-20-5551234" becomes
                // "+86205551234".
                mobileNo = num.replace("-", "");
                numBciv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCommonCallDialog(mobileNo);
                    }
                });
            }
        } else {
            numBciv.setVisibility(View.GONE);
        }
    }

    /**
     * Explains why the 90-day row is locked, with one text for the owner and another for other
     * viewers.
     */
    private void showSimpleDialog() {
        String content = mIsSelf ? getString(R.string.hermes_business_card_action_self) : getString(R.string.hermes_business_card_action_private);
        DialogConfirm dialog = new DialogConfirm(getActivity());
        dialog.setTextContent(content);
        dialog.setConfirmLabel(getString(R.string.hermes_business_card_action_know));
        dialog.show();
        return;
    }

    /**
     * Title and message are each optional. A positive click needs an IM login and then runs the
     * action chosen by mDialogType.
     */
    private void showDialogConfirm(String tittle, String msg) {
        DialogConfirm dialog = new DialogConfirm(getActivity());
        if(!TextUtils.isEmpty(tittle)) {
            dialog.setCustomTitle(tittle);
        }
        if(!TextUtils.isEmpty(msg)) {
            dialog.setTextContent(msg);
        }
        dialog.setConfirmLabel(getString(R.string.messenger_businesscard_tips_confirm));
        dialog.setCancelLabel(getString(R.string.messenger_businesscard_tips_cancel));
        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (checkIfLoggedIn()) {
                        if (mDialogType == DIALOG_ADD_TO_BLACK_LIST) {
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Block", "", 0);
                            if (mPresenterRelationImpl != null) {
                                mPresenterRelationImpl.blockBlack(mTargetId);
                            }
                        } else if (mDialogType == DIALOG_DELETE_CONTACT) {
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Deletecontact", "", 0);
                            if (mPresenterRelationImpl != null) {
                                mPresenterRelationImpl.deleteUser(mTargetId);
                            }
                            // Deleting also removes the merged-contact link when the model is
                            // loaded.
                            if (mContactModel != null) {
                                mPresenter.requestDeleteFromContact(mContactModel.getLongUserId(), new JSONArray(
                                        Collections.singletonList(getAliId())).toJSONString());
                            }
                        }
                    }
                }
            }
        });
        dialog.show();
        return;
    }

    /**
     * Public entry for the host's block menu item. It goes through the same label routing as the
     * bottom menu.
     */
    public void doBlock() {
        onMenuSelected(getString(R.string.messenger_businesscard_block));
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "block", 0, new Pair("loginId", mTargetId));
    }

    /**
     * Public entry for unblock. It routes to opRemoveBlockList by label.
     */
    public void doUnblock() {
        onMenuSelected(getString(R.string.messenger_businesscard_tips_blockedlist));
    }

    /**
     * Public entry for delete. It opens the delete confirmation via onMenuSelected.
     */
    public void doDelete() {
        onMenuSelected(getString(R.string.messenger_businesscard_delete));
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "delete", 0, new Pair("loginId", mTargetId));
    }

    public void trackOnMenuOpen() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "more", "", 0);
    }

    /**
     * Dispatch by localized label. Block and delete set mDialogType and open the confirm dialog. A
     * confirm label runs the stored action directly, and the blocked-list label unblocks.
     */
    private void onMenuSelected(String alias) {
        if (getString(R.string.messenger_businesscard_block).equals(alias)) {
            List<String> items = new ArrayList<String>();
            List<Integer> styles = new ArrayList<Integer>();
            List<Boolean> isboldStyles = new ArrayList<Boolean>();
            items.add(getString(R.string.messenger_businesscard_tips_addblockedlist));
            items.add(getString(R.string.messenger_businesscard_tips_confirm));
            styles.add(R.style.dialog_bottom_menu_grey);
            styles.add(R.style.dialog_bottom_menu_red);
            isboldStyles.add(true);
            isboldStyles.add(false);
            mDialogType = DIALOG_ADD_TO_BLACK_LIST;
            showDialogConfirm(null, getString(R.string.messenger_businesscard_tips_addblockedlist));
        }else if (getString(R.string.messenger_businesscard_tips_confirm).equals(alias)) {
            if (checkIfLoggedIn()) {
                if (mDialogType == DIALOG_ADD_TO_BLACK_LIST) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Block", "", 0);
                    if (mPresenterRelationImpl != null) {
                        mPresenterRelationImpl.blockBlack(mTargetId);
                    }
                } else if (mDialogType == DIALOG_DELETE_CONTACT) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Deletecontact", "", 0);
                    if (mPresenterRelationImpl != null) {
                        mPresenterRelationImpl.deleteUser(mTargetId);
                    }
                    if (mContactModel != null) {
                        mPresenter.requestDeleteFromContact(mContactModel.getLongUserId(),
                                new JSONArray(Collections.singletonList(getAliId())).toJSONString());
                    }
                }
            }

        }else if (getString(R.string.messenger_businesscard_tips_blockedlist).equals(alias)) {
            opRemoveBlockList();
        } else if (getString(R.string.messenger_businesscard_delete).equals(alias)) {
            List<String> items = new ArrayList<String>();
            List<Integer> styles = new ArrayList<Integer>();
            List<Boolean> isboldStyles = new ArrayList<Boolean>();
            items.add(getString(R.string.messenger_businesscard_tips_deletenotice));
            items.add(getString(R.string.messenger_businesscard_tips_confirm));
            styles.add(R.style.dialog_bottom_menu_grey);
            styles.add(R.style.dialog_bottom_menu_red);
            isboldStyles.add(true);
            isboldStyles.add(false);
            mDialogType = DIALOG_DELETE_CONTACT;
            showDialogConfirm(null, getString(R.string.messenger_businesscard_tips_deletenotice));
        }
    }

    /**
     * Looks up the IM user by the prefix and the user id taken from mTargetId. The result may be a
     * cached entry that loadContactProfile refreshes.
     */
    private ImUser getImUser4ShortUserId(){
        return ImContext.getInstance().getImService().getUser(ImUtils.getPrefixFromLongUserId(mTargetId), ImUtils.getUserIdByConversationId(mTargetId));
    }

    /**
     * Asks before calling. A positive click opens the dialer with a tel: URI, and only if an
     * activity can handle it, so a device with no dialer does nothing.
     */
    private void showCommonCallDialog(final String mobileNo) {
        DialogConfirm dialog = new DialogConfirm(getActivity());
        dialog.setTextContent(getString(R.string.alicall_businesscard_chargedcall));
        dialog.setCancelLabel(getString(R.string.alicall_businesscard_chargecallno));
        dialog.setConfirmLabel(getString(R.string.alicall_businesscard_chargedcallyes));
        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent_phone = new Intent(Intent.ACTION_DIAL);
                    intent_phone.setData(Uri.parse("tel:" + mobileNo));
                    if (getActivity() != null && intent_phone.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent_phone);
                    }
                }
            }
        });
        dialog.show();
        return;
    }

    /**
     * Loads the contact model and the relation account info off the main thread, and saves the
     * contact for business-friends use.
     */
    class ProfileAsyncTask extends AsyncTask<String, Void, ContactInfo> {

        private ProfileAsyncTask() {
        }

        @Override
        protected ContactInfo doInBackground(String... strings) {
            ContactInfo contactInfo = null;
            // mContactModel is assigned here on the background thread, before onPostExecute
            // renders it.
            mContactModel = mPresenter.queryContactModelByLongId(mTargetId);
            if (null != strings && strings.length > 0) {
                String accountId = strings[0];
                try {
                    contactInfo = MemberInterface.getInstance().getAccountInfoByRelation(accountId);
                    BizBusinessFriends.getInstance().saveContactFromBusinessCard(contactInfo);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return contactInfo;
        }

        @Override
        protected void onPostExecute(ContactInfo contactInfo) {
            super.onPostExecute(contactInfo);
            // Results are dropped if the host is no longer usable. Only a non-null profile
            // replaces mContactInfo and triggers a render.
            if (isActivityAvaiable()) {
                onRequestNetFinished();
                if (null != contactInfo) {
                    mContactInfo = contactInfo;
                    dealInfoAndData(mContactInfo, mContactData);
                }
            }
            return;
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily once and reused for every tracking call on this page.
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("Businesscard");
        }
        return mPageTrackInfo;
    }

    /**
     * Sends the card request. Any exception is logged and the result is false, so no toast or
     * reload follows.
     */
    class VercifyAsyncTask extends AsyncTask<String, Void, Boolean> {

        private VercifyAsyncTask() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean flag = false;
            if (null != strings && strings.length > 0) {
                String bizId = strings[0];
                try {
                    flag = BizChat.getInstance().requestBusinessCard(bizId, mAccountId);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Only a true result shows the toast and reloads the card, so the privacy label can
            // switch to waiting.
            if (isActivityAvaiable() && aBoolean) {
                showToastMessage(R.string.hermes_business_card_send_ok, Toast.LENGTH_SHORT);
                requestOnlineAccount();
            }
        }
    }

    /**
     * 自己发给别人的信息
     */
    class PrivateAsyncTask extends AsyncTask<String, Void, Boolean> {

        private PrivateAsyncTask() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean flag = false;
            try {
                flag = BizChat.getInstance().getAccountPrivacyInfo(mSendTagetId).getCanViewActionData().b2a;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean actionData) {
            super.onPostExecute(actionData);
            // A true result only unlocks the 90-day row. A false result leaves the locked state
            // set by updatePrivacyInfo.
            if (actionData) {
                m90ActionBCIV.setClickable(true);
                m90ActionBCIV.setIcon(R.drawable.ic_more_black);
                m90ActionBCIV.setIconOnClickListener(null);
            }
        }
    }

    /**
     * Skipped for existing friends. It requires an IM login before asking the relation presenter
     * to add the target.
     */
    public void opAddContact() {
        if (mIsFriend) {
            return;
        }
        if (checkIfLoggedIn()) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Addcontact", "", 0);
            if (mPresenterRelationImpl != null) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "addfriends", 0, new Pair("loginId", mTargetId));
                mPresenterRelationImpl.addFriend(mTargetId);
            }
        }
    }

    /**
     * Needs an IM login, then asks the relation presenter to unblock the target.
     */
    public void opRemoveBlockList() {
        if (checkIfLoggedIn()) {
            if (mPresenterRelationImpl != null) {
                mPresenterRelationImpl.unblockBlack(mTargetId);
            }
        }
    }

    /**
     * Opens the login page and returns false when IM is not logged in. Callers stop their action
     * on false.
     */
    private boolean checkIfLoggedIn() {
        if (!ImContext.getInstance().isLogin()) {
            AliSourcingHermesRouteImpl.getInstance().startLoginActivity(getActivity(), false);
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide image is requested on every resume.
        displayGuide("asset://guide_business_guide.jpg");
        // Reloads once after returning from the owner's profile editor, then clears the flag so
        // later resumes don't reload.
        if (isClickSellerEdit) {
            isClickSellerEdit = false;
            requestOnlineAccount();
        }
    }
    /**
     * Adding a friend also counts as merging. The model is updated, the stores are saved, a merge
     * broadcast is sent and a toast shown. The final mIsFriend value comes from initRelationShip's
     * scan, not from the assignment just before it.
     */
    @Override
    public void addFriendSuccess() {
        if (isActivityAvaiable()) {
            if (mContactModel != null) {
                mContactModel.setOpenImFriends(true);
                //添加为好友被默认为合并为好友
                mContactModel.setMergedToContact(true);
            }
            BizBusinessFriends.getInstance().updateAtmContact();

            BizBusinessFriends.getInstance().saveImUsers(mContactModel);
            onRequestMergeToContact();
            showToastMessage(getString(R.string.ascmi_friends_already), Toast.LENGTH_LONG);
            mIsFriend = true;
            initRelationShip();
        }
    }

    /**
     * Clears the open-IM-friend flag and mIsFriend. The merged state is handled by
     * onRequestDeleteFromContact.
     */
    @Override
    public void delUserSuccess() {
        if (isActivityAvaiable()) {
            if (mContactModel != null) {
                mContactModel.setOpenImFriends(false);
            }
            mIsFriend = false;
            showToastMessage(R.string.im_pro_delete_contact_success, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Only a toast. The card itself is not re-rendered after blocking.
     */
    @Override
    public void blockUserSuccess() {
        if (isActivityAvaiable()) {
            showToastMessage(R.string.messenger_chatlist_block, Toast.LENGTH_LONG);
        }
        return;
    }

    @Override
    public void unblockSuccess() {
        if (isActivityAvaiable()) {
            showToastMessage(R.string.messenger_chat_notice_unblocksucess, Toast.LENGTH_LONG);
        }
        return;
    }

    @Override
    public void showToast(String msg) {
        showToastMessage(msg, Toast.LENGTH_SHORT);
        return;
    }

    @Override
    public void showToast(int resId) {
        showToastMessage(getString(resId), Toast.LENGTH_SHORT);
        return;
    }

    /**
     * Tears down in order: both presenters, then the connection listener, then the block dialog,
     * and only then the base fragment.
     */
    @Override
    public void onDestroy() {
        if (mPresenterRelationImpl != null) {
            mPresenterRelationImpl.onDestroy();
            mPresenterRelationImpl = null;
        }
        if (mPresenter != null) {
            mPresenter.onViewerDestroy();
        }
        ImContext.getInstance().getImService().unregisterConnectionListener(this);
        if (mDialogConfirm != null) {
            mDialogConfirm.dismiss();
        }
        super.onDestroy();
    }

    private boolean mIsFriend;

    /**
     * Linear scan of all person contacts, comparing each id with the user id taken from mTargetId.
     * An empty or null list leaves mIsFriend false.
     */
    private void initRelationShip() {
        mIsFriend = false;
        List<ImUser> list = ImContext.getInstance().getContactsService().listAll(ImUser.UserType._TYPE_PERSON, null);
        if(list == null || list.size() <= 0) {
            return;

        }
        for (ImUser user : list) {
            if (TextUtils.equals(user.getId(), ImUtils.getUserIdByConversationId(mTargetId))) {
                mIsFriend = true;
                return;
            }
        }

        return;
    }

    /**
     * Passes the model to the notes screen. Only a RESULT_OK return reloads the card. Without a
     * host activity, nothing is opened.
     */
    public void startNotesInformationActivity(ContactModel model) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, NotesInformationActivity.class);
            intent.putExtra("INTENT_RECEIVE_CONTACT_MODEL", model);
            startActivityForResult(intent, REQUEST_CODE_NOTES_INFORMATION);
        }
    }
}
