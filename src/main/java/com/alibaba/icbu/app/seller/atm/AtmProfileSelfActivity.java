/*
 * Shows the signed-in user's own profile and presence status. onResume and onRefresh call
 * loadProfile, which submits a ProfileRequest through ProxyManager carrying a Message from this
 * activity's handler, and handleMessage later fills the views from the request's result or from a
 * ChatMessageData. requestId holds the one pending request, so a new load or onDestroy can cancel
 * it first. refreshStatus separately reads the login state and presence to set the status label
 * and its coloured dot, and tapping the status row opens AtmStatusActivity.
 */
package com.alibaba.icbu.app.seller.atm;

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

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.atm.account.AccountManager;
import com.alibaba.icbu.app.seller.atm.data.Account;
import com.alibaba.icbu.app.seller.atm.data.ChatMessageData;
import com.alibaba.icbu.app.seller.atm.helper.ContactRequestSender;
import com.alibaba.icbu.app.seller.atm.manager.PresenceManager;
import com.alibaba.icbu.app.seller.atm.proxy.ProfileRequest;
import com.alibaba.icbu.app.seller.atm.proxy.ProxyManager;
import com.alibaba.icbu.app.seller.util.CountryInfo;
import com.alibaba.icbu.app.seller.util.CountryUtil;
import com.alibaba.icbu.app.seller.util.ImageLoader;
import com.alibaba.icbu.app.seller.util.ProfileViewUtil;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.openatm.activity.seller.AtmSetActivity;
import com.alibaba.mobileim.channel.util.AccountUtils;

