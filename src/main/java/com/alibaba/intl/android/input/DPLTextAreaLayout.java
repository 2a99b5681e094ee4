package com.alibaba.intl.android.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.kpswitch.util.KeyboardUtil;

/**
 * DPL TextAreaLayout for controlling iputLayout states and labelText
 */
public class DPLTextAreaLayout extends RelativeLayout {

    private static final String TAG = "DPLTextAreaLayout";

    private Context mContext;

    //the default max length for EditText
    private static final int DEFAULT_MAX_LENGTH = 100;

    //the max length of edittext
    private int mMaxLength = 0;

    //states
    private static final int DEFAULT_STATE_NORMAL = 0;

    //layout backgrounds resources for input states
    private final static int DEFAULT_BACKGROUND_RES = R.drawable.selector_edit_text;
    private final static int DEFAULT_ERROR_BACKGROUND_RES = R.drawable.bg_edit_text_error;
    private final static int DEFAULT_DISABLED_BACKGROUND_RES = R.drawable.bg_edit_text_disabled;
    private final static int DEFAULT_FOCUSED_BACKGROUND_RES = R.drawable.bg_edit_text_focus;

    //debug flag
    private static boolean mDebug = false;

    //text hint in the InputEditText
    private CharSequence mTextAreaHintText;

    //text show the labelText int InputEditText
    private CharSequence mTextAreaLabelText;

    //inner EditText inflated from the layout
    private DPLInnerEditText mInnerEditText;

    //used to clean the text in inputtext when auto
    private ImageView mIVIconClean;

    private RelativeLayout mTextAreaLayout;

    private TextView mTVCount;
    // auto clean icon in the corner switch for edit text
    private boolean isAutoCleanEnabled;

    // max length feature switch
    private boolean isMaxLengthEnabled;

    //the initial state of InputLayout
    private InputStateEnum mInitialState;

    //current state
    private InputStateEnum mState;

    //inputStateListener
    private InputStateListener mTextAreaLayoutStateListener;

    //text watcher currently added to the inner EditText
    private TextWatcher mTextWatcher;

    /**
     * Each constructor reads the XML attributes before init(), because init() and
     * buildTextAreaLayout() depend on the flags, the max length and mState set there.
     */
    public DPLTextAreaLayout(Context context) {
        super(context);
        obtainStylesFromXml(context, null);
        init(context);
    }

