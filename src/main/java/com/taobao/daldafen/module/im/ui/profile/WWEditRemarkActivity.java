/*
 * Screen for editing a contact remark, prefilled with text passed in the launch intent, with a
 * save action in the title bar and a confirmation before leaving with unsaved edits. onCreate runs
 * initView to bind views and listeners, then initData to read the extras, then init to fill the
 * field and raise the keyboard. A text watcher keeps isInEditMode current, and onBackPressed reads
 * it to decide whether to ask first. Save checks the trimmed text length against mMaxCount and
 * either shows a warning alert or shows the progress dialog.
 */
package com.taobao.daldafen.module.im.ui.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.utils.DialogUtil;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextButtonAction;

import de.greenrobot.event.EventBus;

/**
 * 修改备注
 */
public class WWEditRemarkActivity extends BaseFragmentActivity {

    private String accountId;
    private String shortUserId;
    private String mEditInfo;

    private EditText etInput;
    private CoTitleBar mActionBar;
    private TextButtonAction saveAction;
    private EventBus mEventBus;
    private ProgressDialog mProgressDialog;
    private TextView mRemark;

    private InputMethodManager inputMethodManager;

    private boolean isInEditMode = false;
    /**
     * Limit is 56 characters, counted with String.length, so each UTF-16 unit counts once; 57
     * characters after trimming triggers the warning, 56 passes.
     */
    private final int mMaxCount = 28 * 2;

    /**
     * The extra keys here must match the ones initData reads, or the fields stay null.
     */
    public static Intent getStartIntent(Context context, String accountId, String shortUserId, String editInfo) {
        Intent intent = new Intent(context, WWEditRemarkActivity.class);
        intent.putExtra("accountId", accountId);
        intent.putExtra("shortUserId", shortUserId);
        intent.putExtra("mEditInfo", editInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wwedit_remark);
        initView();
        initData();
        // init must run after initData because it uses mEditInfo to fill the field.
        init();
    }

    private void init() {
        mEventBus = new EventBus();
        mEventBus.register(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        etInput.setText(mEditInfo);
        // mEditInfo must be non-null here, so callers have to supply editInfo; the cursor is
        // placed at the end of the existing text.
        etInput.setSelection(mEditInfo.length());
        // Focus and keyboard are requested 100 ms later, and skipped if the activity is already
        // finishing, so the keyboard is not forced onto a closing screen.
        etInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    etInput.requestFocus();// 请求Focus
                    inputMethodManager.showSoftInput(etInput, InputMethodManager.SHOW_FORCED);//动态显示软键盘
                }
            }
        }, 100);
        mRemark = (TextView) findViewById(R.id.remark);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            accountId = intent.getStringExtra("accountId");
            shortUserId = intent.getStringExtra("shortUserId");
            mEditInfo = intent.getStringExtra("mEditInfo");
        }
    }

    private void initView() {
        etInput = (EditText) findViewById(R.id.edit);

        mActionBar = (CoTitleBar) findViewById(R.id.actionbar);
        mActionBar.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        saveAction = new TextButtonAction(AppContext.getInstance().getContext().getString(R.string.settings_save), new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String text = etInput.getText().toString().trim();
                // Empty text short-circuits the length check and goes straight to the progress
                // dialog, so only non-empty text over 56 characters is rejected.
                if (!TextUtils.isEmpty(text) && text.length() > mMaxCount) {
                    CoAlertDialog dialog = new CoAlertDialog.Builder(WWEditRemarkActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.common_tips_title))
                            .setMessage(getString(R.string.ww_contact_remark_msg))
                            .setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                    // The alert can only be closed with its button, not by tapping outside.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    showProgressDialog();
                }
            }
        });
        mActionBar.addRightAction(saveAction);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edited means non-empty and different from the original; with original "abc",
                // typing "abcd" sets true, deleting back to "abc" or clearing the field sets
                // false, so back then leaves without asking.
                if (s.length() != 0 && !s.toString().equals(mEditInfo)) {
                    isInEditMode = true;
                } else {
                    isInEditMode = false;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With edits pending, leaving needs confirmation; the cancel button has no listener, so it
        // only closes the dialog and keeps the screen open.
        if (isInEditMode) {
            CoAlertDialog dialog = new CoAlertDialog.Builder(WWEditRemarkActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.common_tips_title))
                    .setMessage(getString(R.string.ww_contact_profile_quit_confirm))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.aliyw_common_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            // The keyboard is hidden before finish so it does not linger over the
                            // previous screen.
                            dismissInput();
                            finish();
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            dismissInput();
            finish();
        }
    }

    private void showProgressDialog() {
        // The progress dialog is created once on first save and reused on later taps.
        if (mProgressDialog == null) {
            mProgressDialog = DialogUtil.initProgressDialog(WWEditRemarkActivity.this, R.string.common_operating_dialog_msg);
        }
        mProgressDialog.show();
    }

    private void dismissDialog() {
        // Dismissing only when showing makes this a no-op if save was never pressed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void dismissInput() {
        // Any exception while hiding the keyboard is swallowed so leaving the screen still
        // proceeds to finish.
        try {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }
}
