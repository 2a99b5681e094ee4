/*
 * Shows one public account's name, avatar and description, with a subscribe toggle and, while
 * subscribed, an entry that opens the account's message list. The account id arrives in the
 * launching intent and is resolved against the shared information model. The page closes itself if
 * no account is found, or if the caller asked it to exit on unsubscribe and the account is already
 * unsubscribed. initPage redraws the subscription-dependent views and runs after setup, after each
 * successful subscribe or unsubscribe request, and on the base activity's refresh hook.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.connect.RequestProxy;
import com.alibaba.icbu.app.seller.plugin.InformationProxy;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;

/**
 * 公共账号详情页
 *
 */
public class PublicAccountProfileActivity extends BaseActivity {

    /**
     * Boolean extra; when true the page finishes as soon as the account is found unsubscribed,
     * either at start or after a successful request.
     */
    public final static String KEY_EXIT_WHEN_UNSUBSCRIBED ="_exit_unsubscribed";

    /**
     * String extra holding the id looked up with findPublicAccount.
     */
    public final static String KEY_ACCOUNT_ID = "_account_id";

    private InformationModel model;
    private InformationProxy proxy;
    private InformationAccount account;

    private boolean exitWhenUnsubscribed;

    private TextView name;
    private TextView description;
    private ImageView avatar;
    private View viewMessage;
    private TextView action;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createPage("public_account_detail");

        model = InformationModel.getInstance();


        Intent intent = getIntent();

        if (intent != null) {
            String accountId = intent.getStringExtra(KEY_ACCOUNT_ID);
            account = model.findPublicAccount(accountId);
        }

        // 最可能的退出情况就是没有account
        if (account == null) {
            finish();
        } else {

            // The intent is known to be non-null here, since a null intent leaves account null and
            // takes the branch above.
            exitWhenUnsubscribed = intent.getBooleanExtra(KEY_EXIT_WHEN_UNSUBSCRIBED, false);

            // 还要检查一下是否还没有订阅，应为这张页面可能已经退订了
            if (exitWhenUnsubscribed && !account.isSubscribed()) {
                finish();
            } else {

                setContentView(R.layout.information_account_detail);

                findViewById(R.id.title_leftbtn).setOnClickListener(backBtnListener);
                ((TextView)findViewById(R.id.title)).setText(R.string.information_detail);

                name = (TextView)findViewById(R.id.name);
                avatar = (ImageView)findViewById(R.id.icon);
                description = (TextView)findViewById(R.id.description);
                viewMessage = findViewById(R.id.message_read_all);
                action = (TextView)findViewById(R.id.account_action);

                name.setText(account.getName());
                model.getAccountAvatarLoader(getResources()).loadBitmap(account.getIcon(), avatar);

                description.setText(account.getDescription());
                viewMessage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The entry is hidden while unsubscribed, and this check also blocks
                        // opening the list if a click arrives in that state.
                        if (account.isSubscribed()) {
                            InformationController.enterMessageListActivity(PublicAccountProfileActivity.this, account.getId());
                        }
                    }
                });

                // Must run after the views above are found, since it writes to viewMessage and
                // action.
                initPage();

                action.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (account.isSubscribed()) {
                            proxy.unsubscribeAccount(account.getId());
                        } else {
                            proxy.subscribeAccount(account.getId(), account.getSite());
                        }
                    }
                });

                proxy = new InformationProxy(this, new RequestProxy.RequestCallback() {

                    @Override
                    public void onRequestOver(int code) {
                        if (code == 0) {
                            // On success the subscribed flag is reread: with the exit option set,
                            // a completed unsubscribe closes the page, and anything else just
                            // redraws it.
                            if (exitWhenUnsubscribed && (!account.isSubscribed())) {
                                finish();
                            } else {
                                initPage();
                            }
                        } else {
                            // Failure shows the proxy's message or, if that is blank, the generic
                            // network error.
                            String message = proxy.getErrorMsg();
                            if (StringUtil.isNotBlank(message)) {
                                UIHelper.showToastAsCenter(PublicAccountProfileActivity.this, message);
                            } else {
                                UIHelper.showToastAsCenter(PublicAccountProfileActivity.this, R.string.error_network);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onRefresh() {
        initPage();
    }

    /**
     * Subscribed gives a visible message entry, light button, unsubscribe label and black text;
     * unsubscribed gives a hidden entry, orange button, subscribe label and white text.
     */
    private void initPage() {
        boolean subscribed = account.isSubscribed();
        viewMessage.setVisibility(subscribed ? View.VISIBLE : View.GONE);
        action.setBackgroundResource(subscribed ? R.drawable.ali_button_lighter : R.drawable.ali_button_orange);
        action.setText(subscribed ? R.string.information_unsubscribe: R.string.information_subscribe);
        action.setTextColor(subscribed ? Color.BLACK : Color.WHITE);
    }

}