    public DPLTextAreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainStylesFromXml(context, attrs);
        init(context);
    }

    public DPLTextAreaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainStylesFromXml(context, attrs);
        init(context);
    }

    public DPLTextAreaLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        obtainStylesFromXml(context, attrs);
        init(context);
    }

    /**
     * Inflate the textArea layout and set up its views
     *
     * @param context
     */
    private void init(Context context) {
        mContext = context;

        //inflate the textArea xml
        LayoutInflater.from(context).inflate(R.layout.text_area_dpl8, this);
        // The views below come from the inflated text_area_dpl8 layout, so their ids must exist
        // there with these exact types.
        mTextAreaLayout = (RelativeLayout) findViewById(R.id.layout_text_area);
        mInnerEditText = (DPLInnerEditText) findViewById(R.id.et_content);
        mIVIconClean = (ImageView) findViewById(R.id.iv_clean_icon);
        mTVCount = (TextView) findViewById(R.id.tv_count);
        mTextAreaLayout.setBackground(mContext.getResources().getDrawable(R.drawable.selector_edit_text));
        if (!isAutoCleanEnabled) {
            mIVIconClean.setVisibility(View.GONE);
        }
        // The counter shows the current length, plus "/max" when max length is on. For example,
        // empty text with the default limit shows "0/100".
        applyMaxLength();
        buildTextAreaLayout();
    }

    /**
     * Obtain the styles from the XML
     *
     * @param attrs
     */
    private void obtainStylesFromXml(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DPLTextAreaLayout);
        try {
            //get the inner edittext hint text;
            mTextAreaHintText = attributes.getString(R.styleable.DPLTextAreaLayout_hintText);

            //get the string of labelText;
            mTextAreaLabelText = attributes.getString(R.styleable.DPLTextAreaLayout_labelText);

            //get the flag of auto clean,default is true
            isAutoCleanEnabled = attributes.getBoolean(R.styleable.DPLTextAreaLayout_enableAutoClean, true);

            //get the flag of setting max length
            isMaxLengthEnabled = attributes.getBoolean(R.styleable.DPLTextAreaLayout_enableMaxLength, true);
            //get the max length of inputLayout
            if (isMaxLengthEnabled) {
                //if set the max length,get from the xml
                mMaxLength = attributes.getInteger(R.styleable.DPLTextAreaLayout_DPLmaxLength, DEFAULT_MAX_LENGTH);
            }
            //get the input state information from the xml
            int state = attributes.getInteger(R.styleable.DPLTextAreaLayout_DPLInputState, DEFAULT_STATE_NORMAL);

            //Normal state
            if (state == InputStateEnum.NORMAL.ordinal()) {
                mState = InputStateEnum.NORMAL;
            }
            //error state
            else if (state == InputStateEnum.ERROR.ordinal()) {
                mState = InputStateEnum.ERROR;
            }
            //disabled state
            else if (state == InputStateEnum.DISABLED.ordinal()) {
                mState = InputStateEnum.DISABLED;
            }
            //focused state
            else if (state == InputStateEnum.FOCUSED.ordinal()) {
                mState = InputStateEnum.FOCUSED;
            }
            // This is the state restored when focus is lost, so it must be taken after mState is
            // resolved.
            mInitialState = mState;
        } catch (Exception e) {
        } finally {
            attributes.recycle();
        }
    }

    /**
     * set inputLayout style
     *
     * @param state
     */
    private void setInputLayoutStyle(InputStateEnum state) {
        //set default color for edit text
        mInnerEditText.setTextColor(mContext.getResources().getColor(R.color.L1_2));
        // Every state first resets the text color. Only DISABLED then replaces it with its own
        // color.
        switch (state) {
            case NORMAL:
                mTextAreaLayout.setBackground(mContext.getResources().getDrawable(DEFAULT_BACKGROUND_RES));
                break;
            case ERROR:
                mTextAreaLayout.setBackground(mContext.getResources().getDrawable(DEFAULT_ERROR_BACKGROUND_RES));
                break;
            case DISABLED:
                mTextAreaLayout.setBackground(mContext.getResources().getDrawable(DEFAULT_DISABLED_BACKGROUND_RES));
                mInnerEditText.setTextColor(mContext.getResources().getColor(R.color.T1_2));
                break;
            case FOCUSED:
                mTextAreaLayout.setBackground(mContext.getResources().getDrawable(DEFAULT_FOCUSED_BACKGROUND_RES));
                break;
            default:
                mTextAreaLayout.setBackground(mContext.getResources().getDrawable(DEFAULT_BACKGROUND_RES));
                mInnerEditText.setTextColor(mContext.getResources().getColor(R.color.L1_2));
                break;
        }
    }

    /**
     * Set clean icon listener
     */
    private void setUpIconsListener() {
        //set the clean icon listener
        if (isAutoCleanEnabled) {
            mIVIconClean.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInnerEditText.setText("");
                }
            });
        } else {
            mIVIconClean.setVisibility(View.GONE);
        }
    }

    /**
     * Set InnerEditText listener
     */
    private void setUpInnerEditTextListener() {

        mInnerEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // ERROR stays in place across focus changes. Only setTextAreaLayoutState moves out
                // of it.
                if (mState == InputStateEnum.ERROR) {
                    return;
                }
                if (hasFocus) {
                    mState = InputStateEnum.FOCUSED;
                    setInputLayoutStyle(mState);
                } else {
                    // Losing focus returns to mInitialState, not to whatever state came before
                    // gaining focus.
                    mState = mInitialState;
                    setInputLayoutStyle(mState);
                }
            }
        });

        //set text change listener
        mInnerEditText.removeTextChangedListener(mTextWatcher);
        mInnerEditText.addTextChangedListener(mTextWatcher = new TextWatcher() {
            // This holds the latest text from onTextChanged so afterTextChanged can count it. For
            // example, 12 characters with a limit of 100 shows "12/100".
            private CharSequence currentText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s;
                if (isAutoCleanEnabled) {
                    //change the visibility of iv clean icon
                    if (s != null && !TextUtils.isEmpty(s)) {
                        mIVIconClean.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the icon's space in the layout while the text is empty.
                        // GONE is used only when auto clean is off.
                        mIVIconClean.setVisibility(View.INVISIBLE);
                    }
                    invalidate();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                StringBuffer sbCount = new StringBuffer();
                sbCount.append(currentText.length());
                if (isMaxLengthEnabled) {
                    sbCount.append("/").append(mMaxLength);
                }
                mTVCount.setText(sbCount.toString());
            }
        });
    }

    /**
     * Set up inputLayout inner label type
     */
    private void setUpInputLayoutInnerLabelType() {
        // A non-empty label takes priority. The hint is applied only when there is no label.
        if (mTextAreaLabelText == null || TextUtils.isEmpty(mTextAreaLabelText)) {
            //no labelText, set the hintText to EditText default
            mInnerEditText.setHint(mTextAreaHintText);
        } else {
            //have labelText, set the labelText to the inner EditText
            mInnerEditText.setLabelText(mTextAreaLabelText);
            mInnerEditText.setInnerLabelEditText(true);
            invalidate();
        }
    }

    /**
     * Make the inputLayout build up
     */
    public void buildTextAreaLayout() {
        // Set input's layout style
        setInputLayoutStyle(mState);
        // Set inner label type
        setUpInputLayoutInnerLabelType();
        // Set clean icon listener
        setUpIconsListener();
        // Set inner edit text listener
        setUpInnerEditTextListener();
        //Set layout onclick listener
        setLayoutClickListener();
    }

    /**
     * Set auto clean enabled
     *
     * @param autoCleanEnabled If true, there is cleanIcon displayed at the rightCorner of input while have text in inner edittext,
     *                         else no cleanIcon at the rightCorner of input
     */
    public void setAutoCleanEnabled(boolean autoCleanEnabled) {
        //same,no change
        if (autoCleanEnabled == isAutoCleanEnabled) {
            // Skipping an unchanged value avoids rebuilding the layout.
            return;
        }
        isAutoCleanEnabled = autoCleanEnabled;
        buildTextAreaLayout();
    }

    /**
     * Set inputLayout max length
     *
     * @param length The max length of the inner editText,count as the char
     */
    public void setMaxLength(int length) {
        //same,no need change
        if (length == mMaxLength) {
            // Equal lengths return early without rebuilding.
            return;
        }
        mMaxLength = length;
        applyMaxLength();
        buildTextAreaLayout();
    }

    /**
     * Apply the current max length settings to the filters and the counter
     */
    private void applyMaxLength() {
        List<InputFilter> filters = new ArrayList<>();
        for (InputFilter filter : mInnerEditText.getFilters()) {
            if (!(filter instanceof InputFilter.LengthFilter)) {
                filters.add(filter);
            }
        }
        StringBuffer sbCount = new StringBuffer();
        sbCount.append(mInnerEditText.getText().length());
        if (isMaxLengthEnabled) {
            filters.add(new InputFilter.LengthFilter(mMaxLength));
            sbCount.append("/").append(mMaxLength);
        }
        mInnerEditText.setFilters(filters.toArray(new InputFilter[0]));
        mTVCount.setText(sbCount.toString());
    }

    /**
     * Enable or disable the max length feature
     *
     * @param enabled
     */
    public void setMaxLengthEnabled(boolean enabled) {
        if (enabled == isMaxLengthEnabled) {
            // An unchanged flag returns early without rebuilding.
            return;
        }
        isMaxLengthEnabled = enabled;
        applyMaxLength();

        buildTextAreaLayout();
    }

    /**
     * Click the layout will hide the keyboard and clear the focus
     */
    private void setLayoutClickListener() {
        mTextAreaLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This acts only while the inner field has focus. Clearing focus fires the focus
                // listener, which restores the initial style unless the state is ERROR.
                if (mInnerEditText.isFocused()) {
                    KeyboardUtil.hideKeyboard(mInnerEditText);
                    mInnerEditText.clearFocus();
                }
            }
        });

    }

    /**
     * Expose inner edit text to outside
     *
     * @return
     */
    public DPLInnerEditText getInnerEditText() {
        return mInnerEditText;
    }

    /**
     * Get max length of inputLayout,count as the char
     *
     * @return max length of inputLayout
     */
    public int getMaxLength() {
        return mMaxLength;
    }

    /**
     * Set inputLayout state
     *
     * @param state Current state type
     */
    public synchronized void setTextAreaLayoutState(InputStateEnum state) {
        // Setting the current state again returns early, so the listener is not notified.
        if (state == mState) {
            return;
        }
        mState = state;

        // FOCUSED is never recorded as the initial state, so losing focus later falls back to the
        // last non-focused state.
        if (mState != InputStateEnum.FOCUSED) {
            this.mInitialState = state;
        }
        buildTextAreaLayout();
        // The listener is notified after the rebuild and receives the new state.
        if (mTextAreaLayoutStateListener != null) {
            mTextAreaLayoutStateListener.onStateChanged(mState);
        }
    }

    /**
     * Check if max length feature is enabled
     *
     * @return true when is enabled
     */
    public boolean isMaxLengthEnabled() {
        return isMaxLengthEnabled;
    }

    public void setTextAreaLayoutStateListener(InputStateListener inputStateListener) {
        this.mTextAreaLayoutStateListener = inputStateListener;
    }
}
