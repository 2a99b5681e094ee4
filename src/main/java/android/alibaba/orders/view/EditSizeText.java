/*
 * Stacks an EditText capped by a LengthFilter above a right-aligned counter TextView. A
 * TextWatcher rewrites the counter after every edit, and init shows "0/500" before anything is
 * typed. Callers reach the field through getEditText().
 */
package android.alibaba.orders.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text input with a counter under it of the characters typed against the limit
 * (MAX_LENGTH, the input takes no more).
 */
public class EditSizeText extends LinearLayout {

    public static final int MAX_LENGTH = 500;

    private EditText mEditText;
    private TextView mSizeTv;

    public EditSizeText(Context context) {
        super(context);
        init(context);
    }

    public EditSizeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditSizeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mEditText = new EditText(context);
        // The filter cuts typed or pasted text at MAX_LENGTH, so the counter tops out at 500/500.
        // A caller that calls setFilters on getEditText() replaces this array and so drops the
        // cap.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mSizeTv = new TextView(context);
        mSizeTv.setGravity(Gravity.END);
        addView(mSizeTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each change, including setText from code, so the counter also follows
                // programmatic edits; for example, "abc" gives 3/500.
                renderSize(s.length());
            }
        });
        // The watcher fires only on changes, so the starting count is written here by hand.
        renderSize(0);
    }

    private void renderSize(int length) {
        mSizeTv.setText(length + "/" + MAX_LENGTH);
    }

    public EditText getEditText() {
        return mEditText;
    }
}
