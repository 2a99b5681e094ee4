/*
 * Builds its whole view tree in code while constructed: buildContent stacks a top panel (a custom
 * view or layout, or a title, plus the close glyph of DPL dialogs), a weighted center panel
 * holding in order the message, custom views, input, list and progress bar, and a button row. Each
 * button carries its DialogAction as tag and routes through onClick, which runs the input and
 * choice callbacks before the per-button and onAny callbacks, then dismisses when autoDismiss is
 * on and no choice callback refused. Selection state is seeded from the builder and kept in step
 * with list clicks.
 */
package com.alibaba.intl.android.material.dialog;

import com.alibaba.intl.android.material.dialog.internal.MDButton;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * A dialog with an optional title, message, custom views, list (plain, single or multiple choice),
 * text input or progress bar, and up to three action buttons. It is set up through {@link Builder}.
 */
public class MaterialDialog extends Dialog implements View.OnClickListener {

    /**
     * Called for a button press with the dialog and which button it was; onAny gets the same call
     * after the button's own callback.
     */
    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    /**
     * Plain list: called on each item click with the position and item text, before the
     * auto-dismiss.
     */
    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /**
     * Single-choice list: called with the chosen position when the positive button is pressed, or
     * on the click itself when there is no positive button.
     */
    public interface ListCallbackSingleChoice {
        /**
         * @return true to accept the choice (the dialog may then close)
         */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /**
     * Multi-choice list: called on the positive button with the checked positions in ascending
     * order and their texts; returning false keeps the dialog open.
     */
    public interface ListCallbackMultiChoice {
        /**
         * @return true to accept the choices
         */
        boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text);
    }

    /**
     * Called on each click in a multiple-choice list with the item's new checked state; setting it
     * alone also makes the list multiple-choice.
     */
    public interface ListMultiItemChangeCallback {
        void onItemChange4Multi(int position, boolean selected, String text);
    }

    /**
     * Receives the input's current text when the positive button is pressed, before any list
     * callback.
     */
    public interface InputCallback {
        void onInput(@NonNull MaterialDialog dialog, CharSequence input);
    }

    /**
     * Read while building the views and again on each click, so the callbacks used are the ones in
     * the builder at click time.
     */
    protected final Builder mBuilder;

    /**
     * View fields stay null when the builder did not ask for that part, and the getters below then
     * return null.
     */
    private TextView mTitleView;
    private TextView mContentView;
    private EditText mInput;
    private TextView mInputCounter;
    private ListView mListView;
    private ProgressBar mProgressBar;
    private TextView mProgressLabel;
    private MDButton mPositiveButton;
    private MDButton mNegativeButton;
    private MDButton mNeutralButton;

