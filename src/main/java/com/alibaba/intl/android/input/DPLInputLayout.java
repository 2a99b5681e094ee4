/*
 * A compound Android text field: it inflates a layout holding an inner edit text and three icons
 * (prefix, password toggle, clean), reads its initial look and behaviour from XML attributes, and
 * switches its background to match one of four input states. Each constructor runs
 * obtainStylesFromXml before init, and that order matters because init ends in buildInputLayout,
 * which reads the fields just filled. buildInputLayout applies background, label or hint, icons
 * and listeners, and the public setters rerun all or part of it. The focus listener and
 * setInputLayoutState share mState and mInitialNonFocusedState, so losing focus restores the last
 * non-focused state, while ERROR is left untouched by focus changes.
 */
package com.alibaba.intl.android.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.header.utils.ScreenUtils;

public class DPLInputLayout extends RelativeLayout {

    private static final String TAG = "DPLInputLayout";
    /**
     * Matched against enum ordinals in obtainStylesFromXml, so it selects whichever InputStateEnum
     * constant has ordinal 0.
     */
    private static final int DEFAULT_STATE_NORMAL = 0;
    private static final int DEFAULT_PREFIX_RES = R.drawable.icon_search;
    private static final int DEFAULT_CLEAN_RES = R.drawable.delete_edit;
    private static final int DEFAULT_VISIBLE_RES = R.drawable.black_open_eyes;
    private static final int DEFAULT_INVISIBLE_RES = R.drawable.black_close_eyes;
    private static final int DEFAULT_BACKGROUND_RES = R.drawable.selector_edit_text;
    private static final int DEFAULT_ERROR_BACKGROUND_RES = R.drawable.bg_edit_text_error;
    private static final int DEFAULT_DISABLED_BACKGROUND_RES = R.drawable.bg_edit_text_disabled;
    private static final int DEFAULT_FOCUSED_BACKGROUND_RES = R.drawable.bg_edit_text_focus;

    /**
     * Compared with the integer from the DPLInputLayoutInputType attribute;
     * setIconsAccordingToInputType treats any value but 0 as password, while
     * isInputTypeTextPassword matches only 1.
     */
    private static final int INPUT_TYPE_TEXT = 0;
    private static final int INPUT_TYPE_TEXT_PASSWORD = 1;


    private Context mContext;
    private int DP48 = ScreenUtils.dp2px(48.0F);
    private RelativeLayout mInputLayout;
    private ImageView mIVPrefixIcon;
    private ImageView mIVPswIcon;
    private ImageView mIVCleanIcon;

    @DrawableRes
    private int mPrefixIconId = 0;
    @DrawableRes
    private int mCleanIconId = 0;
    @DrawableRes
    private int mPswVisibleIconId = 0;
    @DrawableRes
    private int mPswInvisibleIconId = 0;
    @DrawableRes
    private int mBackgroundResId = 0;
    /**
     * Flipped only by the password icon click; the text watcher reads it to pick the toggle image.
     */
    private boolean isPasswordVisible = false;

    private DPLInnerEditText mInnerEditText;
    private CharSequence mInputHintText;
    private CharSequence mInputLabelText;
    private int mInputType;

    /**
     * mState is the current state; mInitialNonFocusedState is the one restored when focus leaves
     * the inner edit text.
     */
    private InputStateEnum mState;
    private InputStateEnum mInitialNonFocusedState;
    private boolean isAutoCleanEnabled;

    private InputStateListener mInputLayoutStateListener;

    /**
     * Kept so setUpInnerEditTextListener can remove the previous watcher before adding a new one;
     * otherwise each rebuild would stack another watcher.
     */
    private TextWatcher mTextWatcher;

    public DPLInputLayout(Context context) {
        super(context);
        obtainStylesFromXml(context, null);
        init(context);
    }

