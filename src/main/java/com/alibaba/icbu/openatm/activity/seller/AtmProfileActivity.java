package com.alibaba.icbu.openatm.activity.seller;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.util.CountryInfo;
import com.alibaba.icbu.app.util.CountryParser;
import com.alibaba.icbu.app.seller.util.StringUtils2;
import com.alibaba.icbu.app.util.TimeUtils;
import com.alibaba.icbu.openatm.AccountManager;
import com.alibaba.icbu.openatm.AtmConstants;
import com.alibaba.icbu.openatm.AtmContext;
import com.alibaba.icbu.openatm.ColorIds;
import com.alibaba.icbu.openatm.DrawableIds;
import com.alibaba.icbu.openatm.LayoutIds;
import com.alibaba.icbu.openatm.StringIds;
import com.alibaba.icbu.openatm.ViewIds;
import com.alibaba.icbu.openatm.activity.AtmBaseActivity;
import com.alibaba.icbu.openatm.activity.AtmPageType;
import com.alibaba.icbu.openatm.provider.data.ContactInfo;
import com.alibaba.icbu.openatm.util.AvatarLoader;
import com.alibaba.icbu.openatm.util.ProfileViewUtils;
import com.alibaba.icbu.openatm.util.RemoteImageLoader;
import com.alibaba.mobileim.channel.util.AccountUtils;

/**
 * Profile screen for one targetId. Only the newest instance stays open. The handlers are created
 * with the activity, so they run callbacks on the thread that builds it.
 */
