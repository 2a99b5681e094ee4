/*
 * Chat-settings screen for one conversation. It shows the other party's profile and lets the user
 * pin, mute, delete the conversation or open its documents. preLoadData runs before
 * super.onCreate, reads the conversation and login IDs from the intent, and either opens sign-in
 * or starts a network job that loads the contact; the job's result fills the views through
 * updateUI. Pin and mute listeners are attached only after the current state has been read from
 * the conversation service. mLoading and mSignInPending are shared between preLoadData and
 * onResume so that a load or sign-in is not started twice.
 */
package android.alibaba.hermes.im;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.conversation.ImConversationService;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.view.CountryFlagImageView;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.GoldIconUtils;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.CircleImageView;

public class UserProfileActivity extends ActivityAtmBase implements View.OnClickListener {

    private CircleImageView mHeaderImg;
    private TextView mName;
    private ImageView mGsYear;
    private CountryFlagImageView mCountryFlag;
    private TextView mCountryName;
    private ImageView mTradeAssurance;

    private SwitchCompat mPinToggle;
    private SwitchCompat mNotificationToggle;

    /**
     * True while a getAccountAsyncTask job is running; both the success and the error callbacks
     * clear it.
     */
    private boolean mLoading = false;
    /**
     * Set when requestOnlineAccount opens the sign-in page; onResume clears it after skipping one
     * reload.
     */
    private boolean mSignInPending = false;

