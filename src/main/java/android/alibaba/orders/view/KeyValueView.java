/*
 * Single-row key/value widget: it adds a value TextView next to the key view from its parent class
 * and fills it from XML attributes or the public setters. Once the parent's setup finishes, init
 * reads the KeyValueView attributes, centres children vertically and centres the key view within
 * its slot.
 */
package android.alibaba.orders.view;

import android.alibaba.orders.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * a key view named "key" and a value view named "value"
 */
public class KeyValueView extends KeySpecValueView {
    // Created lazily in buildValueTv().
    private TextView mValueTv;

    public KeyValueView(Context context) {
        super(context);
    }

    public KeyValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KeyValueView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override protected void init(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super.init(context, attrs, defStyleAttr, defStyleRes);
        if (attrs != null) {
            TypedArray ta = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.KeyValueView, defStyleAttr, 0);
            parseTypedArray(ta);
            ta.recycle();
        }
        setGravity(Gravity.CENTER_VERTICAL);
        // The cast requires the key view's params to be LinearLayout.LayoutParams; only their
        // gravity changes, to CENTER.
        LinearLayout.LayoutParams valueLp = (LinearLayout.LayoutParams)mKeyTv.getLayoutParams();
        valueLp.gravity = Gravity.CENTER;
        mKeyTv.setLayoutParams(valueLp);
    }

    /**
     * Each setter dereferences mValueTv, so this must run only after buildValueTv() has created
     * it.
     */
    private void parseTypedArray(TypedArray ta) {
        String value = ta.getString(R.styleable.KeyValueView_value);
        if (!TextUtils.isEmpty(value)){
            setValue(value);
        }
        // The -1 default equals opaque white (0xFFFFFFFF), so hasValue() below, not the default,
        // decides whether a colour was set; an explicit white is still applied.
        int valueColor = ta.getColor(R.styleable.KeyValueView_valueColor, -1);
        if (ta.hasValue(R.styleable.KeyValueView_valueColor)){
            setValueTextColor(valueColor);
        }
        // -1 marks an absent size; a size from getDimensionPixelSize is in pixels, and
        // setValueSize also uses pixels.
        int valueSize = ta.getDimensionPixelSize(R.styleable.KeyValueView_valueSize, -1);
        if (valueSize != -1){
            setValueSize(valueSize);
        }
    }

    @Override protected void buildValueTv() {
        mValueTv = new TextView(getContext());
        addView(mValueTv);
    }

    /**
     * set `value`
     */
    public void setValue(String value) {
        mValueTv.setText(value);
    }

    public void setValueSize(int size) {
        mValueTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setValueTextColor(int color){
        mValueTv.setTextColor(color);
    }

}
