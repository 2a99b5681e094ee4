/*
 * Shows one contact's business card tab: a company row, a location row, a TT account row, a lock
 * or unlock verification label, and rows for email, telephone, mobile, fax and address whose
 * values are either shown or replaced by a hidden placeholder. The parent fragment supplies state
 * through setCallback, setContactInfo and setIsSelf, and newInstance arguments are read back in
 * onCreate. onCreateView binds and titles the views, then sets mIsViewInited; the view work in
 * updateContactInfo is skipped until then. Masking depends on mIsSelf, the send-mode flags, the
 * card-visible state, per-field status flags and whether this is the buyer app. Tapping the verify
 * link signs the user in if needed and then sends a card request on the network queue.
 */
package com.alibaba.hermes.im.profile.fragment;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.model.PrivacyContent;
import com.alibaba.hermes.im.profile.ui.BusinessCardTTItemView;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.util.AliIdToLoginIdUtil;
import com.alibaba.hermes.im.view.BusinessCardItemView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.pojo.ImContactInfo;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.util.ImUtils;

public class FragmentBusinessProfile extends ParentBaseFragment implements View.OnClickListener {

    private static final String BUNDLE_KEY_TARGET_ALI_ID = "targetAliId";

    private static final String BUNDLE_KEY_TARGET_LOGIN_ID = "targetLoginId";

    private static final String BUNDLE_KEY_CHAT_TOKEN = "chatToken";

    /**
     * Argument key for send mode; onCreate reads it into mIsSendCard and defaults to false.
     */
    private static final String _NAME_BUSSNESS_CARD_SEND = "_name_business_card_send";

    /**
     * Argument key for whether a send passed verification; onCreate reads it into mIsVercifySend.
     */
    private static final String _NAME_BUSSNESS_CARD_SEND_VER = "_name_business_card_send_ver";

    /**
     * Set by the parent through setContactInfo and may still be null. Every use checks it first,
     * so a null value only disables the company jump, the TT page and the open or pending label
     * states.
     */
    private ContactInfo mContactInfo;

    private LinearLayout mAliLayouLL;

    private BusinessCardItemView mCompBCIV;

    private BusinessCardItemView mLocationBCIV;

    private BusinessCardItemView mLocalTimeBCIV;

    private BusinessCardTTItemView mTTInfoBCIV;

    private RelativeLayout mVercifyLabelLL;

    private TextView mVercifyLabelLineTV;

    private ImageView mVercifyLabelIV;

    private TextView mVercifyLabelTV;

    private TextView mVercifyLaeblClickTV;

    private BusinessCardItemView mEmailBCIV;

    private BusinessCardItemView mTelBCIV;

    private BusinessCardItemView mMobileBCIV;

    private BusinessCardItemView mFaxBCIV;

    private BusinessCardItemView mAddressBCIV;

    /**
     * Must be set through setCallback before an activity result arrives or a card request
     * succeeds, since both call it without a null check.
     */
    private ImBusinessProfileMainFragment mMainFragment;

    private String mTargetAliId;

    /**
     * May be empty at creation. verifyContacts then resolves it from mTargetAliId and stores it
     * here, so later requests reuse it.
     */
    @Deprecated
    private String mTargetLoginId;

    private String mChatToken;

    private boolean mIsSelf;

    private boolean mIsSendCard = false;

    private boolean mIsVercifySend = false;

    /**
     * Rebuilt on each updatePrivacyInfo call with non-null data. A null call leaves the earlier
     * value, or null if nothing was ever set.
     */
    private PrivacyContent mPrivacyContent = null;

    private View rootView;

    /**
     * Becomes true only at the end of initBindView. The update methods check it so they never
     * touch unbound views.
     */
    private boolean mIsViewInited = false;


    public void setCallback(ImBusinessProfileMainFragment callback) {
        mMainFragment = callback;
    }

    public void setContactInfo(ContactInfo contactInfo) {
        mContactInfo = contactInfo;
    }

    public void setIsSelf(boolean isSelf) {
        mIsSelf = isSelf;
    }

