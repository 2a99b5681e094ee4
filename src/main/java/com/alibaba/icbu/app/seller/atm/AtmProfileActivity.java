/*
 * Shows another user's ATM profile with actions to send a message, add a contact or answer a
 * request, and add to or remove from the blacklist. loadProfile fetches the profile and blacklist
 * flag on a worker thread and posts them to selfCallbackHandlerInstance, whose handler (this
 * class's handleMessage) fills the views. When arg1 is 1 it also requests profile details, which
 * come back through the same handler with arg1 0. Three CommandButtons are laid out by
 * setupMessageButtons, setupRequestButtons and setupCommandButtons, and buttonState records which
 * layout is showing so the blacklist reply can redraw it. Contact and blacklist replies arrive on
 * their own handlers, and a successful add notifies AtmMain through its activeInstance.
 */
package com.alibaba.icbu.app.seller.atm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.atm.core.AtmNotifier;
import com.alibaba.icbu.app.seller.atm.helper.ContactRequestSender;
import com.alibaba.icbu.app.seller.atm.data.ChatMessageData;
import com.alibaba.icbu.app.seller.util.DateUtil;
import com.alibaba.icbu.app.seller.util.ImageLoader;
import com.alibaba.icbu.app.seller.util.MemberUtil;
import com.alibaba.icbu.app.seller.util.RegionInfo;
import com.alibaba.icbu.app.seller.util.RegionUtil;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;

public class AtmProfileActivity extends BaseActivity implements Handler.Callback {
    static final String logTag = AtmProfileActivity.class.getSimpleName();
    /**
     * Newest profile screen: onCreate finishes the previous one, and onDestroy clears the field
     * only if it still points to that instance.
     */
    private static AtmProfileActivity activeInstance;

    // Basic info
    String targetId;
    /**
     * Set to 1 by setupMessageButtons, 2 by setupRequestButtons(true) and 3 by
     * setupRequestButtons(false); it is 0 before any of them runs. The blacklist callback redraws
     * only for 1 and 2.
     */
    int buttonState;
    private View backButton;
    Handler plainHandlerInstance = new Handler();
    /**
     * Receives both loadProfile results and detail replies; handled by this activity's
     * handleMessage.
     */
    Handler selfCallbackHandlerInstance = new Handler(this);
    /**
     * Its callback starts loadProfile, with the detail request only when arg1 is 1.
     */
    Handler profileCallbackHandlerInstance = new Handler(createProfileCallback());
    /**
     * Any message opens a chat with targetId under the current displayName.
     */
    Handler messageCallbackHandlerInstance = new Handler(createMessageCallback());
    Handler blacklistCallbackHandlerInstance = new Handler(createBlacklistCallback());
    /**
     * Receives add and accept replies: arg1 1 means success, and obj is an optional failure text.
     */
    Handler contactCallbackHandlerInstance = new Handler(createContactCallback());
    private View.OnClickListener sendMessageListener;
    private View.OnClickListener addContactListener;
    private View.OnClickListener acceptListener;
    private View.OnClickListener ignoreListener;
    private View.OnClickListener addBlacklistListener;
    private View.OnClickListener removeBlacklistListener;

    // Profile info
    String displayName;

    // Blacklist status
    boolean inBlacklist;

    private TextView nameText;
    private TextView companyText;
    private ImageView headImage;
    private TextView atmIdText;
    private TextView selfDescText;
    private TextView regCountryText;
    private ImageView regCountryImage;
    private TextView regCountryTimeText;
    private TextView accountTypeText;
    private ImageView yrsImage;
    private RelativeLayout accountTypeLayout;
    private TextView loginCountryText;
    private ImageView loginCountryImage;
    private TextView loginTimeText;
    private FrameLayout goldenMemberLayout;
    private ImageLoader imageLoader;
    private ContactRequestSender helper;

    private CommandButton primaryCommand;
    private CommandButton secondaryCommand;
    private CommandButton tertiaryCommand;
    /**
     * True when targetId is one of SystemContacts.ACCOUNT_IDS; together with isAddFriend it hides
     * the blacklist button.
     */
    private boolean inContactList;
    private boolean isAddFriend;

