/*
 * Shows one public account's name, avatar and introduction, and lets the user follow or unfollow
 * it or open its messages. The account is found in InformationModelNew by the id passed in the
 * intent; initPage draws the follow state, and onRequestOver re-reads the account from the model
 * after a successful follow change and redraws it. When started with KEY_EXIT_WHEN_UNSUBSCRIBED
 * set, the screen closes as soon as the account is found unsubscribed.
 */
package com.alibaba.icbu.app.seller.activity.information.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.information.request.InformationProxyNew;
import com.alibaba.icbu.app.seller.activity.information.response.Account;
import com.alibaba.icbu.app.seller.util.StringUtil;
import com.alibaba.icbu.app.seller.util.UIHelper;
import com.taobao.statistic.TBS;

public class PublicAccountProfileActivity extends BaseActivity implements InformationProxyNew.OnRequestOverListener {

    /**
     * Intent extra keys: this one carries the account id string, the next the boolean exit flag,
     * both read in onCreate.
     */
    public static final String KEY_ACCOUNT_ID = "_account_id";

    public static final String KEY_EXIT_WHEN_UNSUBSCRIBED = "_exit_unsubscribed";

    private InformationModelNew mModel;

    private InformationProxyNew mProxy;

    /**
     * Replaced by a fresh lookup in the model after each successful follow change, so it follows
     * the model's state rather than the state at creation.
     */
    private Account account;

    /**
     * 订阅关闭后是否自动退出
     * 默认为false，不退出
     */
    private boolean exitWhenUnsubscribed = false;

    private TextView name;

    private ImageView avatar;

    private TextView description;

    private View viewMessage;

    private TextView action;

    @Override
    protected int getLayoutContent() {
        return R.layout.information_account_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("info_subscription _account_detail");
        mModel = InformationModelNew.getInstance();
        Intent intent = getIntent();
        // If the intent is missing, account stays null and the screen finishes, so getBooleanExtra
        // below is reached only with a non-null intent.
        if (intent != null) {
            String account_id = intent.getStringExtra(KEY_ACCOUNT_ID);
            account = mModel.findPublicAccount(account_id);
        }
        if (account == null) {
            finish();
        } else {
            exitWhenUnsubscribed = intent.getBooleanExtra(KEY_EXIT_WHEN_UNSUBSCRIBED, false);
            // With the exit flag set, opening an account that is already unsubscribed closes the
            // screen before any view is set up.
            if (exitWhenUnsubscribed && !account.isSubscribe()) {
                finish();
            } else {
                setActivityNavTitle(account.getName());
                name = (TextView) findViewById(R.id.name);
                avatar = (ImageView) findViewById(R.id.icon);
                description = (TextView) findViewById(R.id.description);
                viewMessage = findViewById(R.id.message_read_all);
                action = (TextView) findViewById(R.id.account_action);

                name.setText(account.getName());
                mModel.getAccountAvatarLoader(getResources()).loadBitmap(account.getIcon(), avatar);
                description.setText(account.getIntroduction());
                viewMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 当用户点击查看所有消息的时候
                        TBS.Page.buttonClicked("info_view");
                        // Messages open only for subscribed accounts; initPage also hides this
                        // view when the account is unsubscribed.
                        if (account.isSubscribe()) {
                            InformationController.enterMessageListActivity(PublicAccountProfileActivity.this, account.getAccountId());
                        }
                    }
                });
                initPage();
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unfollowing needs confirmation through the dialog's yes button, while
                        // following is requested directly.
                        if (account.isSubscribe()) {
                            UIHelper.showAliInfoDialog(PublicAccountProfileActivity.this,
                                    getString(R.string.plugin_binding_tip),
                                    getString(R.string.information_unsubscribe_account, account.getName()),
                                    getString(R.string.no),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            TBS.Page.buttonClicked("cancel_no");
                                        }
                                    }
                                    , null, null,
                                    getString(R.string.yes),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mProxy.requestUnsubscribeAccount(account.getAccountId());
                                            TBS.Page.buttonClicked("cancel_confirm");
                                        }
                                    });
                            TBS.Page.buttonClicked("cancel");
                        } else {
                            mProxy.requestSubscribeAccount(account.getAccountId());
                            TBS.Page.buttonClicked("add");
                        }
                    }
                });
                // Created after the click listeners, which use mProxy only when clicked.
                mProxy = new InformationProxyNew(this);
            }
        }
    }

    @Override
    public void onRefresh() {
        // 当账户的信息发生变动的时候，需要通知界面进行更新
        initPage();
    }

    // 初始化界面
    private void initPage() {
        boolean isSubscribe = account.isSubscribe();
        // 订阅之后，才能显示查看全部按钮
        viewMessage.setVisibility(isSubscribe ? View.VISIBLE : View.GONE);

        action.setBackgroundResource(isSubscribe ? R.drawable.ali_button_lighter
                : R.drawable.ali_button_orange);
        action.setText(isSubscribe ? R.string.info_sub_detail_unfollow
                : R.string.info_sub_detail_follow);
        // White text goes on the orange follow button and black text on the lighter unfollow
        // button.
        action.setTextColor(isSubscribe ? Color.BLACK : 0xFFFFFFFF);
    }

    // 关注、取消关注请求返回
    @Override
    public void onRequestOver(int type, int result, String data) {
        // Only types 9 and 10 are handled: result 1 toasts the server message or a generic network
        // error, result 0 redraws, and other results are ignored.
        if (result == 1) {
            switch (type) {
                case 9:
                case 10:
                    if (StringUtil.isNotBlank(data)) {
                        UIHelper.showToastAsCenter(this, data);
                    } else {
                        UIHelper.showToastAsCenter(this, R.string.error_network);
                    }
                    break;
            }
        } else if (result == 0) {
            switch (type) {
                case 9:
                case 10:
                    LocalBroadcastManager.getInstance(PublicAccountProfileActivity.this).sendBroadcast(
                            new Intent("BROADCAST_ACTION_REFRESH_MY_ACCOUNT"));
                    // Re-reads the account by id so the redraw uses the model's subscription
                    // state; with the exit flag set, a successful unfollow closes the screen,
                    // otherwise the page is redrawn.
                    account = mModel.findPublicAccount(account.getAccountId());
                    if (exitWhenUnsubscribed && !account.isSubscribe()) {
                        finish();
                    } else {
                        initPage();
                    }
                    break;
            }
        }
    }
}
