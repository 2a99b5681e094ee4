/*
 * Full-screen editor where a user writes a new quick phrase or changes an existing one, and the
 * text is handed back to the launching screen as an activity result. startForResult puts the
 * phrase, or null for a new one, into the intent. onCreate reads it back, and initView sets the
 * title, the saved text and whether a save action exists. Each text change updates a length
 * counter and enables a back-press callback that asks for confirmation while non-blank text is
 * present. save checks the text and returns either the updated phrase object or the bare string,
 * depending on whether a phrase was passed in.
 */
package com.taobao.daldafen.module.im.ui.quickphrase;

import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.module.im.domain.WWQuickPhrase;
import com.taobao.daldafen.module.im.domain.WWQuickPhraseEntity;
import com.taobao.qianniu.module.im.ui.widget.EditTextLimitWatcher;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TextAction;
import com.taobao.qui.component.titlebar.TextButtonAction;

public class WWQuickPhraseOperateActivity extends BaseFragmentActivity {
    /**
     * Result extra holding the edited phrase object; it is set only when an existing phrase was
     * passed in.
     */
    public static final String KEY_INTENT_RESULT_PHARASE = "p";
    /**
     * Result extra holding the raw text; it is set only in add mode, when no phrase was passed in.
     */
    public static final String KEY_INTENT_RESULT_STRING = "s";
    /**
     * Extra under which startForResult passes the phrase to edit; an absent or null value means
     * add mode.
     */
    private static final String KEY_INTENT_ENTITY = "q";
    /**
     * Limit shown in the counter and given to the limit watcher.
     */
    private static final int LIMIT_NUM = 1150;
    private EditText mEditText;
    private TextView mLimitTextView;
    private CoTitleBar mActionBar;
    /**
     * Phrase being edited, or null when adding; save writes the new content into this same object
     * before returning it.
     */
    private WWQuickPhrase mCurPhrase;
    private InputMethodManager mInputMethodManager;
    private TextView mTipText;
    private OnBackPressedCallback mBackPressedCallback;

    @Override
    public void openConsole(UIConsole console) {
        console.openMsgBus();
    }