public class AtmProfileActivity
        extends AtmBaseActivity
        implements Handler.Callback
{
    /**
     * The most recently created profile screen. A new onCreate finishes the previous one, and
     * onDestroy clears this only if it still points to itself.
     */
    private static AtmProfileActivity currentInstance;
    static final String TAG = AtmProfileActivity.class.getSimpleName();
    String displayName;
    private boolean isSpecialTarget;
    private boolean isAddFriend;
    private View.OnClickListener messageClickListener;
    private View.OnClickListener addFriendClickListener;
    private View.OnClickListener acceptClickListener;
    private View.OnClickListener ignoreClickListener;
    private View.OnClickListener addBlacklistClickListener;
    private View.OnClickListener removeBlacklistClickListener;
    boolean isBlacklisted;
    /**
     * 1 means the message button is shown, 2 means accept/ignore for a pending request, and 3
     * means add friend.
     */
    int buttonState;
    private TextView nameText;
    private TextView companyText;
    private ImageView headImage;
    private TextView atmIdText;
    private TextView selfDescText;
    private TextView regCountryText;
    private ImageView regCountryImage;
    private TextView regTimeText;
    private TextView accountTypeText;
    private RelativeLayout accountTypeLayout;
    private TextView loginCountryText;
    private ImageView loginCountryImage;
    private TextView loginTimeText;
    private FrameLayout goldenMemberLayout;
    private ImageView yrsImage;
    private View backButton;
    private CommandButton primaryButton;
    private CommandButton secondaryButton;
    private CommandButton tertiaryButton;
    private RemoteImageLoader imageLoader;
    private AvatarLoader avatarLoader;
    String targetId;
    Handler mainHandler = new Handler();
    Handler selfHandler = new Handler(this);
    Handler checkFriendHandler = new Handler(createProfileCallback());
    Handler blacklistHandler = new Handler(createBlacklistCallback());
    Handler friendRequestHandler = new Handler(createFriendCallback());
    Handler profileHandler = new Handler(createRequestCallback());
    
    /**
     * Hidden for reserved ids and in the add-friend flow. Otherwise its label and listener follow
     * isBlacklisted, so update that flag before calling this.
     */
    private void setupBlacklistButton(CommandButton button)
    {
        if (isSpecialTarget || isAddFriend) {
            button.setVisibility(View.GONE);
            return;
        }
        
        button.setVisibility(View.VISIBLE);
        button.setEnabled(true);
        if (isBlacklisted) {
            button.setTextAndIcon(StringIds.remove_from_black_list, DrawableIds.remove_blacklist);
            button.setOnClickListener(removeBlacklistClickListener);
        }
        else {
            button.setTextAndIcon(StringIds.add_into_black_list, DrawableIds.add_blacklist);
            button.setOnClickListener(addBlacklistClickListener);
        }
    }
    
    private void loadProfile(boolean needToQueryNetwork)
    {
        new ProfileLoadThread(this, needToQueryNetwork).start();
    }
    
    /**
     * On a pending request the layout is accept, ignore, then blacklist in the third slot.
     * Otherwise it is add friend, then blacklist in the second slot, with the third hidden.
     */
    void setupFriendButtons(boolean needAcceptRequest)
    {
        buttonState = needAcceptRequest ? 2 : 3;
        primaryButton.setVisibility(View.VISIBLE);
        if (needAcceptRequest) {
            primaryButton.setTextAndIcon(StringIds.accept_add_rec_friend, DrawableIds.accept_request);
            primaryButton.setOnClickListener(acceptClickListener);
            primaryButton.setEnabled(true);
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setTextAndIcon(StringIds.ignore_add_friend, DrawableIds.ignore_request);
            secondaryButton.setOnClickListener(ignoreClickListener);
            secondaryButton.setEnabled(true);
            CommandButton blackButton = tertiaryButton;
            
            setupBlacklistButton(blackButton);
        }
        else {
            primaryButton.setTextAndIcon(StringIds.add_contact_title, DrawableIds.add_friend);
            primaryButton.setOnClickListener(addFriendClickListener);
            primaryButton.setEnabled(true);
            CommandButton blackButton = secondaryButton;
            tertiaryButton.setVisibility(View.GONE);
            setupBlacklistButton(blackButton);
        }
    }
    
    private void initViews()
    {
        imageLoader = new RemoteImageLoader();
        avatarLoader = new AvatarLoader(this);
        backButton = findViewById(ViewIds.back);
        backButton.setOnClickListener(activityHelper);
        nameText = (TextView) findViewById(ViewIds.people_name);
        companyText = (TextView) findViewById(ViewIds.company_name_text);
        headImage = (ImageView) findViewById(ViewIds.head);
        atmIdText = (TextView) findViewById(ViewIds.atm_id_text);
        selfDescText = (TextView) findViewById(ViewIds.self_desc_text);
        
        regCountryText = (TextView) findViewById(ViewIds.reg_country_text);
        regCountryImage = (ImageView) findViewById(ViewIds.reg_country_img);
        regTimeText = (TextView) findViewById(ViewIds.reg_country_time_text);
        
        accountTypeText = (TextView) findViewById(ViewIds.account_type_text);
        accountTypeLayout = (RelativeLayout) findViewById(ViewIds.account_type);
        
        loginCountryText = (TextView) findViewById(ViewIds.login_country_text);
        loginCountryImage = (ImageView) findViewById(ViewIds.login_country_img);
        loginTimeText = (TextView) findViewById(ViewIds.login_loc_time_text);
        
        goldenMemberLayout = (FrameLayout) findViewById(ViewIds.golden_member);
        yrsImage = (ImageView) findViewById(ViewIds.yrs);
        
        View commandPanel = findViewById(ViewIds.command_panel);
        primaryButton = new CommandButton(commandPanel.findViewById(ViewIds.command_button_0));
        secondaryButton = new CommandButton(commandPanel.findViewById(ViewIds.command_button_1));
        tertiaryButton = new CommandButton(commandPanel.findViewById(ViewIds.command_button_2));
        
        messageClickListener = new MessageClickListener(this);
        addFriendClickListener = new AddFriendClickListener(this);
        acceptClickListener = new AcceptClickListener(this);
        ignoreClickListener = new IgnoreClickListener(this);
        addBlacklistClickListener = new AddBlacklistListener(this);
        removeBlacklistClickListener = new RemoveBlacklistListener(this);
    }
    
    private Handler.Callback createProfileCallback()
    {
        return new ProfileCallback(this);
    }
    
    private Handler.Callback createFriendCallback()
    {
        return new FriendCallback(this);
    }
    
    private Handler.Callback createRequestCallback()
    {
        return new RequestCallback(this);
    }
    
    private Handler.Callback createBlacklistCallback()
    {
        return new BlacklistCallback(this);
    }
    
    /**
     * Switches to the message buttons, refreshes in the background, and tells other screens to
     * reload their friend lists.
     */
    final void onFriendAdded()
    {
        setupMessageButtons();
        new FriendRefreshThread(this).start();
        AtmContext.getInstance().sendLocalBroadcast(new Intent("refresh_friends"));
    }
    
    /**
     * Re-enables all three buttons, including hidden ones.
     */
    final void enableButtons()
    {
        primaryButton.setEnabled(true);
        secondaryButton.setEnabled(true);
        tertiaryButton.setEnabled(true);
    }
    
    /**
     * When blacklisted, no message button is shown: the primary slot becomes the
     * remove-from-blacklist button and the secondary is hidden.
     */
    final void setupMessageButtons()
    {
        CommandButton blackButton = null;
        buttonState = 1;
        if (isBlacklisted) {
            blackButton = primaryButton;
            secondaryButton.setVisibility(View.GONE);
        }
        else {
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setTextAndIcon(StringIds.profile_send_btn, DrawableIds.messages);
            primaryButton.setOnClickListener(messageClickListener);
            primaryButton.setEnabled(true);
            blackButton = secondaryButton;
        }
        
        setupBlacklistButton(blackButton);
        tertiaryButton.setVisibility(View.GONE);
    }
    
    /**
     * Exact match against each reserved id. A null targetId never matches.
     */
    private boolean isSpecialTarget()
    {
        String[] reservedIds = AtmConstants.RESERVED_IDS;
        int count = reservedIds.length;
        
        for (int index = 0; index < count; ++index) {
            String specialClient = reservedIds[index];
            if (specialClient.equals(this.targetId)) {
                return true;
            }
        }
        
        return false;
    }
    
    @Override
    public AtmPageType getPageType()
    {
        return AtmPageType.profile_contact;
    }
    
    /**
     * arg2 == 1 marks the target as blacklisted, even when no profile is attached. arg1 == 1 asks
     * for a follow-up network fetch. A null obj leaves the views untouched.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        int index = msg.arg1;
        ContactInfo profile = (ContactInfo) msg.obj;
        if (profile != null) {
            avatarLoader.loadAvatar(headImage, profile.getAvatarUrl(), true);
            // An empty name falls back to the short user id, and displayName always matches the
            // shown name.
            if (StringUtils2.isEmpty(profile.getName())) {
                String remark = AccountUtils.getShortUserID(profile.getId());
                nameText.setText(remark);
                displayName = remark;
            }
            else {
                nameText.setText(profile.getName());
                displayName = profile.getName();
            }
            companyText.setText(profile.getCompanyName());
            String companyWebSite = profile.getCompanyUrl();
            // Only a non-empty company URL turns the company text into a link. Otherwise its color
            // and click handling are left as they were.
            if (!StringUtils2.isEmpty(companyWebSite)) {
                companyText.setTextColor(getResources().getColor(ColorIds.url_color));
                companyText.setOnClickListener(new LinkClickListener(this, companyWebSite));
            }
            
            atmIdText.setText(AccountUtils.getShortUserID(profile.getId()));
            selfDescText.setText(profile.getSelfDescription());
            
            // registration country
            CountryInfo region = CountryParser.parse(profile.getRegCountry());
            // An unparseable country leaves the fields as laid out. The time shown is the current
            // local time for that country in the pattern given.
            if (region != null) {
                regCountryText.setText(region.name);
                String flagUrl = ProfileViewUtils.getFlagUrl(region.code);
                if (StringUtils2.isNotEmpty(flagUrl)) {
                    imageLoader.loadImage(flagUrl, regCountryImage);
                }
                regTimeText.setText(TimeUtils.formatLocalTime(AccountManager.getAccount().getTimeZone(), "yyyy-MM-dd HH:mm", region.code));
            }
            
            if (profile.hasMemberInfo()) {
                String levelStr = profile.getMemberYears();
                // Member years are turned into a number for the badge images. An empty value shows
                // level 0 and leaves the account type text unset.
                if (StringUtils2.isNotEmpty(levelStr)) {
                    int level = Integer.valueOf(levelStr);
                    ProfileViewUtils.showMemberYears(goldenMemberLayout, yrsImage, level);
                    accountTypeText.setText(ProfileViewUtils.getAccountTypeText(profile.getMemberYears()));
                }
                else {
                    ProfileViewUtils.showMemberYears(goldenMemberLayout, yrsImage, 0);
                }
                accountTypeLayout.setVisibility(View.VISIBLE);
            }
            
            // last login country
            region = CountryParser.parse(profile.getLoginCountry());
            if (region != null) {
                loginCountryText.setText(region.name);
                String flagUrl = ProfileViewUtils.getFlagUrl(region.code);
                if (StringUtils2.isNotEmpty(flagUrl)) {
                    imageLoader.loadImage(flagUrl, loginCountryImage);
                }
                loginTimeText.setText(TimeUtils.formatLocalTime(AccountManager.getAccount().getTimeZone(), "yyyy-MM-dd HH:mm", region.code));
            }
        }
        
        isBlacklisted = (msg.arg2 == 1);
        if (index == 1) {
            AtmContext.getClient().fetchProfile(targetId, new ProfileRefreshCallback(this));
        }
        return true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 10 returning result 100 is treated as a completed friend add.
        if (requestCode == 10 && resultCode == 100) {
            onFriendAdded();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.atm_profile);
        onAction("atmprofile");
        
        Bundle data = this.getIntent().getExtras();
        if (data != null) {
            // isSpecialTarget reads targetId, so the id must be assigned first.
            targetId = data.getString("targetId");
            isSpecialTarget = this.isSpecialTarget();
            isAddFriend = data.getBoolean("isAddFriend", false);
        }
        // A missing extras bundle or an empty id ends the screen before any view is initialised.
        if (StringUtils2.isEmpty(targetId)) {
            finish();
            return;
        }
        initViews();
        loadProfile(true);
        // The older profile screen is closed only after this one has started loading.
        if (currentInstance != null) {
            currentInstance.finish();
        }
        currentInstance = this;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (currentInstance == this) {
            currentInstance = null;
        }
    }
}
