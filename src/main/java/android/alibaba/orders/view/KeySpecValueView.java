package android.alibaba.orders.view;

import android.alibaba.orders.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of a key text at the left, the value view that the subclass builds in buildValueTv(), and
 * an arrow at the right end (shown until hidden).
 */
public abstract class KeySpecValueView extends LinearLayout {

    protected TextView mKeyTv;
    private ImageView mArrowIv;

    public KeySpecValueView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public KeySpecValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public KeySpecValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public KeySpecValueView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Adds the key view, the subclass's value view, then the arrow.
     */
    protected void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(HORIZONTAL);
        mKeyTv = new TextView(context);
        LinearLayout.LayoutParams keyLp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        mKeyTv.setLayoutParams(keyLp);
        addView(mKeyTv);

        buildValueTv();

        mArrowIv = new ImageView(context);
        mArrowIv.setImageResource(R.drawable.ic_productions_arrow);
        LinearLayout.LayoutParams arrowLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        arrowLp.gravity = Gravity.CENTER_VERTICAL;
        mArrowIv.setLayoutParams(arrowLp);
        addView(mArrowIv);
    }

    /**
     * Adds the value view to this row.
     */
    protected abstract void buildValueTv();

    public void setKey(CharSequence key) {
        mKeyTv.setText(key);
    }

    public void showArrow() {
        mArrowIv.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the arrow but keeps its room, so values stay aligned with rows that show one.
     */
    public void invisibleArrow() {
        mArrowIv.setVisibility(View.INVISIBLE);
    }

    public void hideArrow() {
        mArrowIv.setVisibility(View.GONE);
    }
}