    /**
     * Pass null for entity to open in add mode; the answer reaches the caller's onActivityResult
     * with requestCode.
     */
    public static void startForResult(Activity activity, WWQuickPhrase entity, int requestCode) {
        Intent intent = new Intent(activity, WWQuickPhraseOperateActivity.class);
        intent.putExtra(KEY_INTENT_ENTITY, entity);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
        // Slide-out animation applied after finishing, mirroring the slide-in set in onCreate.
        overridePendingTransition(R.anim.fake_anim,R.anim.translate_bottom_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.translate_bottom_in,R.anim.fake_anim);
        mCurPhrase = (WWQuickPhrase) getIntent().getSerializableExtra(KEY_INTENT_ENTITY);

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.jdy_activity_ww_common_opt_word);
        mActionBar = (CoTitleBar) findViewById(R.id.actionbar);
        mEditText = (EditText) findViewById(R.id.ww_common_word_new);
        mLimitTextView = (TextView) findViewById(R.id.ww_common_word_limit);
        mTipText = (TextView) findViewById(R.id.txt_tip);
        // Registered before initView so the callback already exists when a text-change
        // notification calls updateBackPressedEnabled.
        registerBackPressedCallback();
        initView();
    }

    /**
     * True only when the field holds at least one non-whitespace character, so "   " gives false;
     * this decides whether back needs confirmation.
     */
    private boolean hasEditContent() {
        if (mEditText == null) {
            return false;
        }
        String content = mEditText.getText().toString();
        return !TextUtils.isEmpty(content) && !content.trim().isEmpty();
    }

    private void initView() {
        // Cancel calls finish directly rather than going through the back dispatcher, so no
        // confirmation dialog appears even with unsaved text.
        mActionBar.addLeftAction(new TextAction(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));

        // Only add mode sets its own title and tip; edit mode keeps the layout's defaults.
        if (mCurPhrase == null) {
            mActionBar.setTitle(getString(R.string.add_commond_words));
            mTipText.setText(R.string.ww_shortcut_add_tip);
        }

        // The counter starts as the bare limit and switches to "length/limit" after the first
        // change, e.g. "12/1150".
        mLimitTextView.setText(String.valueOf(LIMIT_NUM));
        EditTextLimitWatcher textChangeListener = new EditTextLimitWatcher(mEditText, LIMIT_NUM);
        textChangeListener.setOnTextChangeListener(new EditTextLimitWatcher.OnTextChangeListener() {
            @Override
            public void onTextChange(Editable editable) {
                mLimitTextView.setText(editable.length() + "/" + LIMIT_NUM);
                // Each change re-checks whether back should ask for confirmation.
                updateBackPressedEnabled();
            }
        });

        if (mCurPhrase != null) {
            String curContent = mCurPhrase.getContent();
            mEditText.setText(curContent);
            // Puts the cursor at the end of the loaded text; null content places it at 0.
            mEditText.setSelection(curContent == null ? 0 : curContent.length());
            // Phrases whose canModify flag is anything but 1 are shown read-only.
            if (mCurPhrase.getCanModify() != 1) {
                mEditText.setEnabled(false);
            }
        }

        // Save and initial focus are offered only when adding or when the phrase is modifiable, so
        // a read-only phrase can only be cancelled.
        if (mCurPhrase == null || mCurPhrase.getCanModify() == 1) {
            mActionBar.addRightAction(new TextButtonAction(R.string.settings_save, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            }));
            mEditText.requestFocus();
        }
    }

    private void registerBackPressedCallback() {
        // Starts disabled, so back finishes normally until the field holds non-blank text.
        mBackPressedCallback = new OnBackPressedCallback(false) {
            @Override
            public void handleOnBackPressed() {
                showBackConfirmDialog();
            }
        };
        // Bound to this activity's lifecycle, so the dispatcher drops the callback when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, mBackPressedCallback);
    }

    private void updateBackPressedEnabled() {
        if (mBackPressedCallback != null) {
            mBackPressedCallback.setEnabled(hasEditContent());
        }
    }

    private void save() {
        // step 1 check data
        String content = mEditText.getText().toString();
        // Blank or whitespace-only text shows a toast and keeps the screen open.
        if (TextUtils.isEmpty(content) || content.trim().isEmpty()) {
            ToastUtils.showShort(this, R.string.please_input_shortcut_words);
            return;
        }
        // An unchanged edit finishes without setResult, so the caller receives RESULT_CANCELED.
        if (mCurPhrase != null && content.equals(mCurPhrase.getContent())) {
            // no change
            finish();
            return;
        }
        // step 2 hide input method
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }

        Intent intent = new Intent();
        // Edit mode changes the passed-in phrase and returns it under the phrase key; add mode
        // returns only the string.
        if (mCurPhrase != null) {
            mCurPhrase.setContent(content);
            intent.putExtra(KEY_INTENT_RESULT_PHARASE, mCurPhrase);
        } else {
            intent.putExtra(KEY_INTENT_RESULT_STRING, content);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();

        // Records the saved text's length, e.g. 5 for "hello"; this still runs after finish has
        // been requested.
        TrackMap trackMap = new TrackMap("wordLength", content.length());
        ImUtils.monitorUT("ImQuickPhraseAddSaveByApp", trackMap);
    }

    /**
     * Confirming leaves without saving; cancelling only closes the dialog and keeps the text.
     */
    private void showBackConfirmDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.title(getString(R.string.task_cancle_tip_msg));
        confirmDialog.setConfirmLabel(getString(R.string.common_ok));
        confirmDialog.setCancelLabel(getString(R.string.common_cancel));
        confirmDialog.setOnDialogClickListener(which -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                finish();
            }
        });
        confirmDialog.show();
    }
}