public class AtmProfileSelfActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private TextView       peopleNameText;
    private TextView       companyNameText;
    private ImageView      headImage;
    private TextView       atmIdText;
    private TextView       selfDescText;
    private TextView       regCountryText;
    private ImageView      regCountryImage;
    private TextView       accountTypeText;
    private RelativeLayout accountTypeLayout;
    private TextView       loginCountryText;
    private ImageView      loginCountryImage;
    private TextView       loginLocTimeText;
    private ImageView      yrsImage;
    private FrameLayout    goldenMemberLayout;

    private TextView       statusText;
    private View           backButton;

    private ImageLoader    imageLoader;

    /**
     * Built with this activity as its callback, so every message it dispatches lands in
     * handleMessage on the looper of the thread that constructs the activity.
     */
    private Handler        handler = new Handler(this);

    /**
     * Id returned by ProxyManager.submit for the pending profile request; -1 means none is
     * pending.
     */
    private int            requestId = -1;

    private RelativeLayout atmStatusLayout;

    /**
     * In this class it is only used to load the avatar into headImage.
     */
    private ContactRequestSender presenter;

    private void initViews() {
        imageLoader = new ImageLoader();
        presenter = new ContactRequestSender(this);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(backBtnListener);

        Bundle extras = getIntent().getExtras();
        // Only when the "openInTab" extra is true is the back listener set just above replaced by
        // a ProfileTabBackListener; with no extras or a false flag, backBtnListener stays.
        if (extras != null && extras.getBoolean("openInTab")) {
            backButton.setOnClickListener(new ProfileTabBackListener(this));
        }

        peopleNameText = (TextView) findViewById(R.id.people_name);
        companyNameText = (TextView) findViewById(R.id.company_name_text);
        headImage = (ImageView) findViewById(R.id.head);
        atmIdText = (TextView) findViewById(R.id.atm_id_text);
        selfDescText = (TextView) findViewById(R.id.self_desc_text);
        regCountryText = (TextView) findViewById(R.id.reg_country_text);
        regCountryImage = (ImageView) findViewById(R.id.reg_country_img);
        accountTypeText = (TextView) findViewById(R.id.account_type_text);
        accountTypeLayout = (RelativeLayout) findViewById(R.id.account_type);
        loginCountryText = (TextView) findViewById(R.id.login_country_text);
        loginCountryImage = (ImageView) findViewById(R.id.login_country_img);
        loginLocTimeText = (TextView) findViewById(R.id.login_loc_time_text);
        goldenMemberLayout = (FrameLayout) findViewById(R.id.golden_member);
        yrsImage = (ImageView) findViewById(R.id.yrs);

        atmStatusLayout = (RelativeLayout) findViewById(R.id.atm_status);
        // In initViews only the status row gets this activity as its click listener, which routes
        // to the atm_status branch of onClick.
        atmStatusLayout.setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.atm_status_check);
    }

    private void loadProfile(boolean isRefresh) {
        // cancel the pending request before starting a new one
        if (requestId != -1) {
            // Cancelling first keeps at most one request in flight; the next line overwrites
            // requestId anyway.
            ProxyManager.getInstance().cancel(requestId);
        }

        // The message comes from this activity's handler, and handleMessage reads arg1 as the
        // refresh flag and expects obj to be a ProfileRequest or a ChatMessageData.
        Message msg = handler.obtainMessage();
        // 1 makes handleMessage also start syncSelfProfile after filling the views; 0 only fills
        // them.
        msg.arg1 = isRefresh ? 1 : 0;

        String accountId = AccountManager.getInstance().getCurrentAccount().getUserId();
        ProfileRequest req = new ProfileRequest(accountId, msg);
        requestId = ProxyManager.getInstance().submit(req);
    }

    private void refreshStatus() {
        String status;

        Account acct = AtmManager.getInstance().getAccount();
        // A logged-out account is mapped to "logout" without asking PresenceManager; any status
        // other than the three handled below leaves the label and icon unchanged.
        if (!acct.isLoggedIn()) {
            status = "logout";
        } else {
            String accountId = acct.getUserId();
            status = PresenceManager.getInstance().getStatus(accountId);
        }

        if ("online".equals(status)) {
            statusText.setText(R.string.atm_online);
            Drawable iconDrawable = this.getResources().getDrawable(R.drawable.online_dot);
            // setCompoundDrawables draws a drawable only inside its bounds, so they are set to its
            // minimum size first; index 2 keeps whatever right-hand drawable the label already
            // has.
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight()); 
            statusText.setCompoundDrawables(iconDrawable, null, statusText.getCompoundDrawables()[2], null);

        } else if ("stealth".equals(status)) {
            statusText.setText(R.string.atm_hide);
            Drawable iconDrawable = this.getResources().getDrawable(R.drawable.hide_dot);
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight()); 
            statusText.setCompoundDrawables(iconDrawable, null, statusText.getCompoundDrawables()[2], null);

        } else if ("logout".equals(status)) {
            statusText.setText(R.string.atm_logout);
            Drawable iconDrawable = this.getResources().getDrawable(R.drawable.offline_dot);
            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight()); 
            statusText.setCompoundDrawables(iconDrawable, null, statusText.getCompoundDrawables()[2], null);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atm_profile_self);
        createPage("atmselfprofile");

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadProfile(true);
        refreshStatus();
    }

    @Override
    public void onDestroy() {
        if (requestId != -1) {
            ProxyManager.getInstance().cancel(requestId);
            requestId = -1;
        }
        // Passing null drops every queued callback and message, so a result delivered after cancel
        // cannot reach handleMessage once the views are gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        int isRefresh = msg.arg1;

        Object obj = msg.obj;
        ChatMessageData model = null;

        // A null model skips all view updates, but the refresh check below still runs.
        if (obj instanceof ProfileRequest) {
            model = ((ProfileRequest) obj).getResult();
        } else if (obj instanceof ChatMessageData) {
            model = (ChatMessageData) obj;
        }

        if (model != null) {
            presenter.loadHeadImage(headImage, model.getAvatarUrl(), true);
            peopleNameText.setText(model.getName());
            companyNameText.setText(model.getCompanyName());
            final String url = model.getCompanyUrl();
            // The company name turns link-coloured and clickable only when the URL is non-empty.
            if (!StringUtil.isEmpty(url)) {
                companyNameText.setTextColor(getResources().getColor(R.color.url_color));
                companyNameText.setOnClickListener(new CompanyUrlClickListener(this, url));
            }
            atmIdText.setText(AccountUtils.getShortUserID(model.getAtmId()));
            selfDescText.setText(model.getSelfDesc());
            // An unknown country code gives null, and the registration country text and flag are
            // then left as they were.
            CountryInfo countryInfo = CountryUtil.findByCode(model.getCountryCode());
            if (countryInfo != null) {
                regCountryText.setText(countryInfo.name);
                String flagIconUrl = ProfileViewUtil.getFlagUrl(countryInfo.code);
                if (StringUtil.isNotEmpty(flagIconUrl)) {
                    imageLoader.loadImage(flagIconUrl, regCountryImage);
                }
            }

            if (model.isMember()) {
                if (StringUtil.isNotEmpty(model.getMemberLevel())) {
                    // The member level must be a numeric string: "3" passes 3, while a non-numeric
                    // value makes Integer.valueOf throw NumberFormatException.
                    ProfileViewUtil.showMemberYears(goldenMemberLayout, yrsImage, Integer.valueOf(model.getMemberLevel()));
                    accountTypeText.setText(ProfileViewUtil.getAccountTypeName(model.getMemberLevel()));
                } else {
                    // An empty level passes 0 and leaves accountTypeText unchanged.
                    ProfileViewUtil.showMemberYears(goldenMemberLayout, yrsImage, 0);
                }
                // The account type row is shown only for members; for non-members its visibility
                // is not touched here.
                accountTypeLayout.setVisibility(View.VISIBLE);
            }
        }

        if (isRefresh == 1) {
            // Runs only for messages whose arg1 is 1, and it runs even when no profile model came
            // back.
            AtmManager.getInstance().syncSelfProfile((Uri) null, new SelfProfileCallback(this));
        }

        // Returning true tells the Handler the message has been handled.
        return true;
    }

    @Override
    public void onRefresh() {
        loadProfile(true);
        refreshStatus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.settings) {
            Intent it = new Intent(this, AtmSetActivity.class);
            startActivity(it);
        } else if (v.getId() == R.id.atm_status) {
            Intent it = new Intent(this, AtmStatusActivity.class);
            startActivity(it);
        }
    }
}