    /**
     * Read from the "_target_id" and "_account_id" extras. If they are absent, pin and unpin do
     * nothing and no contact is loaded.
     */
    private String mConversationId;
    private String mLoginId;

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.atm_chat_setting);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_user_profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before the views are bound, so a fast job result may find them missing; hasUiInitOk
        // in the callback covers that case.
        preLoadData();
        super.onCreate(savedInstanceState);
        mHeaderImg = (CircleImageView) findViewById(R.id.header_circle_activity_user_profile);
        mName = (TextView) findViewById(R.id.name_tv_activity_user_profile);
        mGsYear = (ImageView) findViewById(R.id.gs_year_iv_activity_user_profile);
        mCountryFlag = (CountryFlagImageView) findViewById(R.id.country_flag_liv_activity_user_profile);
        mCountryName = (TextView) findViewById(R.id.country_name_iv_activity_user_profile);
        mTradeAssurance = (ImageView) findViewById(R.id.ta_iv_activity_user_profile);

        View userLayout = findViewById(R.id.user_layout_activity_user_profile);
        View chatDocsLayout = findViewById(R.id.chat_documents_layout_activity_user_profile);
        View pinLayout = findViewById(R.id.pin2top_layout_activity_user_profile);
        View muteLayout = findViewById(R.id.notification_layout_activity_user_profile);
        View deleteLayout = findViewById(R.id.delete_chat_layout_activity_user_profile);

        mPinToggle = (SwitchCompat) findViewById(R.id.pin2top_switch_compat_activity_user_profile);
        mNotificationToggle = (SwitchCompat) findViewById(R.id.notification_switch_compat_activity_user_profile);

        userLayout.setOnClickListener(this);
        chatDocsLayout.setOnClickListener(this);
        pinLayout.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        final ImConversationService conversationService = ImEngine.with().getImConversationService();
        // In both callbacks the listener is attached after the initial setChecked call, so showing
        // the current state does not trigger pin or unpin.
        conversationService.getConversationById(mConversationId, new ImCallback<ImConversation>() {
            @Override
            public void onSuccess(ImConversation imConversation) {
                // A null conversation shows the switch as unpinned.
                mPinToggle.setChecked(imConversation != null && imConversation.isTop());
                setPinOnCheckedChangeListener();
            }

            @Override
            public void onError(Throwable error, String exception) {
                setPinOnCheckedChangeListener();
            }
        });

        conversationService.isMute(mConversationId, new ImCallback() {
            @Override
            public void onSuccess(Object value) {
                // Only a Boolean result sets the switch; any other value leaves its default state.
                if (value instanceof Boolean) {
                    mNotificationToggle.setChecked((Boolean) value);
                }
                setMuteOnCheckedChangeListener(conversationService);
            }

            @Override
            public void onError(Throwable error, String exception) {
                setMuteOnCheckedChangeListener(conversationService);
            }
        });
    }

    private void setPinOnCheckedChangeListener() {
        mPinToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked pins and unchecked unpins; tracking records the result as 1 or 0.
                if (isChecked) {
                    pin(mConversationId);
                } else {
                    unpin(mConversationId);
                }
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Pin",
                        new TrackMap("result", String.valueOf(isChecked ? 1 : 0)));
            }
        });
    }

    private void setMuteOnCheckedChangeListener(final ImConversationService imConversationService) {
        mNotificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mute and unmute pass a null callback, so the user gets no success or failure
                // message.
                if (isChecked) {
                    imConversationService.mute(mConversationId, mLoginId, null);
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Mute");
                } else {
                    imConversationService.unmute(mConversationId, mLoginId, null);
                    BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Unmute");
                }
            }
        });
    }

    private void preLoadData() {
        try {
            // The account ID is read only when the target ID extra exists. Any exception is
            // printed, and both fields stay null.
            if (getIntent().hasExtra("_target_id")) {
                final Bundle extras = getIntent().getExtras();
                mConversationId = extras.getString("_target_id");
                mLoginId = extras.getString("_account_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestOnlineAccount();
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs right after onCreate. The flags stop a second load or sign-in page
        // from starting while the one begun in preLoadData is still running.
        if (!mLoading && !mSignInPending) {
            requestOnlineAccount();
        }
        // Clearing the flag here skips exactly one resume. If sign-in began in onCreate, the
        // resume right after onCreate is skipped, and the resume after returning from the sign-in
        // page loads again.
        mSignInPending = false;
    }

    private void requestOnlineAccount() {
        MemberInterface memberInterface = MemberInterface.getInstance();
        AccountInfo accountInfo = memberInterface.getCurrentAccountInfo();
        // With no account or no login ID, the sign-in page opens with request code 701, and the
        // reload waits for the next onResume.
        if (accountInfo == null || accountInfo.loginId == null) {
            memberInterface.startMemberSignInPageForResult(this, 701);
            mSignInPending = true;
            return;
        }

        getAccountAsyncTask(mLoginId);
    }

    private void getAccountAsyncTask(final String targetLoginId) {
        // An empty target ID starts no job and leaves mLoading false.
        if (TextUtils.isEmpty(targetLoginId)) {
            return;
        }

        mLoading = true;

        // fireNetworkAsync runs doJob off the main thread. It fetches the relation-based account
        // info and the business-friends contact for the same login ID.
        Async.on(this, new Job<ContactWrapper>() {
            @Override
            public ContactWrapper doJob() {
                ContactInfo contactInfo = MemberInterface.getInstance().getAccountInfoByRelation(
                        targetLoginId);
                ContactsInfo contactsInfo = BusinessFriendsManager.getInstance().getContactsManager().getContactsByLoginId(targetLoginId);
                final ContactWrapper contactWrapper = new ContactWrapper(contactInfo, contactsInfo);

                return contactWrapper;
            }
        }).success(new Success<ContactWrapper>() {
            @Override
            public void result(ContactWrapper contactWrapper) {
                mLoading = false;
                // Nothing is shown without contact info; mContactsInfo may still be null.
                if (contactWrapper == null || contactWrapper.mContactInfo == null) {
                    return;
                }

                // If the views are not bound yet, the job runs again when the network is
                // connected; otherwise the result is dropped.
                if (hasUiInitOk()) {
                    updateUI(contactWrapper.mContactInfo, contactWrapper.mContactsInfo);
                } else if (NetworkUtil.isNetworkConnected()) {
                    getAccountAsyncTask(targetLoginId);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                mLoading = false;
                if (hasUiInitOk()) {
                    mCountryFlag.setVisibility(View.GONE);
                    mCountryName.setVisibility(View.GONE);
                }
            }
        }).fireNetworkAsync();
    }

    /**
     * mCountryName is assigned in onCreate after preLoadData, so a non-null value marks the views
     * as bound.
     */
    private boolean hasUiInitOk() {
        return mCountryName != null;
    }

    private void updateUI(ContactInfo contactInfo, ContactsInfo contactsInfo) {
        // An empty country abbreviation hides both the flag and the country name.
        if (TextUtils.isEmpty(contactInfo.countryAbbr)) {
            mCountryFlag.setVisibility(View.GONE);
            mCountryName.setVisibility(View.GONE);
        } else {
            mCountryFlag.setVisibility(View.VISIBLE);
            mCountryName.setVisibility(View.VISIBLE);

            mCountryFlag.load(CountryUtils.getCountryFlag(contactInfo.countryAbbr));
            mCountryName.setText(contactInfo.countryAbbr);
        }

        if (contactInfo.hasOpenTAService) {
            mTradeAssurance.setVisibility(View.VISIBLE);
        } else {
            mTradeAssurance.setVisibility(View.GONE);
        }

        // The compact name from the business-friends contact comes first. If it is blank, the name
        // is built from first and last name: first "X" and last "Y" give "X Y", and only last "Y"
        // gives " Y", which is trimmed when drawn as a letter.
        String accName = null;
        if (contactsInfo != null) {
            accName = contactsInfo.getContactsBaseInfo().getCompactName();
        }

        if (accName == null || TextUtils.isEmpty(accName.trim())) {
            accName = "";
            if (!TextUtils.isEmpty(contactInfo.firstName)) {
                accName = contactInfo.firstName;
            }
            if (!TextUtils.isEmpty(contactInfo.lastName)) {
                accName += " " + contactInfo.lastName;
            }
        }

        String portraitPath = contactInfo.portraitPath;
        // Avatar order: the portrait URL, then the default icon when there is no usable name, then
        // a letter from the trimmed name. load(null) and setImageDrawable(null) first clear any
        // image from an earlier load.
        if (!TextUtils.isEmpty(portraitPath))  {
            mHeaderImg.load(portraitPath);
        } else if (accName == null || TextUtils.isEmpty(accName.trim())) {
            mHeaderImg.setImageResource(R.drawable.ic_avatar_defaulta_icon);
        } else {
            mHeaderImg.load(null);
            mHeaderImg.setImageDrawable(null);
            mHeaderImg.setDrawLetter(accName.trim());
        }

        boolean isGsIcon = contactInfo.isGoldSupplier;
        int goldRes = GoldIconUtils.getGoldYearIcon(contactInfo.joiningYears);
        // The gold-year icon shows only for a gold supplier whose joining years map to a positive
        // resource ID.
        if (isGsIcon && goldRes > 0) {
            mGsYear.setVisibility(View.VISIBLE);
            mGsYear.setImageResource(goldRes);
        } else {
            mGsYear.setVisibility(View.GONE);
        }
        mName.setText(accName);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ChatOption");
        }
        return mPageTrackInfo;
    }

    @Override
    protected boolean isShowImNotificationInThisPage() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_layout_activity_user_profile) {
            AliSourcingHermesRouteImpl.jumpToPageMemberProfileByLoginId(this, mLoginId);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ContactProfile");
        } else if (id == R.id.chat_documents_layout_activity_user_profile) {
            AliSourcingHermesRouteImpl.jumpToChatDocumentsActivity(this, 1
                    , MemberInterface.getInstance().getCurrentAccountLoginId()
                    , mLoginId);

            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ChatDocs");
        } else if (id == R.id.pin2top_layout_activity_user_profile) {
            // Toggling the switch goes through its checked-change listener, once one is attached,
            // so a row tap acts the same as tapping the switch.
            mPinToggle.toggle();
        } else if (id == R.id.delete_chat_layout_activity_user_profile) {
            ImConversationService conversationService = ImEngine.with().getImConversationService();
            // The conversation is marked read and then deleted. Result code 7011 goes back to the
            // caller, and the click is still tracked after finish, because finish does not stop
            // this method.
            conversationService.markConversationRead(mConversationId);
            conversationService.deleteConversation(mConversationId, null);
            setResult(7011);
            finish();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Delete");
        } else if (id == R.id.notification_layout_activity_user_profile) {
            mNotificationToggle.toggle();
        }
    }

    private void pin(String conversationId) {
        // With an empty conversation ID, no request is made and no message is shown; the same
        // holds for unpin.
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }

        ImEngine.with().getImConversationService().pinConversation(conversationId, new ImCallback() {
            @Override
            public void onSuccess(Object value) {
                showToastMessage(R.string.common_success, Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(Throwable error, String exception) {
                showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
            }
        });
    }

    private void unpin(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }

        ImEngine.with().getImConversationService().unpinConversation(conversationId, new ImCallback() {
            @Override
            public void onSuccess(Object value) {
                showToastMessage(R.string.common_success, Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(Throwable error, String exception) {
                showToastMessage(R.string.common_failed, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Carries both contact lookups from the background job to the success callback.
     */
    private static class ContactWrapper {
        private ContactInfo mContactInfo;
        private ContactsInfo mContactsInfo;

        ContactWrapper(ContactInfo contactInfo, ContactsInfo contactsInfo){
            mContactInfo = contactInfo;
            mContactsInfo = contactsInfo;
        }
    }
}