    /**
     * Turns one slot into the blacklist toggle, or hides it for system accounts or when the screen
     * was opened with isAddFriend. The label and listener follow inBlacklist: remove when the
     * target is listed, add otherwise.
     */
    private void setupCommandButtons(CommandButton button) {
        if (inContactList || isAddFriend) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setEnabled(true);
            if (inBlacklist) {
                button.setTextAndIcon(R.string.remove_from_black_list, R.drawable.remove_blacklist);
                button.setOnClickListener(removeBlacklistListener);
            } else {
                button.setTextAndIcon(R.string.add_into_black_list, R.drawable.add_blacklist);
                button.setOnClickListener(addBlacklistListener);
            }
        }
    }

    /**
     * Packs the result into one message: obj is the profile (possibly null), arg1 is 1 for a full
     * load, and arg2 is 1 when the target is blacklisted.
     */
    private void loadProfile(final boolean full) {
        Thread t = new Thread() {
            @Override
            public void run() {
                ChatMessageData profile = AtmManager.getInstance().getProfile(targetId);
                boolean inBlackList = AtmManager.getInstance().isInBlackList(targetId);

                Message msg = selfCallbackHandlerInstance.obtainMessage();
                msg.obj = profile;
                msg.arg1 = full ? 1 : 0;
                msg.arg2 = inBlackList ? 1 : 0;
                selfCallbackHandlerInstance.sendMessage(msg);
            }
        };

        t.start();
    }

    final void setupRequestButtons(boolean anwsered) {
        // With true, the layout shows accept and ignore plus the blacklist toggle in the third
        // slot; with false, only an add-contact button shows and the other two slots are hidden.
        // State 2 lets a later blacklist reply redraw this layout, while state 3 is left as it is.
        buttonState = anwsered ? 2 : 3;
        if (anwsered) {
            primaryCommand.setVisibility(View.VISIBLE);
            primaryCommand.setTextAndIcon(R.string.accept_add_rec_friend, R.drawable.accept_request);
            primaryCommand.setOnClickListener(acceptListener);
            primaryCommand.setEnabled(true);
            secondaryCommand.setVisibility(View.VISIBLE);
            secondaryCommand.setTextAndIcon(R.string.ignore_add_friend, R.drawable.ignore_request);
            secondaryCommand.setOnClickListener(ignoreListener);
            secondaryCommand.setEnabled(true);
            setupCommandButtons(tertiaryCommand);
        } else {
            primaryCommand.setVisibility(View.VISIBLE);
            primaryCommand.setTextAndIcon(R.string.add_contact_title, R.drawable.add_friend);
            primaryCommand.setOnClickListener(addContactListener);
            primaryCommand.setEnabled(true);
            secondaryCommand.setVisibility(View.GONE);
            tertiaryCommand.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        imageLoader = new ImageLoader();
        helper = new ContactRequestSender(this);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(backBtnListener);
        nameText = (TextView) findViewById(R.id.people_name);
        companyText = (TextView) findViewById(R.id.company_name_text);
        headImage = (ImageView) findViewById(R.id.head);
        atmIdText = (TextView) findViewById(R.id.atm_id_text);
        selfDescText = (TextView) findViewById(R.id.self_desc_text);
        regCountryText = (TextView) findViewById(R.id.reg_country_text);
        regCountryImage = (ImageView) findViewById(R.id.reg_country_img);
        regCountryTimeText = (TextView) findViewById(R.id.reg_country_time_text);
        accountTypeText = (TextView) findViewById(R.id.account_type_text);
        accountTypeLayout = (RelativeLayout) findViewById(R.id.account_type);
        loginCountryText = (TextView) findViewById(R.id.login_country_text);
        loginCountryImage = (ImageView) findViewById(R.id.login_country_img);
        loginTimeText = (TextView) findViewById(R.id.login_loc_time_text);
        goldenMemberLayout = (FrameLayout) findViewById(R.id.golden_member);
        yrsImage = (ImageView) findViewById(R.id.yrs);
        View m = findViewById(R.id.command_panel);
        // The three slots are wrapped from command_panel's children in the fixed order 0, 1, 2.
        primaryCommand = new CommandButton(m.findViewById(R.id.command_button_0));
        secondaryCommand = new CommandButton(m.findViewById(R.id.command_button_1));
        tertiaryCommand = new CommandButton(m.findViewById(R.id.command_button_2));
        sendMessageListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtmNotifier.openChat(AtmProfileActivity.this, targetId, nameText.getText().toString());
            }
        };

        addContactListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until contactCallbackHandlerInstance answers; on failure that
                // handler re-enables it.
                primaryCommand.setEnabled(false);
                AtmManager.getInstance().addFriend(targetId, contactCallbackHandlerInstance);
            }
        };

        acceptListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                primaryCommand.setEnabled(false);
                AtmManager.getInstance().acceptFriend(targetId, contactCallbackHandlerInstance);
            }
        };

        ignoreListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignoring closes the screen at once without waiting for any reply.
                AtmManager.getInstance().ignoreFriend(targetId);
                finish();
            }
        };
        addBlacklistListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The clicked slot is disabled here, and the blacklist callback re-enables all
                // three slots whatever the result.
                v.setEnabled(false);
                AtmManager.getInstance().addToBlackList(targetId, blacklistCallbackHandlerInstance);
            }
        };

        removeBlacklistListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                AtmManager.getInstance().removeFromBlackList(targetId, blacklistCallbackHandlerInstance);
            }
        };
    }

    private Handler.Callback createProfileCallback() {
        return new Handler.Callback() {

            @Override
            public boolean handleMessage(final Message msg) {
                boolean load = (msg.arg1 == 1);
                loadProfile(load);
                return true;
            }
        };
    }

    private Handler.Callback createBlacklistCallback() {
        return new Handler.Callback() {

            @Override
            public boolean handleMessage(final Message msg) {
                // Only arg1 1 counts as success, which flips the local flag and rebuilds the
                // current layout so the toggle's label and listener switch. For example, with
                // inBlacklist false and buttonState 1, success sets the flag true and
                // setupMessageButtons moves the toggle into the primary slot.
                if (msg.arg1 == 1) {
                    inBlacklist = !inBlacklist;
                    if (buttonState == 1) {
                        setupMessageButtons();
                    } else if (buttonState == 2) {
                        setupRequestButtons(true);
                    }
                }
                enableCommandButtons();
                return true;
            }
        };
    }

    private Handler.Callback createContactCallback() {
        return new Handler.Callback() {

            @Override
            public boolean handleMessage(final Message msg) {
                String resultMsg = (String) msg.obj;

                // On failure the buttons are re-enabled, and the toast shows the returned text
                // when present or a generic failure message otherwise.
                if (msg.arg1 == 1) {
                    // Successful
                    onFriendAdded();
                } else if (!StringUtil.isEmpty(resultMsg)) {
                    enableCommandButtons();
                    Toast.makeText(AtmProfileActivity.this, resultMsg, Toast.LENGTH_SHORT).show();
                } else {
                    enableCommandButtons();
                    Toast.makeText(AtmProfileActivity.this, R.string.atm_add_friends_apply_failed_text, Toast.LENGTH_SHORT).show();
                }

                return true;
            }
        };
    }

    private Handler.Callback createMessageCallback() {
        Handler.Callback callback = new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                AtmNotifier.openChat(AtmProfileActivity.this, targetId, displayName);
                return true;
            }
        };
        return callback;
    }

    /**
     * Switches to the message layout; the AtmMain steps below do nothing while no friend list
     * screen is open.
     */
    final void onFriendAdded() {
        setupMessageButtons();
        // Load friend info
        Thread t = new Thread() {
            @Override
            public void run() {
                // activeInstance is read again inside the thread because the list screen can close
                // before the thread runs.
                if (AtmMain.activeInstance != null) {
                    AtmMain.activeInstance.requestFriendInfo(targetId);
                }
            }
        };
        t.start();

        // Reload contact list in AtmMain when it is resumed.
        if (AtmMain.activeInstance != null) {
            AtmMain.activeInstance.reloadOnResume = true;
        }
    }

    /**
     * Re-enables all three slots, including any that are hidden.
     */
    final void enableCommandButtons() {
        primaryCommand.setEnabled(true);
        secondaryCommand.setEnabled(true);
        tertiaryCommand.setEnabled(true);
    }

    /**
     * Puts send-message in the primary slot unless the target is blacklisted, places the blacklist
     * toggle in the next slot, hides the third slot, and records buttonState 1.
     */
    final void setupMessageButtons() {
        buttonState = 1;
        CommandButton mainCommand;
        // The blacklist button takes the first free slot.
        if (inBlacklist) {
            mainCommand = primaryCommand;
            secondaryCommand.setVisibility(View.GONE);
        } else {
            primaryCommand.setVisibility(View.VISIBLE);
            primaryCommand.setTextAndIcon(R.string.profile_send_btn, R.drawable.messages);
            primaryCommand.setOnClickListener(sendMessageListener);
            primaryCommand.setEnabled(true);
            mainCommand = secondaryCommand;
        }
        setupCommandButtons(mainCommand);
        tertiaryCommand.setVisibility(View.GONE);
    }

    private boolean isInContactList() {
        boolean found = false;
        String[] ids = SystemContacts.ACCOUNT_IDS;
        // Linear scan; a null targetId matches nothing because String.equals returns false for
        // null.
        for (String id : ids) {
            if (id.equals(targetId)) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public void onRefresh() {
        loadProfile(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 10 together with resultCode 100 is treated as a completed add.
        if (requestCode == 10 && resultCode == 100) {
            onFriendAdded();
        }
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // arg1 decides whether details are fetched afterwards, and arg2 carries the blacklist
        // flag.
        final int state = msg.arg1;
        final ChatMessageData profile = (ChatMessageData) msg.obj;
        if (profile != null) {
            helper.loadHeadImage(headImage, profile.getHeadUrl(), true);
            // Falls back to the short account id when the name is empty, and keeps the shown name
            // in displayName for the chat opened by the message handler.
            if (StringUtil.isEmpty(profile.getName())) {
                String atmName = AccountUtils.getShortUserID(profile.getAccountId());
                nameText.setText(atmName);
                displayName = atmName;
            } else {
                nameText.setText(profile.getName());
                displayName = profile.getName();
            }
            companyText.setText(profile.getCompanyName());
            // Change url color and set click lisening
            final String url = profile.getCompanyUrl();
            // Only a non-empty company URL gets the link color and a click handler.
            if (!StringUtil.isEmpty(url)) {
                companyText.setTextColor(getResources().getColor(R.color.url_color));
                companyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            // No app can open this link; the tap is ignored.
                        }
                    }
                });
            }
            atmIdText.setText(AccountUtils.getShortUserID(profile.getAccountId()));
            selfDescText.setText(profile.getSelfDescription());
            RegionInfo regInfo = RegionUtil.getRegion(profile.getRegCountry());
            // Country text, flag and local time are set only when RegionUtil resolves the country;
            // otherwise those views keep their previous content.
            if (regInfo != null) {
                regCountryText.setText(regInfo.countryName);
                String regLogo = MemberUtil.getCountryFlagUrl(regInfo.countryCode);
                if (StringUtil.isNotEmpty(regLogo)) {
                    imageLoader.load(regLogo, regCountryImage);
                }
                // Shows the account's server time through DateUtil.formatLocalTime for this
                // country code, in the yyyy-MM-dd HH:mm pattern.
                regCountryTimeText.setText(DateUtil.formatLocalTime(AtmManager.getInstance().getAccount().getServerTime(), "yyyy-MM-dd HH:mm", regInfo.countryCode));
            }
            if (profile.isMember()) {
                // When member years are present they must parse as an integer for Integer.valueOf;
                // without them the badge is shown for 0 and the account type text is not set.
                if (StringUtil.isNotEmpty(profile.getMemberYears())) {
                    MemberUtil.showMemberYears(goldenMemberLayout, yrsImage, Integer.valueOf(profile.getMemberYears()));
                    String memberLevel = MemberUtil.getMemberTypeText(profile.getMemberYears());
                    accountTypeText.setText(memberLevel);
                } else {
                    MemberUtil.showMemberYears(goldenMemberLayout, yrsImage, 0);
                }
                accountTypeLayout.setVisibility(View.VISIBLE);
            }
            RegionInfo lRegInfo = RegionUtil.getRegion(profile.getLoginCountry());
            if (lRegInfo != null) {
                loginCountryText.setText(lRegInfo.countryName);
                String lLogo = MemberUtil.getCountryFlagUrl(lRegInfo.countryCode);
                if (StringUtil.isNotEmpty(lLogo)) {
                    imageLoader.load(lLogo, loginCountryImage);
                }
                loginTimeText.setText(DateUtil.formatLocalTime(AtmManager.getInstance().getAccount().getServerTime(), "yyyy-MM-dd HH:mm", lRegInfo.countryCode));
            }
        }
        // Updated even when profile is null, so the flag follows the latest message.
        inBlacklist = msg.arg2 == 1;
        // For example, loadProfile(true) sends arg1 1, so details are requested, and their reply
        // is posted with arg1 0, so this branch runs once per full load. onError and onProgress do
        // nothing, so a failed detail request leaves the first profile on screen.
        if (state == 1) {
            AtmManager.getInstance().loadProfileDetail(targetId, new IWxCallback() {
                @Override
                public void onSuccess(Object... results) {
                    if (results != null && results.length > 0 && results[0] instanceof ChatMessageData) {
                        // Uses the blacklist flag held when the reply arrives, and sets arg1 to 0
                        // so no further detail request follows.
                        selfCallbackHandlerInstance.obtainMessage(0, 0, inBlacklist ? 1 : 0, results[0]).sendToTarget();
                    }
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onError(int errCode, String description) {
                }
            });
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atm_profile);
        createPage("atmprofile");
        Bundle b = getIntent().getExtras();
        if (b != null) {
            targetId = b.getString("targetId");
            // Computed only when extras exist; without extras targetId stays unset and the screen
            // finishes below.
            inContactList = isInContactList();
            isAddFriend = b.getBoolean("isAddFriend", false);
        }
        // With no target the activity ends before initViews, and activeInstance is left untouched.
        if (StringUtil.isEmpty(targetId)) {
            finish();
            return;
        }

        initViews();
        // A full load also requests details once the basic profile arrives.
        loadProfile(true);
        if (activeInstance != null) {
            activeInstance.finish();
        }
        activeInstance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activeInstance == this) {
            activeInstance = null;
        }
    }
}
