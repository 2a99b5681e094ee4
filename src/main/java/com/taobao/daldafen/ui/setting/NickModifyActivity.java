/*
 * Screen for editing a user's nickname. It fills an EditText with the account's display name,
 * limits new input to letters and digits up to MAXLENGTH characters, and shows a live "length/max"
 * counter. The action-bar OK action sends the trimmed text through IOpenImService and shows a
 * progress dialog. The result arrives as a ModifyNickEvent on the main thread: the dialog is
 * dismissed, and the screen finishes on success or shows a failure toast.
 */
package com.taobao.daldafen.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.event.ModifyNickEvent;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

public class NickModifyActivity extends BaseFragmentActivity {
    AppCompatTextView tvNickLength;

    EditText editText;
    ImageButton imageButton;

    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * Shared by the length filter and both counter texts, so the limit and the "n/20" display stay
     * in step.
     */
    private final int MAXLENGTH = 20;
    /**
     * Created the first time a nickname is sent and reused for later attempts.
     */
    private Dialog dialog;
    ActionBar actionBar;

    static {
        ReportUtil.by(-623631463);
    }

    /**
     * Puts the user id in the intent extras under "key_user_id".
     */
    public static void startActivity(Context context, long userId) {
        Intent intent = new Intent(context, NickModifyActivity.class);
        intent.putExtra("key_user_id", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_modify);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        editText = (EditText) findViewById(R.id.et_modify_nick);
        imageButton = (ImageButton) findViewById(R.id.cancel_button);
        tvNickLength = (AppCompatTextView) findViewById(R.id.tv_nick_length);
        // The views must be found first, because both init methods use them right away.
        initActionBar();
        initView();
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }

    private void initActionBar() {
        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                NickModifyActivity.this.finish();
            }
        });
        // The OK action is a custom white text view. Tapping it sends the nickname.
        actionBar.addAction(new ActionBar.AbstractCustomAction() {
            @Override
            public void performAction(View view) {
                modifyNick();
            }

            @Override
            public View getContentView() {
                TextView textView = new TextView(NickModifyActivity.this);
                textView.setText(R.string.r_ok);
                textView.setTextColor(Color.WHITE);
                return textView;
            }
        });
    }

    private void initView() {
        //点击×删掉编辑框里的内容
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        // The stored name is set before the filters are installed, so it is not filtered. A name
        // longer than 20 characters or containing other characters stays as it is, and the counter
        // can then show something like "25/20". A blank name leaves the counter as the layout sets
        // it until the first edit.
        String name = accountManager.getAccount(userId).getDisplayName();
        editText.setText(name);
        if (StringUtils.isNotBlank(name)) {
            int length = name.length();
            String input = length + "/" + MAXLENGTH;
            tvNickLength.setText(input);
            editText.setSelection(length);
        }
        //限制输入框内容为字母、数字并且长度为20字符
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Any character in the inserted range that is not a letter or digit rejects the
                // whole insertion. For example, pasting "ab c" inserts nothing. Returning null
                // accepts the input unchanged. Non-Latin letters also pass the check.
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(MAXLENGTH);
        // The character filter runs first, then the length filter cuts whatever would go past 20
        // characters.
        editText.setFilters(new InputFilter[]{filter, lengthFilter});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current character count. For example, "abc" gives "3/20".
                String text = s.length() + "/" + MAXLENGTH;
                tvNickLength.setText(text);
            }
        });
        editText.requestFocus();
    }

    private void modifyNick() {
        Editable tempEditable = editText.getText();
        // Surrounding whitespace is trimmed. Blank input does nothing: no request is sent and no
        // dialog is shown.
        String nickString = tempEditable == null ? null : tempEditable.toString().trim();
        if (StringUtils.isNotBlank(nickString)) {
            if (dialog == null) {
                dialog = DialogUtil.initProgressDialog(this, null);
            }
            IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
            if (openImService != null) {
                openImService.requestModifyNick(userId, nickString);
            }
            dialog.show();
        }
    }

    /**
     * Called on the main thread with the result of the nickname request. It always dismisses the
     * progress dialog first, if one was created.
     */
    public void onEventMainThread(ModifyNickEvent event) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (event.isSuccess) {
            finish();
        } else {
            ToastUtils.showShort(this, R.string.platform_default_plugin_setting_fail);
        }
    }
}
