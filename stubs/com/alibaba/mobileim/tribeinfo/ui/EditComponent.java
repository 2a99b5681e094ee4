// Stand-in for the OpenIM (mobileim) SDK: EditComponent, a one-line text field with an optional count of
// the characters typed against its length cap.
package com.alibaba.mobileim.tribeinfo.ui;

public class EditComponent extends android.widget.LinearLayout {
    private final android.widget.EditText mEditText;
    private final android.widget.TextView mCountView;
    private int mMaxLength;

    public EditComponent(android.content.Context context) { this(context, null); }

    public EditComponent(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mEditText = new android.widget.EditText(context);
        mEditText.setSingleLine(true);
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mCountView = new android.widget.TextView(context);
        mCountView.setVisibility(GONE);
        addView(mCountView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(android.text.Editable s) { showCount(); }
        });
    }

    private void showCount() {
        if (mMaxLength > 0) mCountView.setText(mEditText.length() + "/" + mMaxLength);
    }

    public EditComponent addTextChangedListener(android.text.TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
        return this;
    }

    public android.widget.EditText getEditText() { return mEditText; }

    public String getText() { return mEditText.getText().toString(); }

    /** Caps the text at maxLength characters; showCount shows the count beside the field. */
    public void setMaxLength(int maxLength, boolean showCount) {
        mMaxLength = maxLength;
        mEditText.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(maxLength)});
        mCountView.setVisibility(showCount ? VISIBLE : GONE);
        showCount();
    }

    public void setText(String text) { mEditText.setText(text); }
}
