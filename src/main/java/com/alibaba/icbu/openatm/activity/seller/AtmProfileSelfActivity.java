/*
 * Shows the signed-in user's own profile page and keeps it current each time the page comes back
 * to the front. On every resume it submits a profile request for the current account's user id
 * through RequestProxy and redraws the online-status row. The request carries a Message from this
 * activity's handler, whose arg1 says whether a follow-up sync is wanted. handleMessage takes a
 * ProfileRequest or a UserProfile from the message, fills the views, and, when arg1 is 1, starts a
 * fetch through AtmContext with a ProfileSyncCallback. pendingRequestId links the calls: a newer
 * request or onDestroy uses it to cancel the outstanding one.
 */
package com.alibaba.icbu.openatm.activity.seller;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.util.CountryHelper;
import com.alibaba.icbu.app.util.CountryInfo;
import com.alibaba.icbu.app.seller.util.StringUtils2;
import com.alibaba.icbu.openatm.AccountManager;
import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.ColorRes;
import com.alibaba.icbu.openatm.DrawableRes;
import com.alibaba.icbu.openatm.IdRes;
import com.alibaba.icbu.openatm.LayoutRes;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.activity.AtmBaseActivity;
import com.alibaba.icbu.openatm.activity.AtmPageType;
import com.alibaba.icbu.openatm.helpers.IdUtils;
import com.alibaba.icbu.openatm.helpers.ImageLoader;
import com.alibaba.icbu.openatm.helpers.ProfileUiUtils;
import com.alibaba.icbu.openatm.helpers.RemoteImageLoader;
import com.alibaba.icbu.openatm.provider.data.AccountInfo;
import com.alibaba.icbu.openatm.provider.data.UserProfile;
import com.alibaba.icbu.openatm.proxy.ProfileRequest;
import com.alibaba.icbu.openatm.proxy.RequestProxy;
import com.alibaba.icbu.openatm.router.page.PageNavigator;