    /**
     * @param mobile        电话号码字符串
     * @param showPrivacy   是否有权限显示电话号码
     */
    private void dealMobileView(BusinessCardItemView view, String mobile, boolean showPrivacy) {
        // Reset first because an earlier call may have left the row clickable with a call
        // listener.
        view.setClickable(false);
        if (!TextUtils.isEmpty(mobile)) {
            view.setContent(mobile);
            view.setVisibility(View.VISIBLE);
            // When the user views their own card outside send mode, the number is shown in grey
            // with no icon and no tap action.
            if (mIsSelf && !mIsSendCard) {    // 自己看自己
                view.hideIcon();
                view.setContentColor(R.color.color_value_9);
            } else if (mIsSendCard && !mIsVercifySend || !showPrivacy) {  // 用户没有权限查看相关信息
                view.setContentColor(R.color.color_value_9);
                view.setContent(getString(R.string.hermes_business_card_hidden));
                view.hideIcon();
            } else {
                view.setClickable(true);
                view.displayIcon();
                // In verified send mode the number stays blue and tappable, but the phone icon is
                // hidden.
                if (mIsSendCard && mIsVercifySend) {
                    view.hideIcon();
                }
                view.setContentColor(R.color.color_free_call_blue);
                // Dashes from the composed number are dropped before dialing, so "+1-20-5550100"
                // becomes "+1205550100".
                final String phone = mobile.replace("-","");
                view.setOnClickListener(v -> showCommonCallDialog(phone));
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     *
     * @param tel   电话号码字符串
     * @param phoneNumberStatus  电话号码查看权限
     * @param cardVisibleState  名片查看权限
     */
    private void dealTelView(BusinessCardItemView view, String tel, boolean phoneNumberStatus, boolean cardVisibleState) {
        // As with the mobile row, clickability is cleared first so a stale listener cannot stay
        // active when the number is masked.
        view.setClickable(false);
        if (!TextUtils.isEmpty(tel)) {
            view.setContent(tel);
            view.setVisibility(View.VISIBLE);
            if (mIsSelf && !mIsSendCard) {    // 自己看自己
                view.hideIcon();
                view.setContentColor(R.color.color_value_9);
            } else if ((!ImUtils.buyerApp()
                    && ((mIsSendCard && !mIsVercifySend) || !cardVisibleState))    // (卖家)用户没有权限查看详细信息
                    || (!cardVisibleState && !phoneNumberStatus)) {
                view.setContentColor(R.color.color_value_9);
                view.setContent(getString(R.string.hermes_business_card_hidden));
                view.hideIcon();
            } else {
                view.setClickable(true);
                view.displayIcon();
                if (mIsSendCard && mIsVercifySend) {
                    view.hideIcon();
                }
                view.setContentColor(R.color.color_free_call_blue);
                final String phone = tel.replace("-","");
                view.setOnClickListener(v -> showCommonCallDialog(phone));
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void updateCompanyInfo(ImContactInfo imContactInfo, ImUser openImUser) {
        // Data passed before the views exist is dropped here, not kept. The caller must call again
        // after onCreateView.
        if (!mIsViewInited) {
            return;
        }
        String companyName = null;
        String location = null;
        String localTime = null;

        if (imContactInfo != null) {
            if (!TextUtils.isEmpty(imContactInfo.companyName)) {
                companyName = imContactInfo.companyName;
            } else {
                companyName = "";
            }
            // Falls back to the IM user's profile only when the contact data has no company name.
            // With null contact data the name stays null and the row is left blank.
            if (TextUtils.isEmpty(companyName) && openImUser != null) {  // 没有公司名时，用 im 用户资料中的补充
                companyName = openImUser.getUserProfile().getCompanyName();
            }
            if (!TextUtils.isEmpty(imContactInfo.companyAddress)) {
                // Location joins address, city, province and country with single spaces, skipping
                // empty parts. Address "1 Main St", city "Springfield" and country "US" give "1
                // Main St Springfield US". With an empty address the result starts with a space.
                location = "" + imContactInfo.companyAddress;
            } else {
                location = "";
            }
            if(!TextUtils.isEmpty(imContactInfo.companyAddressCity)){
                location += " " + imContactInfo.companyAddressCity;
            }
            if(!TextUtils.isEmpty(imContactInfo.companyAddressProvince)){
                location += " " + imContactInfo.companyAddressProvince;
            }
            if(!TextUtils.isEmpty(imContactInfo.companyAddressCountry)){
                location += " " + imContactInfo.companyAddressCountry;
            }
        }

        if(!TextUtils.isEmpty(location)){
            mLocationBCIV.setVisibility(View.VISIBLE);
            mLocationBCIV.setContent(location);
        }
        else{
            mLocationBCIV.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(localTime)){
            mLocalTimeBCIV.setVisibility(View.VISIBLE);
            mLocalTimeBCIV.setContent(localTime);
        }else{
            mLocalTimeBCIV.setVisibility(View.GONE);
        }


        if (TextUtils.isEmpty(companyName)) {
            mCompBCIV.setContent("");
        } else {
            // Trimmed so leading or trailing spaces from either source do not show.
            mCompBCIV.setContent(companyName.trim());
        }
        mCompBCIV.hideOtherLine();
        // The row gets its arrow and tap only for an enabled company with a positive id. onClick
        // then checks mContactInfo, not this data, before jumping.
        if (imContactInfo != null && imContactInfo.companyId > 0 && imContactInfo.isCompanyEnabled) {
            mCompBCIV.setClickable(true);
            mCompBCIV.displayIcon();
        } else {
            mCompBCIV.setClickable(false);
            mCompBCIV.hideIcon();
        }

    }

    private void updatePrivacyInfo(ImContactInfo imContactInfo) {
        boolean showPrivacy = false;
        String tel = null;
        if (imContactInfo != null) {
            // The telephone is composed as +country-area-number, so country "1", area "20" and
            // number "5550100" give "+1-20-5550100". An empty number leaves tel null, even if area
            // or country is set.
            if (!TextUtils.isEmpty(imContactInfo.phoneNumber)) {
                tel = imContactInfo.phoneNumber;
                if (!TextUtils.isEmpty(imContactInfo.phoneArea)) {
                    tel = imContactInfo.phoneArea + "-" + tel;
                }
                if (!TextUtils.isEmpty(imContactInfo.phoneCountry)) {
                    tel = "+" + imContactInfo.phoneCountry + "-" + tel;
                }
            }

            mPrivacyContent = new PrivacyContent();
            mPrivacyContent.email = imContactInfo.email;
            mPrivacyContent.tel = tel;
            mPrivacyContent.fax = imContactInfo.fax;
            mPrivacyContent.zipcode = imContactInfo.zipCode;
            mPrivacyContent.address = imContactInfo.bvAddress;
            mPrivacyContent.bvAddressStatus = imContactInfo.bvAddressStatus;
            mPrivacyContent.phoneNumberStatus = imContactInfo.phoneNumberStatus;
            mPrivacyContent.emailStatus = imContactInfo.emailStatus;
            // The mobile gets the same country prefix only when both parts exist. When the country
            // is set but the mobile is empty, the field keeps the default from the new
            // PrivacyContent.
            if (TextUtils.isEmpty(imContactInfo.phoneCountry)) {
                mPrivacyContent.mobile = imContactInfo.mobileNo;
            } else if (!TextUtils.isEmpty(imContactInfo.mobileNo)){
                mPrivacyContent.mobile = "+" + imContactInfo.phoneCountry + "-" + imContactInfo.mobileNo;
            }
            mPrivacyContent.setBehaivorData(imContactInfo.userActionData);
            mPrivacyContent.setMoreContactsData(imContactInfo.moreContactList);
            // showPrivacy stays false when no contact data was given, so every field counts as
            // restricted.
            showPrivacy = imContactInfo.cardVisibleState;
        }

        // Placed after mPrivacyContent is built, so data that arrives before the views exist is
        // still stored, even though nothing is drawn.
        if (!mIsViewInited) {
            return;
        }

        // The label line appears only when isShowPrivacyContent finds at least one field that
        // would be masked.
        if (isShowPrivacyContent(showPrivacy)) {
            mVercifyLabelLineTV.setVisibility(View.VISIBLE);
            mVercifyLabelLL.setVisibility(View.VISIBLE);
            if (mIsSendCard) {  // 发送资料
                mVercifyLaeblClickTV.setVisibility(View.GONE);
                if (mIsVercifySend) {  // 验证通过
                    mVercifyLabelIV.setImageResource(R.drawable.ic_business_card_unlock);
                    mVercifyLabelTV.setText(getString(R.string.hermes_business_card_send_private_open));
                } else {    //验证失败
                    mVercifyLabelIV.setImageResource(R.drawable.ic_business_card_lock);
                    mVercifyLabelTV.setText(getString(R.string.hermes_business_card_send_private_close));
                }
            } else if (mIsSelf) {   // 自己查看自己
                mVercifyLabelIV.setImageResource(R.drawable.ic_business_card_unlock);
                mVercifyLabelTV.setText(getString(R.string.hermes_business_card_self_private_self));
                mVercifyLaeblClickTV.setVisibility(View.GONE);
            } else {    //其他
                // The fully open state uses mContactInfo's card-visible flag rather than the data
                // passed in, and also needs all three status flags true.
                if (mContactInfo != null && mContactInfo.cardVisibleState
                        && mPrivacyContent.bvAddressStatus && mPrivacyContent.phoneNumberStatus && mPrivacyContent.emailStatus) {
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
                    // The only state that offers the request link, which leads to
                    // requestOnlineVercify through onClick.
                    mVercifyLaeblClickTV.setVisibility(View.VISIBLE);
                }

            }
        } else {
            mVercifyLabelLineTV.setVisibility(View.GONE);
        }


        if (mPrivacyContent == null) {  //没有隐私信息
            mTelBCIV.setVisibility(View.GONE);
            mMobileBCIV.setVisibility(View.GONE);
            mEmailBCIV.setVisibility(View.GONE);
            mFaxBCIV.setVisibility(View.GONE);
            mAddressBCIV.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(mPrivacyContent.address)) {
                mAddressBCIV.setVisibility(View.GONE);
            } else {
                mAddressBCIV.setVisibility(View.VISIBLE);
                // Same masking rule as the telephone row, but with the address status flag.
                if ((!ImUtils.buyerApp()
                        && ((mIsSendCard && !mIsVercifySend) || !showPrivacy))  // 用户没有权限查看相关信息
                        || (!showPrivacy && !mPrivacyContent.bvAddressStatus)) {
                    mAddressBCIV.setContent(getString(R.string.hermes_business_card_hidden));
                } else {
                    mAddressBCIV.setContent(mPrivacyContent.address);
                }
            }
            if (TextUtils.isEmpty(mPrivacyContent.email)) {
                mEmailBCIV.setVisibility(View.GONE);
            } else {
                mEmailBCIV.setVisibility(View.VISIBLE);
                if ((!ImUtils.buyerApp()
                        && ((mIsSendCard && !mIsVercifySend) || !showPrivacy))  // 用户没有权限查看相关信息
                        || (!showPrivacy && !mPrivacyContent.emailStatus)) {
                    mEmailBCIV.setContent(getString(R.string.hermes_business_card_hidden));
                } else {
                    mEmailBCIV.setContent(mPrivacyContent.email);
                }
            }

            if (TextUtils.isEmpty(mPrivacyContent.fax)) {
                mFaxBCIV.setVisibility(View.GONE);
            } else {
                mFaxBCIV.setVisibility(View.VISIBLE);
                // Fax has no status flag or buyer-app exception, so it is masked in unverified
                // send mode or whenever the card is hidden.
                if ((mIsSendCard && !mIsVercifySend) || !showPrivacy) {  // 用户没有权限查看相关信息
                    mFaxBCIV.setContent(getString(R.string.hermes_business_card_hidden));
                } else {
                    mFaxBCIV.setContent(mPrivacyContent.fax);
                }
            }

            // The telephone can be unmasked in the buyer app by its own status flag, while the
            // mobile depends only on card visibility.
            dealTelView(mTelBCIV, mPrivacyContent.tel, mPrivacyContent.phoneNumberStatus, showPrivacy);
            dealMobileView(mMobileBCIV, mPrivacyContent.mobile, showPrivacy);
        }
    }

    private void updateTTInfo(ContactInfo info) {
        if (!mIsViewInited) {
            return;
        }
        // Shown only when the contact supports a TT account and the A/B bucket for this experiment
        // returns "test". Any other bucket hides the row.
        if (info!= null && info.isSupportTTAccount && "test".equals(ABTestInterface.getDp().getBucket("im_securitywarn_profile_recommend"))) {
            mTTInfoBCIV.setVisibility(View.VISIBLE);
            mTTInfoBCIV.setTTNumber(info.ttAccount);
        } else {
            mTTInfoBCIV.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when at least one field would be masked. For example, in the buyer app with the
     * card visible and not in send mode, none of the checks match and it returns false.
     */
    private boolean isShowPrivacyContent(boolean showPrivacy) {
        if (mPrivacyContent == null) {
            return false;
        }
        // Fax and mobile are masked under this condition alone, so either one, if present, is
        // enough.
        if (((mIsSendCard && !mIsVercifySend) || !showPrivacy)) {
            if (!TextUtils.isEmpty(mPrivacyContent.fax)) {
                return true;
            }
            if (!TextUtils.isEmpty(mPrivacyContent.mobile)) {
                return true;
            }
        }

        // Outside the buyer app, any restricted state returns true here even with no address. In
        // the buyer app it needs an address, a hidden card and a closed address status.
        if(((!ImUtils.buyerApp()) && ((mIsSendCard && !mIsVercifySend) || !showPrivacy))
                || (!TextUtils.isEmpty(mPrivacyContent.address) && !showPrivacy && !mPrivacyContent.bvAddressStatus)) {
            return true;
        }

        // Same rule as the address check, applied to email and its status flag.
        if(((!ImUtils.buyerApp()) && ((mIsSendCard && !mIsVercifySend) || !showPrivacy))
                || (!TextUtils.isEmpty(mPrivacyContent.email) && !showPrivacy && !mPrivacyContent.emailStatus)) {
            return true;
        }

        // Same rule for the telephone and its phone status flag.
        if(((!ImUtils.buyerApp()) && ((mIsSendCard && !mIsVercifySend) || !showPrivacy))
                || (!TextUtils.isEmpty(mPrivacyContent.tel) && !showPrivacy && !mPrivacyContent.phoneNumberStatus)) {
            return true;
        }

        return false;
    }


    /**
     * Needs rootView to be inflated, so it is called only from onCreateView.
     */
    private void initBindView() {
        mCompBCIV = bindBCIV(R.id.business_card_comporation_bciv);
        mLocationBCIV = bindBCIV(R.id.business_card_location_bciv);
        mLocalTimeBCIV = bindBCIV(R.id.business_card_local_time_bciv);
        mTTInfoBCIV = rootView.findViewById(R.id.business_card_tt_item_bciv);
        mVercifyLabelLineTV = bindTV(R.id.business_card_competence_line);
        mVercifyLabelLL = rootView.findViewById(R.id.business_card_competence_rl);
        mVercifyLabelIV = rootView.findViewById(R.id.business_card_cercity_icon_iv);
        mVercifyLabelTV = bindTV(R.id.business_card_vertify_label_tv);
        mVercifyLaeblClickTV = bindTV(R.id.business_card_vertify_label_click_tv);
        mEmailBCIV = bindBCIV(R.id.business_card_email_bciv);
        mTelBCIV = bindBCIV(R.id.business_card_tel_bciv);
        mMobileBCIV = bindBCIV(R.id.business_card_mobile_bciv);
        mFaxBCIV = bindBCIV(R.id.business_card_fax_bciv);
        mAddressBCIV = bindBCIV(R.id.business_card_address_bciv);
        mAliLayouLL = rootView.findViewById(R.id.business_card_ali_ll);

        // These three views share this fragment's onClick, which tells them apart by view id.
        mCompBCIV.setOnClickListener(this);
        mVercifyLaeblClickTV.setOnClickListener(this);
        mTTInfoBCIV.setOnClickListener(this);

        // Set last, so the update methods run only once every view reference is assigned.
        mIsViewInited = true;
    }

    private void initData() {
        mCompBCIV.setTilte(getString(R.string.hermes_business_card_company));

        mLocationBCIV.hideIcon();
        mLocationBCIV.setClickable(false);
        mLocationBCIV.setTilte(getString(R.string.messenger_businesscard_location));

        mLocalTimeBCIV.hideIcon();
        mLocalTimeBCIV.setClickable(false);
        mLocalTimeBCIV.setTilte(getString(R.string.messenger_businesscard_localtime));

        mEmailBCIV.setTilte(getString(R.string.hermes_business_card_email));
        mEmailBCIV.hideIcon();
        mEmailBCIV.setClickable(false);

        mTelBCIV.setTilte(getString(R.string.hermes_business_card_telephone));
        // Telephone and mobile get the phone icon here but start hidden. The deal methods show it
        // only for tappable numbers.
        mTelBCIV.setIcon(R.drawable.ic_business_card_phone);
        mTelBCIV.hideIcon();

        mMobileBCIV.setTilte(getString(R.string.hermes_business_card_mobile));
        mMobileBCIV.setIcon(R.drawable.ic_business_card_phone);
        mMobileBCIV.hideIcon();

        mFaxBCIV.setTilte(getString(R.string.hermes_business_card_fax));
        mFaxBCIV.hideIcon();
        mFaxBCIV.setClickable(false);

        mAddressBCIV.setTilte(getString(R.string.hermes_business_card_address));
        mAddressBCIV.hideIcon();
        mAddressBCIV.setClickable(false);

    }


    private void requestOnlineVercify() {

        if (!isActivityAvaiable()) {
            return;
        }

        MemberInterface accountService = MemberInterface.getInstance();
        if (!accountService.hasAccountLogin()) {
            // Request code 701 starts sign-in. The result goes through onActivityResult to the
            // parent, and no card request is sent from here after sign-in.
            accountService.startMemberSignInPageForResult(getActivity(), 701);
            return;
        }
        verifyContacts();
    }

    /**
     * Requires bound views because it changes mAliLayouLL. For a signed-out user it leaves the
     * layout's visibility unchanged.
     */
    public void requestOnlineAccount() {
        if (!isActivityAvaiable()) {
            return;
        }

        MemberInterface accountService = MemberInterface.getInstance();
        if (!accountService.hasAccountLogin()) {
            return;
        }
        mAliLayouLL.setVisibility(View.VISIBLE);
        mCompBCIV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result, including the sign-in started with request code 701, to the
        // parent fragment, then logs the codes.
        mMainFragment.onActivityResult(requestCode, resultCode, data);
        ImUtils.monitorUT("ImProfileOnActivityResult", new TrackMap("requestCode", requestCode).addMap("resultCode", resultCode));
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.business_card_comporation_bciv) {   // 公司小站
            // The click is tracked even when the company is disabled and no page opens.
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),"Minisite");
            if (mContactInfo != null && mContactInfo.isCompanyEnabled) {
                AliSourcingHermesRouteImpl.jumpToPageCompanyMinisite(getActivity(), mContactInfo.companyId);
            }
        } else if (id == R.id.business_card_vertify_label_click_tv) { // 发送请求
            requestOnlineVercify();
        } else if (id == R.id.business_card_tt_item_bciv) {
            // Builds a web page URL from the contact's ali id as seller, the current account's ali
            // id as buyer, the contact's member sequence and display flags, then opens it through
            // the router.
            if (mContactInfo != null) {
                String currentAccountId = String.valueOf(MemberInterface.getInstance().getCurrentAccountAlid());
                StringBuilder sbUrl = new StringBuilder("https://air.alibaba.com/app/sc-assets/trade-checkout-buyer/pages_payment-options_m.html?");
                sbUrl.append("sellerAliId=").append(mContactInfo.aliId);
                sbUrl.append("&buyerAliId=").append(currentAccountId);
                sbUrl.append("&sellerAccountId=").append(mContactInfo.memberSeq);
                sbUrl.append("&wx_screen_transparent=true");
                sbUrl.append("&wx_no_anim=true");
                sbUrl.append("&wx_navbar_transparent=true");
                Router.getInstance().getRouteApi().jumpPage(getContext(), sbUrl.toString());
            }
        }
    }

    public static FragmentBusinessProfile newInstance(String targetAliId,
                                                      boolean isSendCard, boolean isSendVercify, String chatToken,
                                                      @Deprecated String targetLoginId) {
        // Values go into the arguments Bundle so they can be read back in onCreate when Android
        // recreates the fragment.
        FragmentBusinessProfile result = new FragmentBusinessProfile();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TARGET_ALI_ID, targetAliId);
        bundle.putString(BUNDLE_KEY_CHAT_TOKEN, chatToken);
        bundle.putBoolean(_NAME_BUSSNESS_CARD_SEND, isSendCard);
        bundle.putBoolean(_NAME_BUSSNESS_CARD_SEND_VER, isSendVercify);
        bundle.putString(BUNDLE_KEY_TARGET_LOGIN_ID, targetLoginId);
        result.setArguments(bundle);

        return result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Missing arguments leave the ids null and both send flags false.
        if (args != null) {
            mTargetAliId = args.getString(BUNDLE_KEY_TARGET_ALI_ID);
            mChatToken = args.getString(BUNDLE_KEY_CHAT_TOKEN);
            mIsSendCard = args.getBoolean(_NAME_BUSSNESS_CARD_SEND, false);
            mIsVercifySend = args.getBoolean(_NAME_BUSSNESS_CARD_SEND_VER, false);
            mTargetLoginId = args.getString(BUNDLE_KEY_TARGET_LOGIN_ID);
        }

        // A missing target ali id is only reported to monitoring, with whether a login id exists.
        // Creation continues anyway.
        if (!ImUtils.hasAliId(mTargetAliId)) {
            ImUtils.monitorUT("ImProfileTargetAliIdEmptyV867", new TrackMap("hasTargetLoginId", !TextUtils.isEmpty(mTargetLoginId)));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so layout params come from the layout itself.
        rootView = inflater.inflate(R.layout.tab_profile_in_business_card, null);

        // Order matters: views are bound and flagged, then titled, then shown for signed-in users.
        initBindView();
        initData();
        requestOnlineAccount();

        return rootView;

    }

    /**
     * Public entry for new data. Company, TT and privacy rows update in that order, and only the
     * privacy step keeps data when called before the views exist.
     */
    public void updateContactInfo(ImContactInfo imContactInfo, ImUser openImUser) {
        updateCompanyInfo(imContactInfo, openImUser);
        updateTTInfo(imContactInfo);
        updatePrivacyInfo(imContactInfo);
    }

    private BusinessCardItemView bindBCIV(int id) {
        // The cast assumes each id given here belongs to a BusinessCardItemView in the inflated
        // layout.
        return (BusinessCardItemView) rootView.findViewById(id);
    }

    private TextView bindTV(int id) {
        return rootView.findViewById(id);
    }

    /** Asks for confirmation, then opens the dialer with the given number. **/
    private void showCommonCallDialog(final String phoneNum) {
        ConfirmDialog commonCallDialog = new ConfirmDialog(getActivity());
        commonCallDialog.setTextContent(getString(R.string.alicall_businesscard_chargedcall));
        commonCallDialog.setCancelLabel(getString(R.string.alicall_businesscard_chargecallno));
        commonCallDialog.setConfirmLabel(getString(R.string.alicall_businesscard_chargedcallyes));
        commonCallDialog.setOnDialogClickListener(which -> {
            // Only the positive button dials. Cancel just closes the dialog.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + phoneNum);
                intent.setData(data);
                // The fragment may have been detached while the dialog was open, so there may be
                // no activity.
                if (getActivity() == null) {
                    return;
                }
                // No dialer app resolves the intent on some devices, and the tap is then ignored.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        commonCallDialog.show();
    }

    private void verifyContacts() {
        // The body runs on the network queue, so the blocking id lookup and the request stay off
        // the main thread. The success and error callbacks then update the UI.
        Async.on(this, () -> {
            // Resolved once with a blocking call and stored in the field, so a retry skips the
            // lookup.
            if (TextUtils.isEmpty(mTargetLoginId)) {
                ApiTokenParam apiTokenParam = new ApiTokenParam()
                        .chatToken(mChatToken)
                        .trackFrom(new TrackFrom("FragmentBusinessProfile"));
                mTargetLoginId = AliIdToLoginIdUtil.getLoginIdByAliIdWithIOBlock(mTargetAliId, apiTokenParam);
            }
            return BizChat.getInstance().requestBusinessCard(mTargetLoginId, mTargetLoginId);
        }).success(b -> {
            // A null result counts as failure, just like false.
            if (b != null && b) {
                showToastMessage(R.string.hermes_business_card_send_ok, Toast.LENGTH_SHORT);
                // On success the parent reloads the account, which then refreshes this card's
                // pending state.
                mMainFragment.requestOnlineAccount();
            } else {
                showToastMessage(R.string.common_failed_retry, Toast.LENGTH_SHORT);
            }
            ImUtils.monitorUT("ImProfileVerifyContactsSuccess", new TrackMap("aliId", mTargetAliId).addMap("success", b != null && b));
        }).error(e -> {
            // Errors show the same retry toast as a false result. Only the logged event differs.
            showToastMessage(R.string.common_failed_retry, Toast.LENGTH_SHORT);
            ImUtils.monitorUT("ImProfileVerifyContactsError", new TrackMap("aliId", mTargetAliId).addMap("errorMsg", e.getMessage()));
        }).fire(Queues.obtainNetworkQueue());
    }
}