    public DPLInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainStylesFromXml(context, attrs);
        init(context);
    }

    public DPLInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainStylesFromXml(context, attrs);
        init(context);
    }

    public DPLInputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        obtainStylesFromXml(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflating with this as root attaches the children directly, and the findViewById lookups
        // below rely on ids in that layout.
        LayoutInflater.from(context).inflate(R.layout.input_dpl8, this);
        mInputLayout = findViewById(R.id.layout_input);
        mInnerEditText = findViewById(R.id.et_content);
        mIVPrefixIcon = findViewById(R.id.iv_prefix_icon);
        mIVPswIcon = findViewById(R.id.iv_psw_icon);
        mIVCleanIcon = findViewById(R.id.iv_clean_icon);

        buildInputLayout();
    }


    private void obtainStylesFromXml(Context context, AttributeSet attrs) {
        // With null attrs (the one-argument constructor) every read below falls back to its given
        // default.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DPLInputLayout);
        try {
            mPrefixIconId = array.getResourceId(R.styleable.DPLInputLayout_iconPrefix, DEFAULT_PREFIX_RES);
            mPswInvisibleIconId = array.getResourceId(R.styleable.DPLInputLayout_iconInvisibleDrawable, DEFAULT_INVISIBLE_RES);
            mPswVisibleIconId = array.getResourceId(R.styleable.DPLInputLayout_iconVisibleDrawable, DEFAULT_VISIBLE_RES);
            mCleanIconId = array.getResourceId(R.styleable.DPLInputLayout_iconCleanDrawable, DEFAULT_CLEAN_RES);
            mBackgroundResId = array.getResourceId(R.styleable.DPLInputLayout_backgroundDrawable, DEFAULT_BACKGROUND_RES);
            mInputLabelText = array.getString(R.styleable.DPLInputLayout_labelText);
            mInputHintText = array.getString(R.styleable.DPLInputLayout_hintText);
            mInputType = array.getInteger(R.styleable.DPLInputLayout_DPLInputLayoutInputType, INPUT_TYPE_TEXT);
            isAutoCleanEnabled = array.getBoolean(R.styleable.DPLInputLayout_enableAutoClean, true);
            // The state attribute is an integer compared with each ordinal; a value matching none
            // leaves mState unchanged.
            int index = array.getInteger(R.styleable.DPLInputLayout_DPLInputState, DEFAULT_STATE_NORMAL);
            if (index == InputStateEnum.NORMAL.ordinal()) {
                mState = InputStateEnum.NORMAL;
            } else if (index == InputStateEnum.ERROR.ordinal()) {
                mState = InputStateEnum.ERROR;
            } else if (index == InputStateEnum.DISABLED.ordinal()) {
                mState = InputStateEnum.DISABLED;
            } else if (index == InputStateEnum.FOCUSED.ordinal()) {
                mState = InputStateEnum.FOCUSED;
            }
            // The XML state becomes the one restored after focus is lost.
            mInitialNonFocusedState = mState;
        } catch (Exception e) {
        } finally {
            // Recycled in finally so the TypedArray is returned even when a read throws.
            array.recycle();
        }
    }



    /**
     * set up icons appearance according to input type
     */
    private void setIconsAccordingToInputType() {
        // A zero id skips the call, leaving whatever image the inflated layout gave the view.
        if (mPrefixIconId != 0) {
            mIVPrefixIcon.setImageResource(mPrefixIconId);
        }
        if (mPswVisibleIconId != 0) {
            mIVPswIcon.setImageResource(mPswVisibleIconId);
        }
        // The clean image is applied only while auto-clean is on; enableAutoCleanContent sets it
        // when turning the feature on.
        if (mCleanIconId != 0 && isAutoCleanEnabled) {
            mIVCleanIcon.setImageResource(mCleanIconId);
        }
        if (mInputType == INPUT_TYPE_TEXT) {
            mInnerEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            // type/textPassword
            mInnerEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // Plain text hides the toggle here; in password mode its visibility is driven by the text
        // watcher instead.
        if (isInputTypeText()) {
            mIVPswIcon.setVisibility(GONE);
        }
    }

    /**
     * switch the drawable when change the input state
     */
    private void setInputLayoutBackground(InputStateEnum inputState) {
        // Enabled first so every state except DISABLED ends up editable; DISABLED disables it
        // again below.
        mInnerEditText.setEnabled(true);
        if (inputState == InputStateEnum.NORMAL) {
            // Only NORMAL uses the configurable background; the other states use fixed drawables.
            mInputLayout.setBackground(mContext.getResources().getDrawable(mBackgroundResId));
        } else if (inputState == InputStateEnum.ERROR) {
            mInputLayout.setBackground(mContext.getResources().getDrawable(DEFAULT_ERROR_BACKGROUND_RES));
        } else if (inputState == InputStateEnum.DISABLED) {
            mInputLayout.setBackground(mContext.getResources().getDrawable(DEFAULT_DISABLED_BACKGROUND_RES));
            mInnerEditText.setEnabled(false);
        } else if (inputState == InputStateEnum.FOCUSED) {
            mInputLayout.setBackground(mContext.getResources().getDrawable(DEFAULT_FOCUSED_BACKGROUND_RES));
        }
        invalidate();
    }

    private void setUpIconsListener() {
        mIVPswIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the mode: hidden becomes visible password and shows the
                // mPswInvisibleIconId image, and the reverse shows mPswVisibleIconId.
                if (isPasswordVisible) {
                    isPasswordVisible = false;
                    mInnerEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mIVPswIcon.setImageResource(mPswVisibleIconId);
                } else {
                    isPasswordVisible = true;
                    // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (0x90) in the text class shows the
                    // characters.
                    mInnerEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mIVPswIcon.setImageResource(mPswInvisibleIconId);
                }
                // don't forget to rearrange the cursor position
                mInnerEditText.setSelection(mInnerEditText.getText().length());

                invalidate();
            }
        });
        // With auto-clean off the listener is removed, so a custom suffix image set through
        // setImageViewSuffixImageResource does not clear the text.
        if (isAutoCleanEnabled) {
            mIVCleanIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInnerEditText.setText("");
                }
            });
        } else {
            mIVCleanIcon.setOnClickListener(null);
        }
    }

    /**
     * Calling this again replaces both the focus listener and the TextWatcher.
     */
    private void setUpInnerEditTextListener() {
        mInnerEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // ERROR persists across focus changes; only setInputLayoutState moves out of it.
                if (mState != InputStateEnum.ERROR) {
                    if (hasFocus) {
                        mState = InputStateEnum.FOCUSED;
                        setInputLayoutBackground(mState);
                    } else {
                        // Example: setInputLayoutState(DISABLED) records DISABLED, gaining focus
                        // shows FOCUSED, and losing focus returns to DISABLED.
                        mState = mInitialNonFocusedState;
                        setInputLayoutBackground(mState);
                    }
                }
            }
        });
        mInnerEditText.removeTextChangedListener(mTextWatcher);
        mInnerEditText.addTextChangedListener(mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty text makes the clean icon INVISIBLE, which keeps its space; with
                // auto-clean off its visibility is not touched here.
                if (isAutoCleanEnabled) {
                    if (s == null || TextUtils.isEmpty(s)) {
                        mIVCleanIcon.setVisibility(INVISIBLE);
                    } else {
                        mIVCleanIcon.setVisibility(VISIBLE);
                    }
                }
                // The toggle is GONE while empty; otherwise its image follows isPasswordVisible,
                // so a visible password shows the invisible-icon image.
                if (isInputTypeTextPassword()) {
                    if (TextUtils.isEmpty(s)) {
                        mIVPswIcon.setVisibility(GONE);
                    } else {
                        if (isPasswordVisible) {
                            mIVPswIcon.setImageResource(mPswInvisibleIconId);
                        } else {
                            mIVPswIcon.setImageResource(mPswVisibleIconId);
                        }
                        mIVPswIcon.setVisibility(VISIBLE);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * These getters expose internal views; settings made through them can be overwritten by a
     * later buildInputLayout.
     */
    public DPLInnerEditText getInnerEditText() {
        return mInnerEditText;
    }

    public ImageView getPasswordImageView() {
        return mIVPswIcon;
    }

    /**
     * @return  suffix image view
     */
    public ImageView getSuffixImageView() {
        return mIVCleanIcon;
    }

    private void setUpInputLayoutInnerLabelType() {
        // A null or empty label takes the hint path; a label switches to inner-label mode and sets
        // the height from DP48. Returning to an empty label later only sets the hint and leaves
        // that height in place.
        if (mInputLabelText == null || TextUtils.isEmpty(mInputLabelText)) {
            mInnerEditText.setHint(mInputHintText);
        } else {
            mInnerEditText.setLabelText(mInputLabelText);
            mInnerEditText.setInnerLabelEditText(true);
            ViewGroup.LayoutParams layoutParams = mInputLayout.getLayoutParams();
            layoutParams.height = DP48;
            mInputLayout.setLayoutParams(layoutParams);
            // call below to remeasure
            requestLayout();
            // call below to redraw
            invalidate();
        }
    }

    /**
     * Public and repeatable; each call reapplies background, label or hint, and icons, then
     * replaces the click, focus and text listeners, which go last so they see the current
     * settings.
     */
    public void buildInputLayout() {
        setInputLayoutBackground(mState);
        setUpInputLayoutInnerLabelType();
        setIconsAccordingToInputType();
        setUpIconsListener();
        setUpInnerEditTextListener();
    }


    /**
     * Enables or disables the clean icon that clears the input, then rebuilds the layout.
     *
     * @param enableAutoCleanContent whether the clean icon is shown while there is input
     */
    public void enableAutoCleanContent(boolean enableAutoCleanContent) {
        // An unchanged value returns early to skip a full rebuild.
        if (isAutoCleanEnabled == enableAutoCleanContent) {
            return;
        }
        isAutoCleanEnabled = enableAutoCleanContent;
        // Turning the feature off leaves the current image alone; the rebuild removes the clear
        // click listener and the watcher stops toggling the icon.
        if (enableAutoCleanContent) {
            mIVCleanIcon.setImageResource(mCleanIconId);
        }
        buildInputLayout();
    }

    /**
     * @param hintText set hint text. You can also use the method {@link #setInnerLabelText(CharSequence)}
     */
    public void setHintText(CharSequence hintText) {
        // The equality check only skips the assignment; the hint or label setup reruns either way.
        if (!TextUtils.equals(hintText, mInputHintText)) {
            mInputHintText = hintText;
        }
        setUpInputLayoutInnerLabelType();
    }

    /**
     * Set the suffix image view(right) and disable the auto clean behaviour.
     *
     * @param resid an integer resource id
     */
    public void setImageViewSuffixImageResource(@DrawableRes int resid) {
        // Passing the clean icon id is ignored. Otherwise the image is set before auto-clean is
        // disabled, and the rebuild that follows leaves it alone because the clean image is
        // applied only while auto-clean is on.
        if(resid == mCleanIconId){
            return;
        }
        mIVCleanIcon.setImageResource(resid);
        enableAutoCleanContent(false);
    }



    /**
     * @param labelText inner label will appear if you have set the labelText
     */
    public void setInnerLabelText(CharSequence labelText) {
        if (!TextUtils.equals(labelText, mInputLabelText)) {
            mInputLabelText = labelText;
        }
        setUpInputLayoutInnerLabelType();
    }

    public boolean isInputTypeText() {
        return mInputType == INPUT_TYPE_TEXT;
    }

    public boolean isInputTypeTextPassword() {
        return mInputType == INPUT_TYPE_TEXT_PASSWORD;
    }

    /**
     * Setting the current state again returns without notifying. Any non-FOCUSED state becomes the
     * restore target for focus loss, and the listener hears only changes made here, not those from
     * focus changes.
     */
    public synchronized void setInputLayoutState(InputStateEnum inputState) {
        if (inputState == mState) {
            return ;
        }
        mState = inputState;
        if (mState != InputStateEnum.FOCUSED) {
            // set back to non focused state when you exit focus state
            mInitialNonFocusedState = mState;
        }
        setInputLayoutBackground(mState);
        if (mInputLayoutStateListener != null) {
            mInputLayoutStateListener.onStateChanged(mState);
        }
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setInputLayoutStateListener(InputStateListener mInputLayoutStateListener) {
        this.mInputLayoutStateListener = mInputLayoutStateListener;
    }
}
