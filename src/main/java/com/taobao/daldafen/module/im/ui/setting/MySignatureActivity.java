/*
 * Lets the user edit the signature text of one account, capped at MAX_TEXT_COUNT characters, with
 * a label showing how many remain. The account id comes from the intent extra written by start.
 * initView fills the box with the current signature and wires up Cancel, Save and the counter
 * watcher. A changed text is sent to ProfileSettingsController, and the screen closes only when an
 * UpdateSignatureEvent for the same account id reports success; otherwise it shows the event's
 * error tip. An unchanged text closes the screen at once with a toast.
 */
package com.taobao.daldafen.module.im.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.im.UpdateSignatureEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.controller.ProfileSettingsController;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;
import com.taobao.qui.component.titlebar.TextButtonAction;

public class MySignatureActivity extends BaseFragmentActivity {
    // 最大数量
    private static final int MAX_TEXT_COUNT = 32;
    // 修改个性签名的控制器
    ProfileSettingsController mProfileSettingsController = new ProfileSettingsController();
    // 账号管理器
    private AccountManager mAccountManager = AccountManager.getInstance();
    // 布局
    RelativeLayout mLytSignature;
    // ActionBar
    CoTitleBar mActionbar;
    // 签名输入框
    EditText mEdtSignature;
    // 数量显示
    TextView mTxtCount;
    // 账号id,用于查找对应得账号对象
    private String mAccountId;
    // 个性签名
    private String mCurrentSignature;

    static {
        ReportUtil.by(-1146960650);
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
    }

    /**
     * Uses the same "key_account_id" extra that initView reads.
     */
    public static void start(Context context, String accountId) {
        Intent intent = new Intent(context, MySignatureActivity.class);
        intent.putExtra("key_account_id", accountId);
        // A context that is not an Activity has no task to start into, so Android needs
        // FLAG_ACTIVITY_NEW_TASK here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides in from the bottom; finish plays the matching slide-out.
        overridePendingTransition(R.anim.translate_bottom_in, R.anim.fake_anim);
        setContentView(R.layout.activity_my_signature);
        mLytSignature = (RelativeLayout) findViewById(R.id.lyt_signature);
        mActionbar = (CoTitleBar) findViewById(R.id.actionbar);
        mEdtSignature = (EditText) findViewById(R.id.edt_signature);
        mTxtCount = (TextView) findViewById(R.id.txt_count);
        initView();
    }

    private void initView() {
        mLytSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Tapping the layout outside the box hides the soft keyboard.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        });

        mActionbar.addLeftAction(new TextAction(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        mActionbar.addRightAction(new TextButtonAction(R.string.settings_save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newSignature = mEdtSignature.getText().toString();
                // Saving an unchanged text skips the controller; a changed one keeps the screen
                // open until onEventMainThread(UpdateSignatureEvent) replies.
                if (!StringUtils.equals(mCurrentSignature, newSignature)) {
                    mProfileSettingsController.updateSignature(mAccountId, newSignature);
                } else {
                    ToastUtils.showShort(MySignatureActivity.this, AppContext.getInstance().getContext().getString(R.string.my_signature_modified));
                    finish();
                }
            }
        }));
        // 输入框的内容为原来的个性签名
        mAccountId = getIntent().getStringExtra("key_account_id");
        Account mAccount = mAccountManager.getAccount(mAccountId);
        if (mAccount != null) {
            mCurrentSignature = mAccount.getSelfDesc();
            // A null signature leaves the box empty, and the counter then starts at the full
            // MAX_TEXT_COUNT.
            if (mCurrentSignature != null) {
                mEdtSignature.setText(mCurrentSignature);
                mEdtSignature.setSelection(mCurrentSignature.length());
            }
        }
        // 设置最大输入
        mEdtSignature.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_COUNT)});
        // The watcher is added after setText, so it never sees the initial text and the first
        // count is worked out here; for "hello" it gives 32 - 5 = 27 of 32.
        int maxCount = MAX_TEXT_COUNT;
        if (mCurrentSignature != null) {
            maxCount = MAX_TEXT_COUNT - (mCurrentSignature.length());
        }
        mTxtCount.setText(getString(R.string.ww_contact_group_count, maxCount, MAX_TEXT_COUNT));
        // 动态显示输入字数
        mEdtSignature.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count after each edit; for example 20 characters gives 12.
                int countNum = MAX_TEXT_COUNT - s.length();
                // Zero means the length filter's cap of 32 has been reached; the label turns red
                // and is clamped so it never shows a negative number.
                if (countNum <= 0) {
                    countNum = 0;
                    mTxtCount.setTextColor(getResources().getColor(R.color.qn_ff0000));
                } else {
                    mTxtCount.setTextColor(getResources().getColor(R.color.qn_888888));
                }
                mTxtCount.setText(getString(R.string.ww_contact_group_count, countNum, MAX_TEXT_COUNT));
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that every exit path, including Cancel, Save and a successful
        // update, plays the slide-out that matches the slide-in from onCreate.
        overridePendingTransition(R.anim.fake_anim, R.anim.translate_bottom_out);
    }

    public void onEventMainThread(UpdateSignatureEvent event){
        // Events for other accounts, or a null event, are ignored; on failure the screen stays
        // open so the user can edit and save again.
        if(event==null||!StringUtils.equals(event.longNick,mAccountId)){
            return;
        }
        if(event.isSuccess){
            finish();
        }else{
            ToastUtils.showShort(MySignatureActivity.this,event.errorTips);
        }
    }

}
