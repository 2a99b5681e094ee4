/*
 * Screen shown after a mailbox is created: it splits the passed full address to show its domain
 * and the whole address, and offers invites and entry into the mailbox. The phone-invite button
 * fades in a menu; one item picks contacts for a result, another opens manual phone entry, and the
 * others just close it. Picked numbers go on to a confirmation screen. The enter button requests a
 * trust login for "mail", and MyHandler opens the mail plugin with the returned auto-login URL.
 */
package com.alibaba.icbu.app.seller.activity.mail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.alicustomer.FlowUtil;
import com.alibaba.icbu.app.seller.AliHandlerMessageIDs;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.contact.ContactListActivity;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;
import com.alibaba.icbu.app.seller.api.RemoteApiResponse;
import com.alibaba.icbu.app.seller.util.MessageHelper;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.alibaba.icbu.app.seller.util.WeakReferenceHandler;
import com.taobao.statistic.TBS;

import java.util.ArrayList;

public class MailAccountCreateSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView create_success_domain;
    private TextView create_success_address;
    private Button mail_enter_btn;
    private RemoteApiClient remoteApiClient;
    private MyHandler handler;
    private ProgressDialog progressDialog;
    /**
     * Request code that onActivityResult matches to recognise the contact picker's reply.
     */
    private static final int REQUEST_CONTACT = 8001;



    @Override
    protected int getLayoutContent() {
        return R.layout.mail_create_success;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("Mailbox_invite");
        initViews();
        remoteApiClient = new RemoteApiClient(this);
        // The handler is only used once the enter button is tapped.
        handler = new MyHandler(MailAccountCreateSuccessActivity.this);
    }

    @Override
    public void onRefresh() {
    }

    private void initViews() {
        setActivityNavTitle(getString(R.string.mail_invite));
        //btn_phone_invite
        phone_invite = (Button) findViewById(R.id.phone_invite);
        phone_invite.setOnClickListener(this);
        menu = (LinearLayout) findViewById(R.id.menu);
        menu_outside = findViewById(R.id.menu_outside);
        menu_outside.setOnClickListener(this);
        menu_item0 = (TextView) findViewById(R.id.menu_item0);
        menu_item0.setOnClickListener(this);
        menu_item1 = (TextView) findViewById(R.id.menu_item1);
        menu_item1.setOnClickListener(this);
        menu_item2 = (TextView) findViewById(R.id.menu_item2);
        menu_item2.setOnClickListener(this);
        create_success_domain = (TextView) findViewById(R.id.create_success_domain);
        create_success_address = (TextView) findViewById(R.id.create_success_address);

        Intent intent = getIntent();
        String mail_address_full = intent.getStringExtra("mail_address_full");
        // With no address extra, both info lines are hidden instead of showing partial text.
        if (StringUtil.isEmpty(mail_address_full)) {
            create_success_domain.setVisibility(View.GONE);
            create_success_address.setVisibility(View.GONE);
        } else {
            int ats = mail_address_full.indexOf("@");
            if (ats > -1 && mail_address_full.length() > 1) {
                String domain = mail_address_full.substring(ats + 1);
                create_success_domain.setText(getString(R.string.mail_domain_name) + ":" + domain);
            }
            // The full address line is set whether or not an "@" was found.
            create_success_address.setText(getString(R.string.mail_address) + ":" + mail_address_full);
        }

        mail_enter_btn = (Button) findViewById(R.id.mail_enter_btn);
        mail_enter_btn.setOnClickListener(this);
    }

    private void showMenu() {
        menu.setVisibility(View.VISIBLE);
        // Fades the menu from transparent to opaque over 400 ms; fill-after keeps it opaque when
        // the animation ends.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);

        alphaAnimation.setDuration(400);
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setFillAfter(true);
        menu.startAnimation(alphaAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_invite:
                showMenu();
                break;
            case R.id.menu_item0: { //add from contact
                // Each menu action first clears the held fade-in and hides the menu, so the menu
                // is closed before the next screen opens.
                if (menu.getVisibility() == View.VISIBLE) {//普通点击事件，先判断menu是否显示，如果显示，隐藏menu
                    menu.clearAnimation();
                    menu.setVisibility(View.GONE);
                }
                TBS.Page.buttonClicked("Mailbox_invitebymobilephone");
                Intent intent = new Intent();
                intent.setClass(this, ContactListActivity.class);
                // The picker's reply comes back in onActivityResult under REQUEST_CONTACT.
                startActivityForResult(intent, REQUEST_CONTACT);
            }
            break;
            case R.id.menu_item1: { //input custom
                if (menu.getVisibility() == View.VISIBLE) {//普通点击事件，先判断menu是否显示，如果显示，隐藏menu
                    menu.clearAnimation();
                    menu.setVisibility(View.GONE);
                }
                // Logs the same TBS event name as the contacts item, so both invite paths count
                // together.
                TBS.Page.buttonClicked("Mailbox_invitebymobilephone");
                Intent intent = new Intent();
                // NO_HISTORY keeps the manual-entry screen out of the back stack once it is left,
                // and this screen finishes too.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setClass(this, NewAccountByPhoneActivity.class);
                startActivity(intent);
                finish();
            }
            break;
            // Tapping outside the menu, or on item 2, only closes it.
            case R.id.menu_outside: {
                if (menu.getVisibility() == View.VISIBLE) {//普通点击事件，先判断menu是否显示，如果显示，隐藏menu
                    menu.clearAnimation();
                    menu.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.menu_item2: {
                if (menu.getVisibility() == View.VISIBLE) {//普通点击事件，先判断menu是否显示，如果显示，隐藏menu
                    menu.clearAnimation();
                    menu.setVisibility(View.GONE);
                }
            }
            break;
            case R.id.mail_enter_btn:
                // The dialog stays up until MyHandler receives the trust-login reply and closes
                // it.
                progressDialog = UIHelper.showSimpleProDialog4ApiHelper(this, remoteApiClient);
                // Requests a trust login for the "mail" target with an empty second argument and
                // 0; the reply arrives under REQUEST_TRUST_AUTOLOGIN.
                remoteApiClient.sendTrustLogin(handler, AliHandlerMessageIDs.REQUEST_TRUST_AUTOLOGIN, "mail", "",0);
                break;
        }
    }

    /**
     * 处理免登录进入邮箱的返回结果，成功后打开邮箱插件
     */
    static class MyHandler extends WeakReferenceHandler<MailAccountCreateSuccessActivity> {

        /**
         * Passes the activity to WeakReferenceHandler; handleMessage reads its private
         * progressDialog directly.
         */
        public MyHandler(MailAccountCreateSuccessActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(Message msg, MailAccountCreateSuccessActivity activity) {
            // Closed before any check, so it goes away for every reply, success or not.
            UIHelper.closeProgress(activity.progressDialog);
            boolean processed = MessageHelper.process(msg, activity);
            if (processed) {
                RemoteApiResponse resp = (RemoteApiResponse) msg.obj;
                switch (msg.what) {
                    case AliHandlerMessageIDs.REQUEST_TRUST_AUTOLOGIN:
                        // Only status 102 opens the mail plugin with the response's autoLoginUrl
                        // and closes this screen; other statuses do nothing beyond what
                        // MessageHelper.process did.
                        if (resp.status == 102) {
                            String url = resp.obj.optString("autoLoginUrl");
                            FlowUtil.launchPluginProxy(activity,"mail",url,0);
                            activity.finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Invite menu widgets, assigned in initViews; menu is the container that showMenu fades in.
     */
    private TextView menu_item0;
    private TextView menu_item1;
    private TextView menu_item2;
    private LinearLayout menu;
    private Button phone_invite;
    private View menu_outside;



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the menu is showing closes the menu and consumes the key instead of leaving
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && menu.getVisibility() == View.VISIBLE) {
            menu.clearAnimation();
            menu.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CONTACT:
                // The outcome depends only on the returned data, not on resultCode; null data does
                // nothing.
                if (data != null) {
                    ArrayList<String> phoneList = data.getStringArrayListExtra("contact");
                    // A non-empty "contact" list goes to the confirmation screen with CLEAR_TOP
                    // and NEW_TASK, and this screen finishes; an empty or missing list shows a
                    // not-a-mobile-number toast.
                    if (phoneList != null && phoneList.size() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(this, NewAccountConfirmActivity.class);
                        intent.putExtra("contact", phoneList);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        UIHelper.showToastAsCenter(this, R.string.mail_not_a_mobile_number);
                    }
                }
                break;
        }
    }
}
