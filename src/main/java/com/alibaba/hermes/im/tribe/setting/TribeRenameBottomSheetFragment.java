/*
 * Bottom sheet with one text field, used either to rename a group or to name a new one; the mode
 * and any starting name travel in the fragment arguments set by the factory methods. On save,
 * trySubmit checks the text locally and either shows an inline error or hands the trimmed name to
 * the listener. The sheet stays open so the host decides when to dismiss. In create mode a
 * SubmitClickGuard blocks repeat submits until the host calls setCreateSubmitEnabled(true). Local
 * and server errors share one error view, so each new submit clears the last server message.
 */
package com.alibaba.hermes.im.tribe.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.tribe.create.TribeGroupNameLocalValidator;
import com.alibaba.hermes.im.util.I18nPlaceholderUtils;
import com.alibaba.hermes.im.util.SubmitClickGuard;
import com.alibaba.hermes.im.util.UiUtils;
import com.alibaba.icbu.app.seller.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * 建群 / 改群名底部弹层。
 * <p>
 * UI：
 * - 顶部「改群名称」/「建群」标题
 * - 「保存」按钮；本地校验与服务端错误提示显示在错误文案区域
 * <p>
 * 行为：
 * - 提交：隐藏键盘后回调 {@link OnRenameListener#onRenameSubmit}；不会自动 {@link #dismissAllowingStateLoss()}
 * - 弹层显示后输入框获焦，100ms 后弹出软键盘
 * - 软键盘模式：{@link android.view.WindowManager.LayoutParams#SOFT_INPUT_ADJUST_RESIZE}
 * - BottomSheet 起始态 {@link BottomSheetBehavior#STATE_EXPANDED}
 * <p>
 * 宿主在收到 {@link OnRenameListener#onRenameSubmit} 后：成功时调用 {@link #dismissAllowingStateLoss()}。
 */
public class TribeRenameBottomSheetFragment extends BottomSheetDialogFragment {

    /** 群名最大长度 */
    public static final int MAX_GROUP_NAME_LENGTH = 50;

    public static final String TAG = "TribeRenameBottomSheet";

    public interface OnRenameListener {
        /**
         * 用户点「保存/确定」，将 trim 后的新群名提交给宿主。
         * 成功后宿主应调用 {@link TribeRenameBottomSheetFragment#dismissAllowingStateLoss()}。
         */
        void onRenameSubmit(@NonNull String tribeNameTrimmed);
    }

    private static final String ARG_CURRENT_NAME = "current_name";
    /**
     * A missing mode, or any value other than UI_MODE_CREATE, behaves as rename mode, since each
     * check compares against UI_MODE_CREATE with UI_MODE_RENAME as the default.
     */
    private static final String ARG_UI_MODE = "ui_mode";
    private static final int UI_MODE_RENAME = 0;
    private static final int UI_MODE_CREATE = 1;

    private EditText mEdit;
    private TextView mError;
    @Nullable
    private TextView mSave;
    @Nullable
    private OnRenameListener mListener;
    /**
     * Entered by trySubmit in create mode and left only through setCreateSubmitEnabled(true);
     * rename mode never touches it.
     */
    private final SubmitClickGuard mCreateSubmitGuard = new SubmitClickGuard();

    @NonNull
    public static TribeRenameBottomSheetFragment newInstance(@Nullable String currentName) {
        return newInstance(currentName, UI_MODE_RENAME);
    }

    @NonNull
    public static TribeRenameBottomSheetFragment newInstanceForTribeCreate() {
        return newInstance(null, UI_MODE_CREATE);
    }

    /**
     * Both create mode and rename mode with a null name leave the field empty, since onViewCreated
     * prefills only a non-empty name.
     */
    @NonNull
    private static TribeRenameBottomSheetFragment newInstance(@Nullable String currentName, int uiMode) {
        TribeRenameBottomSheetFragment f = new TribeRenameBottomSheetFragment();
        Bundle b = new Bundle();
        b.putString(ARG_CURRENT_NAME, currentName);
        b.putInt(ARG_UI_MODE, uiMode);
        f.setArguments(b);
        return f;
    }

    private boolean isTribeCreateMode() {
        return getArguments() != null && getArguments().getInt(ARG_UI_MODE, UI_MODE_RENAME) == UI_MODE_CREATE;
    }

    /**
     * 清除错误提示；由 {@link #trySubmit()} 在校验前调用。
     */
    private void clearLocalError() {
        if (mError != null) {
            mError.setVisibility(View.GONE);
            mError.setText("");
        }
    }

    private void showLocalError(@NonNull String msg) {
        if (mError != null) {
            mError.setText(msg);
            mError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters: the old error is cleared first, and validation failures return before any
     * guard, button or keyboard change. Validation runs on the raw text with
     * MAX_GROUP_NAME_LENGTH, and its trimmed result is what the listener receives.
     */
    private void trySubmit() {
        clearLocalError();
        if (mEdit == null) {
            return;
        }
        TribeGroupNameLocalValidator.NameOutcome check = TribeGroupNameLocalValidator.validate(
            mEdit.getText() != null ? mEdit.getText().toString() : "",
            MAX_GROUP_NAME_LENGTH);
        if (check.status == TribeGroupNameLocalValidator.Status.EMPTY_OR_WHITESPACE) {
            showLocalError(getString(R.string.im_tribe_title_empty_tips));
            return;
        }
        if (check.status == TribeGroupNameLocalValidator.Status.TOO_LONG) {
            showLocalError(I18nPlaceholderUtils.getString(requireContext(),
                    R.string.im_tribe_title_overflow_tips, MAX_GROUP_NAME_LENGTH));
            return;
        }
        // In create mode, a missing listener or a tryEnter that reports false returns without
        // hiding the keyboard; the guard is entered before the button is styled as submitting.
        if (isTribeCreateMode()) {
            if (mListener == null) {
                return;
            }
            if (!mCreateSubmitGuard.tryEnter()) {
                return;
            }
            SubmitClickGuard.applyPrimaryActionSubmitting(mSave, true);
        }
        UiUtils.hideKeyboardIfNeed(getActivity());
        // In rename mode the listener may be null; the keyboard is still hidden but nothing is
        // submitted.
        if (mListener != null) {
            mListener.onRenameSubmit(check.trimmed);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppImBottomSheet);
    }

    @Override
    public void onStart() {
        final BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            // Set before super.onStart, which shows the dialog. Set in every onStart; each call
            // replaces the previous listener rather than adding another.
            dialog.setOnShowListener(di -> showInputAndKeyboard());
        }
        super.onStart();
        if (dialog == null) {
            return;
        }
        // These settings are applied after super.onStart, once the dialog is shown;
        // SOFT_INPUT_ADJUST_RESIZE lets the window shrink above the keyboard.
        dialog.setCanceledOnTouchOutside(true);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // design_bottom_sheet is the container id used by BottomSheetDialog;
        // setSkipCollapsed(true) makes a drag down hide the sheet instead of stopping at the peek
        // height.
        View bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setHideable(true);
            behavior.setSkipCollapsed(true);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Focus is requested at once, while the keyboard request waits 100 ms; the delayed step
     * re-reads mEdit and getContext(), so it does nothing if the fragment has been detached by
     * then.
     */
    private void showInputAndKeyboard() {
        if (mEdit == null) {
            return;
        }
        mEdit.requestFocus();
        mEdit.postDelayed(() -> {
            View edit = mEdit;
            if (edit == null) {
                return;
            }
            Context c = getContext();
            if (c == null) {
                return;
            }
            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tribe_rename_bottom_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEdit = view.findViewById(R.id.tribe_rename_edit);
        mError = view.findViewById(R.id.tribe_rename_error);
        TextView title = view.findViewById(R.id.tribe_rename_sheet_title);
        mSave = view.findViewById(R.id.tribe_rename_save);

        View btnCancel = view.findViewById(R.id.tribe_rename_cancel);
        btnCancel.setOnClickListener(v -> dismissAllowingStateLoss());

        if (mSave != null) {
            mSave.setOnClickListener(v -> trySubmit());
        }

        // Only create mode changes the title and hint; rename mode keeps the layout's own text.
        if (getArguments() != null
            && getArguments().getInt(ARG_UI_MODE, UI_MODE_RENAME) == UI_MODE_CREATE) {
            if (title != null) {
                title.setText(R.string.im_tribe_title_create_group);
            }
            if (mEdit != null) {
                mEdit.setHint(R.string.im_tribe_name_hint_create);
            }
        }

        // The cursor goes to the end of the prefilled name, so typing appends to it.
        String current = getArguments() != null ? getArguments().getString(ARG_CURRENT_NAME) : null;
        if (!TextUtils.isEmpty(current)) {
            mEdit.setText(current);
            mEdit.setSelection(current.length());
        }
    }

    public void setOnRenameListener(@Nullable OnRenameListener listener) {
        mListener = listener;
    }

    /**
     * 建群模式：{@code false} 时锁定主按钮防重复提交；{@code true} 时解除锁定并恢复按钮。
     */
    public void setCreateSubmitEnabled(boolean enabled) {
        // Does nothing in rename mode or before the save button exists. Passing true leaves the
        // guard and restores the button, e.g. after a failed create, so the user can submit again;
        // passing false only restyles the button and leaves the guard as trySubmit set it.
        if (!isTribeCreateMode() || mSave == null) {
            return;
        }
        if (enabled) {
            mCreateSubmitGuard.leave();
        }
        SubmitClickGuard.applyPrimaryActionSubmitting(mSave, !enabled);
    }

    /**
     * 展示接口失败文案（服务端 message）；为空时隐藏错误提示。
     */
    public void setServerError(@Nullable String message) {
        if (mError == null) {
            return;
        }
        // An empty string hides the view just as null does, so setServerError("") and
        // clearServerError have the same effect.
        if (TextUtils.isEmpty(message)) {
            mError.setVisibility(View.GONE);
            mError.setText("");
        } else {
            mError.setText(message);
            mError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 清除服务端错误提示。
     */
    public void clearServerError() {
        setServerError(null);
    }
}