    /**
     * Current single-choice position, -1 by the builder default when nothing is chosen; set on a
     * list click before any callback.
     */
    private int mSelectedIndex;
    /**
     * Checked multi-choice positions; the TreeSet keeps them sorted and without duplicates, which
     * is the order handed to the callback.
     */
    private final TreeSet<Integer> mSelectedIndices = new TreeSet<>();
    /**
     * Last value passed to setProgress, starting at 0.
     */
    private int mProgress;
    /**
     * Starts as the builder's progressMax and follows setMaxProgress.
     */
    private int mMaxProgress;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        // Selection state is copied before buildContent runs, because buildList reads it to
        // pre-check rows.
        mSelectedIndex = builder.selectedIndex;
        if (builder.selectedIndices != null) {
            mSelectedIndices.addAll(Arrays.asList(builder.selectedIndices));
        }
        mMaxProgress = builder.progressMax;
        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent());
        // One builder flag drives both back-key cancel and cancel on a touch outside.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
    }

    /**
     * Window tweaks happen here, after the constructor has set the content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners of the root's
            // GradientDrawable show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The builder's -1 default keeps the theme's dim; any value of 0 or more replaces it.
            if (mBuilder.dimAmount >= 0) {
                window.setDimAmount(mBuilder.dimAmount);
            }
        }
    }

    /**
     * Converts density-independent pixels to pixels, truncating; 24dp at density 2.0 gives 48.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
            getContext().getResources().getDisplayMetrics());
    }

    private boolean isDark() {
        return mBuilder.theme == Theme.DARK;
    }

    /**
     * White on the dark theme and dark grey otherwise; used for the title, message, list rows and
     * progress label when no colour is given.
     */
    private int defaultTextColor() {
        return isDark() ? Color.WHITE : 0xFF333333;
    }

    private View buildContent() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // A transparent container gets no background drawable at all, so the colour and corner
        // radius are skipped.
        if (!mBuilder.dialogContainerTransparent) {
            GradientDrawable background = new GradientDrawable();
            // A backgroundColor of 0 counts as unset and falls back to the theme colour.
            background.setColor(mBuilder.backgroundColor != 0 ? mBuilder.backgroundColor
                : (isDark() ? 0xFF424242 : Color.WHITE));
            // DPL dialogs get 12dp corners, others 4dp.
            background.setCornerRadius(dp(mBuilder.dplDialog ? 12 : 4));
            root.setBackground(background);
        }
        root.setMinimumWidth(dp(280));

        // Top panel: a custom view, or the title (with the close button of DPL dialogs).
        FrameLayout topPanel = new FrameLayout(context);
        if (mBuilder.topPanelTransparent) {
            topPanel.setBackgroundColor(Color.TRANSPARENT);
        }
        // Only one of custom view, custom layout or title goes in, in this order; the title view
        // exists only in the last case, so setTitle does nothing otherwise.
        if (mBuilder.topPanelCustomView != null) {
            topPanel.addView(mBuilder.topPanelCustomView);
        } else if (mBuilder.topPanelCustomLayout != 0) {
            topPanel.addView(LayoutInflater.from(context).inflate(mBuilder.topPanelCustomLayout, topPanel, false));
        } else if (!TextUtils.isEmpty(mBuilder.title)) {
            mTitleView = new TextView(context);
            mTitleView.setText(mBuilder.title);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mTitleView.setTextColor(defaultTextColor());
            // The wider end padding on DPL dialogs leaves room for the close glyph placed at the
            // top end.
            mTitleView.setPadding(dp(24), dp(20), dp(mBuilder.dplDialog ? 48 : 24), dp(8));
            topPanel.addView(mTitleView);
        }
        if (mBuilder.dplDialog && !mBuilder.noCloseBtn) {
            TextView close = new TextView(context);
            close.setText("\u00D7");
            close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            close.setTextColor(0xFF999999);
            close.setPadding(dp(12), dp(8), dp(16), dp(8));
            // Tapping the close glyph cancels the dialog, which runs the cancel listener and then
            // dismisses.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
            topPanel.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        }
        // An empty top panel is left out so it takes no space.
        if (topPanel.getChildCount() > 0) {
            root.addView(topPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Center panel: message, custom views, input, list and progress.
        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        if (mBuilder.centerPanelTransparent) {
            center.setBackgroundColor(Color.TRANSPARENT);
        }
        // The message sits in a ScrollView so a long text scrolls inside the dialog instead of
        // pushing the buttons away.
        if (mBuilder.content != null) {
            mContentView = new TextView(context);
            mContentView.setText(mBuilder.content);
            mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mContentView.setTextColor(mBuilder.contentColor != 0 ? mBuilder.contentColor : defaultTextColor());
            mContentView.setPadding(dp(24), dp(8), dp(24), dp(8));
            ScrollView scroll = new ScrollView(context);
            scroll.addView(mContentView);
            center.addView(scroll);
        }
        // The center panel view is independent of customView; both can appear, the center panel
        // one first.
        if (mBuilder.centerPanelCustomView != null) {
            center.addView(mBuilder.centerPanelCustomView);
        } else if (mBuilder.centerPanelCustomLayout != 0) {
            center.addView(LayoutInflater.from(context).inflate(mBuilder.centerPanelCustomLayout, center, false));
        }
        if (mBuilder.customView != null) {
            // With wrapInScrollView false the custom view is added as it is.
            if (mBuilder.customViewScroll) {
                ScrollView scroll = new ScrollView(context);
                scroll.addView(mBuilder.customView);
                center.addView(scroll);
            } else {
                center.addView(mBuilder.customView);
            }
        }
        // The input exists only when an InputCallback was given; a hint or prefill alone shows
        // nothing.
        if (mBuilder.inputCallback != null) {
            buildInput(center);
        }
        // A null or empty items array builds no list, so no list callback can fire.
        if (mBuilder.items != null && mBuilder.items.length > 0) {
            buildList(center);
        }
        if (mBuilder.showProgress) {
            buildProgress(center);
        }
        // Height 0 with weight 1 gives the center the height left after the top panel and buttons.
        root.addView(center, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Buttons: neutral on the left, then negative and positive on the right.
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        buttons.setPadding(dp(8), dp(8), dp(8), dp(8));
        // Buttons go in as neutral, negative, positive; a flexible space after a neutral button
        // pushes the other two to the end.
        mNeutralButton = addButton(buttons, mBuilder.neutralText, mBuilder.neutralColor, DialogAction.NEUTRAL);
        if (mNeutralButton != null) {
            View space = new View(context);
            buttons.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        }
        mNegativeButton = addButton(buttons, mBuilder.negativeText, mBuilder.negativeColor, DialogAction.NEGATIVE);
        mPositiveButton = addButton(buttons, mBuilder.positiveText, mBuilder.positiveColor, DialogAction.POSITIVE);
        // A dialog with no button texts gets no button row.
        if (buttons.getChildCount() > 0) {
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Runs after the buttons exist, because validateInput enables or dims the positive button;
        // any earlier, mPositiveButton would still be null.
        if (mInput != null) {
            validateInput(mInput.getText());
        }
        return root;
    }

    /**
     * Returns null for empty text, which is how a button is left out; the DialogAction tag lets
     * onClick tell buttons apart.
     */
    private MDButton addButton(LinearLayout parent, CharSequence text, int color, DialogAction action) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        MDButton button = new MDButton(getContext());
        button.setText(text);
        button.setTag(action);
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // A colour of 0 counts as unset: the positive button falls back to orange, the others to
        // grey.
        button.setTextColor(color != 0 ? color : (action == DialogAction.POSITIVE ? 0xFFFF6A00 : 0xFF666666));
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(64));
        button.setPadding(dp(12), dp(10), dp(12), dp(10));
        button.setOnClickListener(this);
        parent.addView(button);
        return button;
    }

    private void buildInput(LinearLayout parent) {
        Context context = getContext();
        mInput = new EditText(context);
        mInput.setHint(mBuilder.inputHint);
        if (mBuilder.inputPrefill != null) {
            mInput.setText(mBuilder.inputPrefill);
            // Puts the cursor at the end of the prefilled text.
            mInput.setSelection(mInput.getText().length());
        }
        // -1 is the builder's unset value, and plain text input is used then.
        mInput.setInputType(mBuilder.inputType != -1 ? mBuilder.inputType : InputType.TYPE_CLASS_TEXT);
        if (mBuilder.editContentColor != 0) {
            mInput.setTextColor(mBuilder.editContentColor);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(20);
        params.rightMargin = dp(20);
        parent.addView(mInput, params);
        // The counter appears only with a positive maximum from inputRange.
        if (mBuilder.inputMaxLength > 0) {
            mInputCounter = new TextView(context);
            mInputCounter.setGravity(Gravity.END);
            mInputCounter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mInputCounter.setPadding(dp(24), 0, dp(24), 0);
            parent.addView(mInputCounter);
        }
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-checks the range and the positive button state.
                validateInput(s);
            }
        });
    }

    /**
     * Turns the positive button off while the input is empty (unless allowed) or out of its range,
     * and shows the length counter in the error colour when it is out of range.
     */
    private void validateInput(CharSequence text) {
        int length = text == null ? 0 : text.length();
        // With inputRange(2, 10) empty input is invalid, 1 character is out of range and shows
        // 1/10 in the error colour, 5 enable the button, and 11 are out of range again.
        boolean valid = mBuilder.inputAllowEmpty || length > 0;
        boolean outOfRange = false;
        if (mBuilder.inputMaxLength > 0) {
            // The minimum length is only checked together with a positive maximum.
            outOfRange = length > mBuilder.inputMaxLength || length < mBuilder.inputMinLength;
            if (mInputCounter != null) {
                mInputCounter.setText(length + "/" + mBuilder.inputMaxLength);
                mInputCounter.setTextColor(outOfRange ? mBuilder.inputRangeErrorColor : 0xFF999999);
            }
        }
        if (mPositiveButton != null) {
            mPositiveButton.setEnabled(valid && !outOfRange);
            // The alpha follows the enabled state so a disabled button looks dimmed.
            mPositiveButton.setAlpha(valid && !outOfRange ? 1f : 0.4f);
        }
    }

    private void buildList(LinearLayout parent) {
        Context context = getContext();
        mListView = new ListView(context);
        int layout;
        // A single-choice callback wins over the multi-choice ones; with none of them rows are
        // plain and clicks go to the list callback.
        if (mBuilder.singleChoiceCallback != null) {
            layout = android.R.layout.simple_list_item_single_choice;
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else if (mBuilder.multiChoiceCallback != null || mBuilder.multiItemChangeCallback != null) {
            layout = android.R.layout.simple_list_item_multiple_choice;
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else {
            layout = android.R.layout.simple_list_item_1;
        }
        // The adapter gets its own list; click handlers still index mBuilder.items, which holds
        // the same items in the same order.
        final List<CharSequence> items = new ArrayList<>(Arrays.asList(mBuilder.items));
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, layout, items) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Row text colour follows contentColor or the theme default on each bind, recycled
                // rows included.
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(mBuilder.contentColor != 0 ? mBuilder.contentColor : defaultTextColor());
                }
                return view;
            }
        };
        mListView.setAdapter(adapter);
        // Out-of-range initial choices are ignored; selectedIndex 5 with 3 items checks nothing.
        if (mListView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE && mSelectedIndex >= 0
            && mSelectedIndex < items.size()) {
            mListView.setItemChecked(mSelectedIndex, true);
        } else if (mListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            for (Integer index : mSelectedIndices) {
                if (index != null && index >= 0 && index < items.size()) {
                    mListView.setItemChecked(index, true);
                }
            }
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(view, position);
            }
        });
        parent.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void onListItemClick(View view, int position) {
        // The position indexes the builder's array, which matches the adapter's order.
        CharSequence text = mBuilder.items[position];
        if (mBuilder.singleChoiceCallback != null) {
            // The choice is recorded first so a later positive press reports it.
            mSelectedIndex = position;
            if (mPositiveButton == null) {
                // Without a positive button the choice is taken at once.
                boolean accepted = mBuilder.singleChoiceCallback.onSelection(this, view, position, text);
                // A false result keeps the dialog open even with autoDismiss on.
                if (accepted && mBuilder.autoDismiss) {
                    dismiss();
                }
            }
        } else if (mListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            // The ListView has already toggled the row when this listener runs, so isItemChecked
            // gives the new state.
            boolean selected = mListView.isItemChecked(position);
            if (selected) {
                mSelectedIndices.add(position);
            } else {
                mSelectedIndices.remove(position);
            }
            if (mBuilder.multiItemChangeCallback != null) {
                mBuilder.multiItemChangeCallback.onItemChange4Multi(position, selected, String.valueOf(text));
            }
        } else {
            // Plain lists dismiss after any click when autoDismiss is on, with or without a
            // callback.
            if (mBuilder.listCallback != null) {
                mBuilder.listCallback.onSelection(this, view, position, text);
            }
            if (mBuilder.autoDismiss) {
                dismiss();
            }
        }
    }

    private void buildProgress(LinearLayout parent) {
        Context context = getContext();
        // An indeterminate bar ignores max and progress; setProgress and setMaxProgress then only
        // store the numbers.
        if (mBuilder.progressIndeterminate) {
            mProgressBar = new ProgressBar(context);
            mProgressBar.setIndeterminate(true);
        } else {
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setMax(mMaxProgress);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(24);
        params.rightMargin = dp(24);
        params.topMargin = dp(8);
        parent.addView(mProgressBar, params);
        // The numeric label is only shown for a determinate bar with showMinMax.
        if (!mBuilder.progressIndeterminate && mBuilder.progressShowMinMax) {
            mProgressLabel = new TextView(context);
            mProgressLabel.setGravity(Gravity.END);
            mProgressLabel.setPadding(dp(24), 0, dp(24), dp(8));
            mProgressLabel.setTextColor(defaultTextColor());
            parent.addView(mProgressLabel);
            updateProgressLabel();
        }
    }

    private void updateProgressLabel() {
        if (mProgressLabel != null) {
            // Progress 30 with max 100 shows 30/100.
            mProgressLabel.setText(mProgress + "/" + mMaxProgress);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only action buttons carry a DialogAction tag; any other view using this listener is
        // ignored.
        if (!(tag instanceof DialogAction)) {
            return;
        }
        DialogAction action = (DialogAction) tag;
        // Stays true unless a choice callback returns false; it only decides the dismiss, not
        // whether the callbacks below run.
        boolean accepted = true;
        switch (action) {
            case POSITIVE:
                // On the positive button the input text goes out first, then the list choices,
                // then onPositive.
                if (mInput != null && mBuilder.inputCallback != null) {
                    mBuilder.inputCallback.onInput(this, mInput.getText());
                }
                if (mBuilder.singleChoiceCallback != null && mBuilder.items != null) {
                    int index = mSelectedIndex;
                    // Without a choice, index -1, the callback gets null text and a null view.
                    CharSequence text = index >= 0 && index < mBuilder.items.length ? mBuilder.items[index] : null;
                    // getChildAt counts only the rows on screen, hence the offset by the first
                    // visible position; a row scrolled out of view gives null.
                    View itemView = mListView != null && index >= 0
                        ? mListView.getChildAt(index - mListView.getFirstVisiblePosition()) : null;
                    accepted = mBuilder.singleChoiceCallback.onSelection(this, itemView, index, text);
                }
                if (mBuilder.multiChoiceCallback != null && mBuilder.items != null) {
                    // The TreeSet order means positions arrive ascending; rows checked as 3 then 1
                    // arrive as [1, 3].
                    Integer[] which = mSelectedIndices.toArray(new Integer[0]);
                    CharSequence[] texts = new CharSequence[which.length];
                    for (int i = 0; i < which.length; i++) {
                        texts[i] = mBuilder.items[which[i]];
                    }
                    // When both choice callbacks are set, this result replaces the single-choice
                    // one in deciding the dismiss.
                    accepted = mBuilder.multiChoiceCallback.onSelection(this, which, texts);
                }
                if (mBuilder.onPositive != null) {
                    mBuilder.onPositive.onClick(this, action);
                }
                break;
            case NEGATIVE:
                if (mBuilder.onNegative != null) {
                    mBuilder.onNegative.onClick(this, action);
                }
                break;
            case NEUTRAL:
                if (mBuilder.onNeutral != null) {
                    mBuilder.onNeutral.onClick(this, action);
                }
                break;
            default:
                break;
        }
        // onAny runs for every button, after the button's own callback, whether or not the choice
        // was accepted.
        if (mBuilder.onAny != null) {
            mBuilder.onAny.onClick(this, action);
        }
        // With autoDismiss false, closing is left to the callbacks.
        if (accepted && mBuilder.autoDismiss) {
            dismiss();
        }
    }

    public final Builder getBuilder() {
        return mBuilder;
    }

    /**
     * Any value other than NEUTRAL or NEGATIVE maps to the positive button; each result is null
     * when that button's text was empty.
     */
    public final MDButton getActionButton(DialogAction which) {
        switch (which) {
            case NEUTRAL:
                return mNeutralButton;
            case NEGATIVE:
                return mNegativeButton;
            default:
                return mPositiveButton;
        }
    }

    public final TextView getTitleView() {
        return mTitleView;
    }

    public final TextView getContentView() {
        return mContentView;
    }

    public final EditText getInputEditText() {
        return mInput;
    }

    public final ListView getListView() {
        return mListView;
    }

    /**
     * Has effect only when the dialog was built with a message, since otherwise no content view
     * exists.
     */
    public final void setContent(CharSequence content) {
        if (mContentView != null) {
            mContentView.setText(content);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Does not call Dialog.setTitle, as the window title is turned off; without a built title
        // view the call does nothing.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    public final void setProgress(int progress) {
        // Stored even for an indeterminate bar, so getCurrentProgress and the label keep the
        // value.
        mProgress = progress;
        if (mProgressBar != null && !mBuilder.progressIndeterminate) {
            mProgressBar.setProgress(progress);
        }
        updateProgressLabel();
    }

    public final int getCurrentProgress() {
        return mProgress;
    }

    public final void setMaxProgress(int max) {
        mMaxProgress = max;
        if (mProgressBar != null && !mBuilder.progressIndeterminate) {
            mProgressBar.setMax(max);
        }
        updateProgressLabel();
    }

    public final int getMaxProgress() {
        return mMaxProgress;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /**
     * Returns a new array on each call, in ascending order.
     */
    public Integer[] getSelectedIndices() {
        return mSelectedIndices.toArray(new Integer[0]);
    }

    /**
     * Collects the settings of a MaterialDialog; each setter returns the builder.
     */
    public static class Builder {

        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected CharSequence neutralText;
        /**
         * Colour fields use 0 as unset, and the dialog then picks its defaults.
         */
        protected int positiveColor;
        protected int negativeColor;
        protected int neutralColor;
        protected int widgetColor;
        protected int contentColor;
        protected int editContentColor;
        protected int backgroundColor;
        protected Theme theme = Theme.LIGHT;
        protected boolean cancelable = true;
        protected boolean autoDismiss = true;
        /**
         * -1 leaves the window's dim as the theme sets it.
         */
        protected float dimAmount = -1f;
        protected DialogInterface.OnDismissListener dismissListener;
        protected DialogInterface.OnCancelListener cancelListener;
        protected SingleButtonCallback onPositive;
        protected SingleButtonCallback onNegative;
        protected SingleButtonCallback onNeutral;
        protected SingleButtonCallback onAny;
        protected CharSequence[] items;
        protected ListCallback listCallback;
        protected ListCallbackSingleChoice singleChoiceCallback;
        /**
         * -1 means no initial single choice.
         */
        protected int selectedIndex = -1;
        protected ListCallbackMultiChoice multiChoiceCallback;
        protected Integer[] selectedIndices;
        protected ListMultiItemChangeCallback multiItemChangeCallback;
        protected View customView;
        protected boolean customViewScroll;
        protected View topPanelCustomView;
        protected int topPanelCustomLayout;
        protected View centerPanelCustomView;
        protected int centerPanelCustomLayout;
        protected boolean topPanelTransparent;
        protected boolean centerPanelTransparent;
        protected boolean dialogContainerTransparent;
        protected boolean noCloseBtn;
        protected boolean dplDialog;
        protected CharSequence inputHint;
        protected CharSequence inputPrefill;
        /**
         * True by default; inputRange with a positive minimum turns it off.
         */
        protected boolean inputAllowEmpty = true;
        protected InputCallback inputCallback;
        /**
         * -1 means plain text input.
         */
        protected int inputType = -1;
        protected int inputMinLength;
        /**
         * -1 means no length limit, no counter and no range check.
         */
        protected int inputMaxLength = -1;
        protected int inputRangeErrorColor = Color.RED;
        protected boolean showProgress;
        protected boolean progressIndeterminate;
        /**
         * Only a determinate bar uses this maximum.
         */
        protected int progressMax;
        protected boolean progressShowMinMax;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public final Context getContext() {
            return context;
        }

        /**
         * Resolves a string resource as a CharSequence, so styling in the resource is kept.
         */
        private CharSequence text(int res) {
            return context.getText(res);
        }

        private int color(int res) {
            return ContextCompat.getColor(context, res);
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(text(titleRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(text(contentRes));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(text(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(text(textRes));
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder neutralText(int textRes) {
            return neutralText(text(textRes));
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            return positiveColor(color(colorRes));
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder negativeColorRes(int colorRes) {
            return negativeColor(color(colorRes));
        }

        public Builder neutralColor(int color) {
            this.neutralColor = color;
            return this;
        }

        public Builder widgetColor(int color) {
            this.widgetColor = color;
            return this;
        }

        public Builder widgetColorRes(int colorRes) {
            return widgetColor(color(colorRes));
        }

        public Builder contentColor(int color) {
            this.contentColor = color;
            return this;
        }

        public Builder contentColorRes(int colorRes) {
            return contentColor(color(colorRes));
        }

        public Builder editContentColorRes(int colorRes) {
            this.editContentColor = color(colorRes);
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder windowDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        public Builder onAny(SingleButtonCallback callback) {
            this.onAny = callback;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        /**
         * Setting this makes the list single-choice, taking priority over any multi-choice
         * callback.
         */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        /**
         * Positions given here are checked when the list is built; null leaves every row
         * unchecked.
         */
        public Builder itemsCallbackMultiChoice(Integer[] selectedIndices, ListCallbackMultiChoice callback) {
            this.selectedIndices = selectedIndices;
            this.multiChoiceCallback = callback;
            return this;
        }

        /**
         * Setting this alone also makes the list multiple-choice, though no callback then runs on
         * the positive button for the choices.
         */
        public Builder mutliChangeCheckCallback(ListMultiItemChangeCallback callback) {
            this.multiItemChangeCallback = callback;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.customViewScroll = wrapInScrollView;
            return this;
        }

        public Builder topPanelCustomView(View view) {
            this.topPanelCustomView = view;
            return this;
        }

        public Builder topPanelCustomView(int layoutRes) {
            this.topPanelCustomLayout = layoutRes;
            return this;
        }

        public Builder centerPanelCustomView(View view) {
            this.centerPanelCustomView = view;
            return this;
        }

        public Builder centerPanelCustomView(int layoutRes) {
            this.centerPanelCustomLayout = layoutRes;
            return this;
        }

        public Builder topPanelTransparent(boolean transparent) {
            this.topPanelTransparent = transparent;
            return this;
        }

        public Builder canterPanelTransparent(boolean transparent) {
            this.centerPanelTransparent = transparent;
            return this;
        }

        public Builder dialogContainerTransparent(boolean transparent) {
            this.dialogContainerTransparent = transparent;
            return this;
        }

        public Builder noCloseBtn(boolean noCloseBtn) {
            this.noCloseBtn = noCloseBtn;
            return this;
        }

        /**
         * Turns on the close glyph, the 12dp corners and the wider title end padding.
         */
        public Builder DPLDialog(boolean dplDialog) {
            this.dplDialog = dplDialog;
            return this;
        }

        public boolean isDPLDialog() {
            return dplDialog;
        }

        public Builder input(CharSequence hint, CharSequence prefill, boolean allowEmptyInput,
                             @NonNull InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputAllowEmpty = allowEmptyInput;
            this.inputCallback = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, @NonNull InputCallback callback) {
            return input(hint, prefill, true, callback);
        }

        /**
         * A resource id of 0 stands for no hint or no prefill.
         */
        public Builder input(int hint, int prefill, boolean allowEmptyInput, @NonNull InputCallback callback) {
            return input(hint == 0 ? null : text(hint), prefill == 0 ? null : text(prefill), allowEmptyInput, callback);
        }

        public Builder input(int hint, int prefill, @NonNull InputCallback callback) {
            return input(hint, prefill, true, callback);
        }

        public Builder inputType(int type) {
            this.inputType = type;
            return this;
        }

        public Builder inputRange(int minLength, int maxLength) {
            return inputRange(minLength, maxLength, Color.RED);
        }

        /**
         * A positive minimum also forbids empty input; inputRange(1, 20) keeps the positive button
         * off until one character is typed.
         */
        public Builder inputRange(int minLength, int maxLength, int errorColor) {
            this.inputMinLength = minLength;
            this.inputMaxLength = maxLength;
            this.inputRangeErrorColor = errorColor;
            if (minLength > 0) {
                this.inputAllowEmpty = false;
            }
            return this;
        }

        public Builder inputRangeRes(int minLength, int maxLength, int errorColorRes) {
            return inputRange(minLength, maxLength, color(errorColorRes));
        }

        /**
         * progress(false, 100, true) gives a horizontal bar with a 0/100 label.
         */
        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.showProgress = true;
            this.progressIndeterminate = indeterminate;
            this.progressMax = max;
            this.progressShowMinMax = showMinMax;
            return this;
        }

        /**
         * Each call makes a new dialog whose views are built from the builder's current settings.
         */
        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        /**
         * Builds and shows in one step, returning the dialog for later calls such as setProgress.
         */
        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