public class AtmProfileSelfActivity extends AtmBaseActivity implements
        Handler.Callback, View.OnClickListener {

    private View backButton;
    private ImageView headImage;
    private TextView companyNameText;
    private TextView nameText;
    private TextView atmIdText;
    private TextView selfDescText;
    private TextView regCountryText;
    private ImageView regCountryImage;
    private ImageView yrsImage;
    private TextView accountTypeText;
    private TextView loginCountryText;
    private ImageView loginCountryImage;
    private TextView loginLocTimeText;
    private FrameLayout goldenMemberLayout;
    private RelativeLayout accountTypeLayout;

    private RemoteImageLoader imageLoader;
    private ImageLoader avatarLoader;

    /**
     * Built without a Looper argument, so it binds to the thread that constructs the activity, and
     * its messages go to this activity's handleMessage.
     */
    private Handler handler = new Handler(this);
    /**
     * -1 means nothing is outstanding; any other value is the id returned by RequestProxy.submit,
     * which cancel needs.
     */
    private int pendingRequestId = -1;
    
    private RelativeLayout atmStatusLayout;
    private TextView atmStatusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.atm_profile_self);
        
        onAction("atmselfprofile");
        
        initViews();
    }
    
    /**
     * Must run after setContentView, because every lookup reads the inflated layout. The back
     * button uses the base class's activityHelper as its listener, while the status row goes to
     * this activity's onClick.
     */
    private void initViews() {
        imageLoader = new RemoteImageLoader();
        avatarLoader = new ImageLoader(this);
        
        backButton = findViewById(IdRes.back);
        backButton.setOnClickListener(activityHelper);
        nameText = (TextView) findViewById(IdRes.people_name);
        companyNameText = (TextView) findViewById(IdRes.company_name_text);
        headImage = (ImageView) findViewById(IdRes.head);
        atmIdText = (TextView) findViewById(IdRes.atm_id_text);
        
        selfDescText = (TextView) findViewById(IdRes.self_desc_text);
        
        regCountryText = (TextView) findViewById(IdRes.reg_country_text);
        regCountryImage = (ImageView) findViewById(IdRes.reg_country_img);
        
        accountTypeText = (TextView) findViewById(IdRes.account_type_text);
        accountTypeLayout = (RelativeLayout) findViewById(IdRes.account_type);
        
        loginCountryText = (TextView) findViewById(IdRes.login_country_text);
        loginCountryImage = (ImageView) findViewById(IdRes.login_country_img);
        loginLocTimeText = (TextView) findViewById(IdRes.login_loc_time_text);
        
        goldenMemberLayout = (FrameLayout) findViewById(IdRes.golden_member);
        yrsImage = (ImageView) findViewById(IdRes.yrs);
        
        atmStatusLayout = (RelativeLayout) findViewById(IdRes.atm_status);
        atmStatusLayout.setOnClickListener(this);
        atmStatusText = (TextView) findViewById(IdRes.atm_status_check);
    }
    
    /**
     * Turns the account state into one of three strings: "logout" when not logged in, otherwise
     * whatever IdUtils reports for the user id. Only "online", "stealth" and "logout" change the
     * row; any other string leaves the text and dot as they were.
     */
    private void updateStatus()
    {
        String statusStr = null;
        AccountInfo myAccount = AccountManager.getCurrentAccount();
        if (!myAccount.isLoggedIn()) {
            statusStr = "logout";
        } else {
            String userId = myAccount.getUserId();
            statusStr = IdUtils.getInstance().getOnlineStatus(userId);
        }
        if ("online".equals(statusStr))
        {
            atmStatusText.setText(StringIds.atm_online);
            Drawable d = getResources().getDrawable(DrawableRes.online_dot);
            // setCompoundDrawables draws nothing without bounds. Index 2 of getCompoundDrawables
            // is the right-hand drawable, which is passed back so that only the left dot is
            // replaced.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            atmStatusText.setCompoundDrawables(d, null, atmStatusText.getCompoundDrawables()[2], null);
        }else if ("stealth".equals(statusStr)){
            atmStatusText.setText(StringIds.atm_hide);
            Drawable d = getResources().getDrawable(DrawableRes.hide_dot);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            atmStatusText.setCompoundDrawables(d, null, atmStatusText.getCompoundDrawables()[2], null);
        } else if ("logout".equals(statusStr)){
            atmStatusText.setText(StringIds.atm_logout);
            Drawable d = getResources().getDrawable(DrawableRes.offline_dot);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            atmStatusText.setCompoundDrawables(d, null, atmStatusText.getCompoundDrawables()[2], null);
        }
    }
    
    @Override
    public AtmPageType getPageType() {
        return AtmPageType.profile_self;
    }

    @Override
    public void onResume() {
        // Runs on every return to the page, for example after the status settings screen closes,
        // so both the profile and the status are read again.
        super.onResume();
        requestProfile(true);
        updateStatus();
    }

    @Override
    protected void onDestroy() {
        // Cancels the outstanding request and drops queued messages, so handleMessage does not run
        // against the views of a destroyed activity.
        if (pendingRequestId != -1) {
            RequestProxy.getInstance().cancel(pendingRequestId);
            pendingRequestId = -1;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    private void requestProfile(boolean requestUserInfo) {
        // Keeps only the newest request: the earlier one is cancelled here, and pendingRequestId
        // is overwritten by the submit below.
        if (pendingRequestId != -1) {
            RequestProxy.getInstance().cancel(pendingRequestId);
        }
        
        // obtainMessage ties the message to this handler. arg1 carries the flag to handleMessage
        // as 1 for true and 0 for false.
        Message msg = handler.obtainMessage();
        msg.arg1 = requestUserInfo ? 1 : 0;
        String userId = AccountManager.getCurrentAccount().getUserId();
        ProfileRequest profileInput = new ProfileRequest(userId, msg);
        pendingRequestId = RequestProxy.getInstance().submit(profileInput);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The payload can be the request object itself, read through getProfile, or a bare
        // UserProfile. Any other obj leaves userInfo null, and every view update is skipped.
        boolean isRequestUserInfo = (msg.arg1 == 1);
        UserProfile userInfo = null;
        if (msg.obj instanceof ProfileRequest) {
            userInfo = ((ProfileRequest) msg.obj).getProfile();
        } else if (msg.obj instanceof UserProfile) {
            userInfo = (UserProfile) msg.obj;
        }
        if (userInfo != null) {
            avatarLoader.loadAvatar(headImage, userInfo.getAvatarUrl(), true);

            nameText.setText(userInfo.getName());

            companyNameText.setText(userInfo.getCompanyName());
            final String urlDisplay = userInfo.getCompanyUrl();
            // The company name is styled and made clickable only when a URL is present; otherwise
            // it stays plain text.
            if (!StringUtils2.isEmpty(urlDisplay)) {
                companyNameText.setTextColor(getResources().getColor(ColorRes.url_color));
                companyNameText.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlDisplay.toLowerCase().startsWith("http://") || urlDisplay.toLowerCase().startsWith("https://") ? urlDisplay : "http://" + urlDisplay));
                        AtmProfileSelfActivity.this.startActivity(intent);
                    }
                });
            }


            atmIdText.setText(com.alibaba.mobileim.channel.util.AccountUtils.getShortUserID(userInfo.getAtmId()));
            selfDescText.setText(userInfo.getSelfDesc());
            
            
            // The country name and flag are set only when the registration code matches a known
            // country; the flag also needs a non-empty URL. Otherwise the views keep their layout
            // defaults.
            CountryInfo country = CountryHelper.findCountry(userInfo.getRegCountry());
            if (country != null) {
                regCountryText.setText(country.name);
                String cc = ProfileUiUtils.getFlagUrl(country.code);
                if (StringUtils2.isNotEmpty(cc)) {
                    imageLoader.load(cc, regCountryImage);
                }
            }
            
            // The badge and the account-type row appear only for gold members. A years string such
            // as "3" is parsed with Integer.valueOf, shows 3 years and sets the type text. An
            // empty string shows 0 years and leaves accountTypeText unset.
            if (userInfo.isGoldMember()) {
                if (StringUtils2.isNotEmpty(userInfo.getGoldYears())) {
                    ProfileUiUtils.showGoldYears(goldenMemberLayout, yrsImage, Integer.valueOf(userInfo.getGoldYears()));
                    accountTypeText.setText(ProfileUiUtils.getAccountTypeText(userInfo.getGoldYears()));
                } else {
                    ProfileUiUtils.showGoldYears(goldenMemberLayout, yrsImage, 0);
                }

                accountTypeLayout.setVisibility(View.VISIBLE);
            }
        }

        // Runs even when no profile was found, so a sync is still started whenever the message was
        // flagged.
        if (isRequestUserInfo) {
            AtmContext.getInstance().fetch((Uri) null, new ProfileSyncCallback(this));
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Chooses the page by the clicked view's id; a click on any other view does nothing.
        if (v.getId() == IdRes.settings) {
            PageNavigator.getInstance().openSettings(this);
        } else if (v.getId() == IdRes.atm_status) {
            PageNavigator.getInstance().openStatusSettings(this);
        }
        
    }

}
