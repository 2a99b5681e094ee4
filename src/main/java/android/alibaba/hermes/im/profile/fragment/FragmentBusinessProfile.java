/*
 * Shows one contact's profile inside a business card screen: company, address, local time, and the
 * private contact rows (email, telephone, mobile, fax) under a lock or unlock label. onCreate
 * reads the ids and send flags from the argument bundle. onCreateView inflates the layout, binds
 * the rows, sets their titles and runs requestOnlineAccount. The host fragment set through
 * setCallback later pushes data through updateCompanyInfo and updatePrivacyInfo, which skip view
 * work until binding is done. mIsSendCard, mIsVercifySend, mIsSelf and mContactInfo together
 * decide whether a private row shows its real value or the hidden placeholder.
 */
package android.alibaba.hermes.im.profile.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.model.PrivacyContent;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.view.BusinessCardItemView;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.base.fragment.ParentBaseFragment;
import android.alibaba.track.base.BusinessTrackInterface;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class FragmentBusinessProfile extends ParentBaseFragment implements View.OnClickListener {
    private View rootView;

    private BusinessCardItemView mCompBCIV;
    private BusinessCardItemView mLocationBCIV;
    private BusinessCardItemView mEmailBCIV;
    private BusinessCardItemView mTelBCIV;
    private BusinessCardItemView mMobileBCIV;
    private BusinessCardItemView mFaxBCIV;
    private BusinessCardItemView mLocalTimeBCIV;

    private RelativeLayout mVercifyLabelLL;
    private ImageView mVercifyLabelIV;
    private TextView mVercifyLabelTV;
    private TextView mVercifyLabelLineTV;
    private TextView mVercifyLaeblClickTV;
    private LinearLayout mAliLayouLL;

    private String mTargetId;
    private String mAccountId;
    /**
     * Both flags come from the argument bundle in onCreate and stay fixed afterwards; they gate
     * the label text and whether private values are revealed.
     */
    private boolean mIsSendCard = false;
    private boolean mIsVercifySend = false;
    /**
     * Dereferenced without a null check in verifyContacts and onActivityResult, so setCallback
     * must be called before a card request can succeed or any activity result arrives.
     */
    private FragmentBusinessCard mCallback;
    /**
     * Rebuilt by each updatePrivacyInfo call with a non-null contact and read by the same call; a
     * null contact leaves whatever an earlier call stored.
     */
    PrivacyContent mPrivacyContent = null;
    private boolean mIsSelf;
    private ContactInfo mContactInfo;
    /**
     * Set only at the end of initBindView; both update methods return before touching views while
     * it is false, so a host can call them before onCreateView without a crash.
     */
    private boolean mIsViewInited = false;

    /**
     * Packs every value under the keys that onCreate reads back; the target id and account id must
     * be non-empty or onCreate finishes the host activity.
     */
    public static FragmentBusinessProfile newInstance(String targetId, String sourceId, boolean isSendCard, boolean isVerifySend, String sendTargetId, ImUser user) {
        FragmentBusinessProfile fragment = new FragmentBusinessProfile();
        Bundle bundle = new Bundle();
        bundle.putString("_target_id", targetId);
        bundle.putString("_account_id", sourceId);
        bundle.putString("_send_target_id", sendTargetId);
        bundle.putBoolean("_name_business_card_send", isSendCard);
        bundle.putBoolean("_name_business_card_send_ver", isVerifySend);
        bundle.putParcelable("_im_user_p", user);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The bundle must use the same keys as the other factory, otherwise onCreate sees empty ids
     * and finishes the activity.
     */
    public static FragmentBusinessProfile newInstance(Bundle bundle) {
        FragmentBusinessProfile fragment = new FragmentBusinessProfile();
        fragment.setArguments(bundle);
        return fragment;
    }


    public void setCallback(FragmentBusinessCard mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * Read only by the next updatePrivacyInfo call; setting it does not refresh views already
     * shown.
     */
    public void setIsSelf(boolean mIsSelf) {
        this.mIsSelf = mIsSelf;
    }

    /**
     * Stored for onClick and for the label branches in updatePrivacyInfo, which read this field
     * rather than the contact passed to that method; nothing is redrawn here.
     */
    public void setContactInfo(ContactInfo mContactInfo) {
        this.mContactInfo = mContactInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mTargetId = mBundle.getString("_target_id");
            mAccountId = mBundle.getString("_account_id");
            mIsSendCard = mBundle.getBoolean("_name_business_card_send", false);
            mIsVercifySend = mBundle.getBoolean("_name_business_card_send_ver", false);
        }
        // Missing ids end the host activity, but this method still returns normally, so
        // onCreateView can still run.
        if (TextUtils.isEmpty(mTargetId) || TextUtils.isEmpty(mAccountId)) {
            this.finishActivity();
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, which is why the inflate lint warning is suppressed; layout
        // params from the XML root are not applied against the container.
        rootView = inflater.inflate(R.layout.tab_profile_in_business_card, null);
        initBindView();
        initData();
        requestOnlineAccount();
        return rootView;
    }

    private void initBindView() {
        mCompBCIV = bindBCIV(R.id.business_card_comporation_bciv);
        mLocationBCIV = bindBCIV(R.id.business_card_location_bciv);
        mLocalTimeBCIV = bindBCIV(R.id.business_card_local_time_bciv);

        mVercifyLabelLineTV = bindTV(R.id.business_card_competence_line);
        mVercifyLabelLL = (RelativeLayout) rootView.findViewById(R.id.business_card_competence_rl);
        mVercifyLabelIV = (ImageView) rootView.findViewById(R.id.business_card_cercity_icon_iv);
        mVercifyLabelTV = bindTV(R.id.business_card_vertify_label_tv);
        mVercifyLaeblClickTV = bindTV(R.id.business_card_vertify_label_click_tv);

        mEmailBCIV = bindBCIV(R.id.business_card_email_bciv);
        mTelBCIV = bindBCIV(R.id.business_card_tel_bciv);
        mMobileBCIV = bindBCIV(R.id.business_card_mobile_bciv);
        mFaxBCIV = bindBCIV(R.id.business_card_fax_bciv);
        mAliLayouLL = (LinearLayout) rootView.findViewById(R.id.business_card_ali_ll);
        mCompBCIV.setOnClickListener(this);
        mVercifyLaeblClickTV.setOnClickListener(this);
        // Set last so the update methods only see true once every row field has been assigned.
        mIsViewInited=true;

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
        // The phone icon is stored here and then hidden; dealTelOrMobileView shows it again
        // through displayIcon only when the number can be dialled.
        mTelBCIV.setIcon(R.drawable.ic_business_card_phone);
        mTelBCIV.hideIcon();

        mMobileBCIV.setTilte(getString(R.string.hermes_business_card_mobile));
        mMobileBCIV.setIcon(R.drawable.ic_business_card_phone);
        mMobileBCIV.hideIcon();

        mFaxBCIV.setTilte(getString(R.string.hermes_business_card_fax));
        mFaxBCIV.hideIcon();
        mFaxBCIV.setClickable(false);
    }


    public void setTargetName(String targetName) {
    }

    /**
     * Returns early with no change if the activity is gone or nobody is signed in, leaving the
     * company row and the layout block as the XML sets them.
     */
    public void requestOnlineAccount() {
        if (!isActivityAvaiable()) return;
        MemberInterface memberInterface = MemberInterface.getInstance();
        if (!memberInterface.hasAccountLogin()) return;

        // Both views are shown only when ImUtils.isEnAliIntAccount accepts the target id; any
        // other id hides both.
        if (ImUtils.isEnAliIntAccount(mTargetId)) {
            mAliLayouLL.setVisibility(View.VISIBLE);
            mCompBCIV.setVisibility(View.VISIBLE);
        } else {
            mAliLayouLL.setVisibility(View.GONE);
            mCompBCIV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.business_card_comporation_bciv:
                // The tracking event fires on every tap, even when the company page cannot be
                // opened.
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Minisite");
                // Uses the stored mContactInfo, not the contact last passed to updateCompanyInfo,
                // and checks only isCompanyEnabled here.
                if (mContactInfo != null && mContactInfo.isCompanyEnabled)
                    AliSourcingHermesRouteImpl.jumpToPageCompanyMinisite(getActivity(), mContactInfo.companyId);
                break;
            // Last case, so the missing break has no effect.
            case R.id.business_card_vertify_label_click_tv:
                requestOnlineVercify();
        }
    }

    private void requestOnlineVercify() {
        if (!isActivityAvaiable()) return;
        MemberInterface memberInterface = MemberInterface.getInstance();
        // When nobody is signed in, the sign-in page opens with request code 701 and no card
        // request is sent; the result is passed to the host through onActivityResult, not retried
        // here.
        if (!memberInterface.hasAccountLogin()) {
            memberInterface.startMemberSignInPageForResult(getActivity(), 701);
            return;
        }
        verifyContacts(mAccountId);
    }

    private void verifyContacts(final String accountId) {
        // Runs the request on the network queue; both arguments are mAccountId because the only
        // caller passes that field. A null or false result is dropped silently, and only true
        // shows the toast and asks the host to reload.
        Async.on(this, () -> BizChat.getInstance().requestBusinessCard(accountId, mAccountId)).success(result -> {
            if (result != null && result) {
                showToastMessage(R.string.hermes_business_card_send_ok, 0);
                mCallback.requestOnlineAccount();
            }
        }).fire(Queues.obtainNetworkQueue());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void updateCompanyInfo(ContactInfo contactInfo) {
        if(!mIsViewInited){
            return;
        }
        // Stays null on every path through this method, so the local-time row is hidden by each
        // call.
        String mSignTimeStr = null;
        String mCompanyStr = null;
        String mCompanyAddressStr = null;

        if(contactInfo != null){
            mCompanyStr = !TextUtils.isEmpty(contactInfo.companyName) ?
                    contactInfo.companyName : "";


            // Address parts are joined with single spaces in the order street, city, province,
            // country, skipping empty ones; street "12 Rd", empty city, province "P", country "C"
            // gives "12 Rd P C", while an empty street and city "X" gives " X" with a leading
            // space.
            mCompanyAddressStr = "";

            if(!TextUtils.isEmpty(contactInfo.companyAddress)){
                mCompanyAddressStr += contactInfo.companyAddress;
            }

            if(!TextUtils.isEmpty(contactInfo.companyAddressCity)){
                mCompanyAddressStr = mCompanyAddressStr + " " + contactInfo.companyAddressCity;
            }

            if(!TextUtils.isEmpty(contactInfo.companyAddressProvince)){
                mCompanyAddressStr = mCompanyAddressStr + " " + contactInfo.companyAddressProvince;
            }

            if(!TextUtils.isEmpty(contactInfo.companyAddressCountry)){
                mCompanyAddressStr = mCompanyAddressStr + " " + contactInfo.companyAddressCountry;
            }
        }

        // With a null contact the address string stays null, so the location row is hidden and the
        // company content becomes empty.
        if (!TextUtils.isEmpty(mCompanyAddressStr)) {
            mLocationBCIV.setVisibility(View.VISIBLE);
            mLocationBCIV.setContent(mCompanyAddressStr);
        } else {
            mLocationBCIV.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mSignTimeStr)) {
            mLocalTimeBCIV.setVisibility(View.VISIBLE);
            mLocalTimeBCIV.setContent(mSignTimeStr);
        } else {
            mLocalTimeBCIV.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(mCompanyStr)) {
            mCompBCIV.setContent("");
        } else {
            mCompBCIV.setContent(mCompanyStr.trim());
        }
        mCompBCIV.hideOtherLine();
        // The row becomes clickable with its icon only when the company id is positive and
        // enabled; onClick repeats only the enabled check, against mContactInfo.
        if (contactInfo != null && contactInfo.companyId > 0 && contactInfo.isCompanyEnabled) {
            mCompBCIV.setClickable(true);
            mCompBCIV.displayIcon();
        } else {
            mCompBCIV.setClickable(false);
            mCompBCIV.hideIcon();
        }
    }

    /**
     * Builds mPrivacyContent before the view check, so the data is kept even if views are not
     * bound yet.
     */
    public void updatePrivacyInfo(ContactInfo contactInfo) {
        boolean cardVisibleState = false;
        if (contactInfo != null) {
            String telContent = null;
            // The telephone needs a number; area and country are added only around it, so number
            // "1234567", area "571", country "86" gives "+86-571-1234567", and an area with no
            // number leaves tel null.
            if (!TextUtils.isEmpty(contactInfo.phoneNumber)) {
                telContent = contactInfo.phoneNumber;
                if (!TextUtils.isEmpty(contactInfo.phoneArea))
                    telContent = contactInfo.phoneArea + "-" + telContent;
                if (!TextUtils.isEmpty(contactInfo.phoneCountry))
                    telContent = "+" + contactInfo.phoneCountry + "-" + telContent;
            }
            mPrivacyContent = new PrivacyContent();
            mPrivacyContent.email = contactInfo.email;
            mPrivacyContent.tel = telContent;
            mPrivacyContent.fax = contactInfo.fax;
            mPrivacyContent.zipcode = contactInfo.zipCode;
            // Mobile uses the same country prefix as the telephone: country "1" with mobile
            // "5550100" gives "+1-5550100"; with a country set and no mobile number the field is
            // not assigned.
            if (TextUtils.isEmpty(contactInfo.phoneCountry))
                mPrivacyContent.mobile = contactInfo.mobileNo;
            else{
                if(!TextUtils.isEmpty(contactInfo.mobileNo))
                    mPrivacyContent.mobile = "+"+contactInfo.phoneCountry + "-" + contactInfo.mobileNo;
            }
            mPrivacyContent.setBehaivorData(contactInfo.userActionData);
            mPrivacyContent.setMoreContactsData(contactInfo.moreContactList);
            cardVisibleState = contactInfo.cardVisibleState;
        }


        if(!mIsViewInited){
            return;
        }

        // The label line and block are shown on every call once views exist; only the icon, text
        // and request link change.
        mVercifyLabelLineTV.setVisibility(View.VISIBLE);
        mVercifyLabelLL.setVisibility(View.VISIBLE);
        // Branches are tried in order: send mode, own card, card already visible, request pending,
        // else locked. Only the last shows the link that triggers requestOnlineVercify.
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

        // With no contact ever given, all four private rows are hidden.
        if (mPrivacyContent == null) {
            mTelBCIV.setVisibility(View.GONE);
            mMobileBCIV.setVisibility(View.GONE);
            mEmailBCIV.setVisibility(View.GONE);
            mFaxBCIV.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(mPrivacyContent.email))
                mEmailBCIV.setVisibility(View.GONE);
            else {
                mEmailBCIV.setVisibility(View.VISIBLE);
                // The real value appears only when the card is visible and the screen is not
                // sending a card, or is sending with verify on; sending with verify off always
                // shows the placeholder.
                if ((!mIsSendCard || mIsVercifySend) && cardVisibleState)
                    mEmailBCIV.setContent(mPrivacyContent.email);
                else
                    mEmailBCIV.setContent(getString(R.string.hermes_business_card_hidden));
            }

            if (TextUtils.isEmpty(mPrivacyContent.fax))
                mFaxBCIV.setVisibility(View.GONE);
            else {
                mFaxBCIV.setVisibility(View.VISIBLE);
                if ((!mIsSendCard || mIsVercifySend) && cardVisibleState)
                    mFaxBCIV.setContent(mPrivacyContent.fax);
                else
                    mFaxBCIV.setContent(getString(R.string.hermes_business_card_hidden));
            }

            // Telephone and mobile share one helper because they can also become dialable, unlike
            // email and fax.
            dealTelOrMobileView(mTelBCIV, mPrivacyContent.tel, cardVisibleState);
            dealTelOrMobileView(mMobileBCIV, mPrivacyContent.mobile, cardVisibleState);
        }
    }

    /**
     * Clickability is reset first so a row that was dialable on an earlier call stops taking taps
     * unless the dialable branch runs again.
     */
    private void dealTelOrMobileView(BusinessCardItemView telOrmobilyBCIV, String telOrMobile, boolean cardVisibleState) {
        telOrmobilyBCIV.setClickable(false);
        if (TextUtils.isEmpty(telOrMobile)) {
            telOrmobilyBCIV.setVisibility(View.GONE);
        } else {
            telOrmobilyBCIV.setContent(telOrMobile);
            telOrmobilyBCIV.setVisibility(View.VISIBLE);

            // Viewing one's own card outside send mode shows the real number in grey, with no icon
            // and no dialling.
            if (mIsSelf && !mIsSendCard) {
                telOrmobilyBCIV.hideIcon();
                telOrmobilyBCIV.setContentColor(R.color.color_value_9);
            } else if (cardVisibleState && (!mIsSendCard || mIsVercifySend)) {
                telOrmobilyBCIV.setClickable(true);
                telOrmobilyBCIV.displayIcon();
                if (mIsSendCard && mIsVercifySend)
                    telOrmobilyBCIV.hideIcon();
                telOrmobilyBCIV.setContentColor(R.color.color_free_call_blue);
                // Dashes are stripped for the tel URI, so "+86-571-1234567" dials "+865711234567".
                final String content = telOrMobile.replace("-", "");
                telOrmobilyBCIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCommonCallDialog(content);
                    }
                });
            } else {
                // Replaces the real number set above with the hidden placeholder.
                telOrmobilyBCIV.setContentColor(R.color.color_value_9);
                telOrmobilyBCIV.setContent(getString(R.string.hermes_business_card_hidden));
                telOrmobilyBCIV.hideIcon();
            }
        }
    }

    /**
     * Asks for confirmation first; only the positive button acts, and ACTION_DIAL opens the dialer
     * with the number filled in rather than placing the call.
     */
    private void showCommonCallDialog(final String content) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setTextContent(getString(R.string.alicall_businesscard_chargedcall));
        dialog.setCancelLabel(getString(R.string.alicall_businesscard_chargecallno));
        dialog.setConfirmLabel(getString(R.string.alicall_businesscard_chargedcallyes));
        dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + content);
                    intent.setData(data);
                    // The dialog can outlive the fragment's attachment, so a detached fragment
                    // does nothing; the resolveActivity check avoids starting an intent no app can
                    // handle.
                    if (getActivity() == null) return;
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                        FragmentBusinessProfile.this.startActivity(intent);
                }
            }
        });
        dialog.show();
    }


    /**
     * A missing id gives null, and an id bound to a non-TextView view throws ClassCastException.
     */
    private TextView bindTV(int viewId) {
        return (TextView) rootView.findViewById(viewId);
    }

    /**
     * Same cast rule as bindTV; every id passed must point at a BusinessCardItemView in the
     * inflated layout.
     */
    private BusinessCardItemView bindBCIV(int viewId) {
        return (BusinessCardItemView) rootView.findViewById(viewId);
    }
}
