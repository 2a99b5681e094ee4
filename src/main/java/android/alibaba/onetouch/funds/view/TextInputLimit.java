/*
 * Vertical compound view that inflates an edit field, a character counter and a warning line, and
 * caps input length with a LengthFilter. Every constructor calls init, which inflates the layout
 * once, looks up the three child views and attaches a watcher that refreshes the "count/limit"
 * counter after each edit. setLimitSize swaps in a new filter and refreshes the counter at once,
 * and showWarning toggles the warning line. The other setters pass straight through to the inner
 * EditText.
 */
package android.alibaba.onetouch.funds.view;

import android.alibaba.onetouch.R;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pnf.dex2jar2;

public class TextInputLimit extends LinearLayout {
    public static final int _DEFAULT_LIMIT = 200;
    public static final String TAG = "TextInputLimit";

    /**
     * Stops init from inflating the layout a second time; it becomes true on the first run.
     */
    public boolean inited = false;
    public EditText mEditText;
    public TextView mNoticeText;
    public TextView mWarningText;
    /**
     * Read by both the length filter and the counter watcher; it stays 200 until setLimitSize
     * changes it.
     */
    private int limitSize = _DEFAULT_LIMIT;

    public TextInputLimit(Context context) {
        super(context);
        init();
    }

    public TextInputLimit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextInputLimit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TextInputLimit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setEditable(boolean editable){
        mEditText.setEnabled(editable);
    }

    public void setLimitSize(int size){
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        limitSize = size;
        // setFilters replaces the whole filter array, so any InputFilter set earlier on the
        // EditText is dropped.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(limitSize);
        mEditText.setFilters(filterArray);
        // The counter is refreshed here because changing the limit fires no text change; for
        // example, 12 characters with a new limit of 50 shows "12/50".
        mNoticeText.setText(mEditText.getText().toString().length() + "/" + limitSize);
    }

    /**
     * Added watchers run alongside the internal counter watcher and do not replace it.
     */
    public void addTextWatcher(TextWatcher textWatcher){
        mEditText.addTextChangedListener(textWatcher);
    }

    public void setTextFocus(OnClickListener clickListener, OnFocusChangeListener focusChangeListener){
        mEditText.setOnClickListener(clickListener);
        mEditText.setOnFocusChangeListener(focusChangeListener);
    }

    public void setMinLine(int line){
        mEditText.setMinLines(line);
    }

    public void showWarning(boolean show, String warning){
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if(show){
            mWarningText.setVisibility(VISIBLE);
            mWarningText.setText(warning);
        } else {
            // INVISIBLE rather than GONE keeps the warning's space, so the views below do not move
            // when it toggles.
            mWarningText.setVisibility(INVISIBLE);
        }
    }

    protected void init() {
        if (!inited) {
            setOrientation(LinearLayout.VERTICAL);
            inited = !inited;
            LayoutInflater.from(getContext()).inflate(R.layout.view_text_input_limit, this, true);
            mEditText = (EditText)findViewById(R.id.input_et);
            mWarningText = (TextView)findViewById(R.id.warning_tv);
            InputFilter[] filterArray = new InputFilter[1];
            filterArray[0] = new InputFilter.LengthFilter(limitSize);
            // At this point limitSize is still the default 200, because init runs from the
            // constructor before any setLimitSize call.
            mEditText.setFilters(filterArray);
            mNoticeText = (TextView)findViewById(R.id.input_tv);

            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    dex2jar2.b(dex2jar2.a() ? 1 : 0);
                    // The counter shows length/limit, for example "37/200" at the default limit.
                    mNoticeText.setText(mEditText.getText().toString().length() + "/" + limitSize);
                    // Once shown here, the warning stays visible until some caller invokes
                    // showWarning(false, ...).
                    if(mEditText.getText().toString().length() > limitSize){
                        showWarning(true, "超出长度");
                    }
                }
            });
        }
    }

    public void setHint(String hint){
        mEditText.setHint(hint);
    }

    public String getText(){
        return mEditText.getText().toString();
    }

    public void setText(String text){
        mEditText.setText(text);
    }
}
