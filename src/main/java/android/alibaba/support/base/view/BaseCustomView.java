package android.alibaba.support.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A compound view built from a layout: the subclass names the layout (getInnerViewId), which is
 * inflated into this view as innerView, reads its XML attributes (setCustomAttributes, only when
 * the view comes from XML) and then looks up and binds its child views (initBind).
 */
public abstract class BaseCustomView extends FrameLayout implements View.OnClickListener {

    protected Context mContext;

    protected View innerView;

    public BaseCustomView(Context context) {
        this(context, null);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        innerView = LayoutInflater.from(context).inflate(getInnerViewId(), this, false);
        addView(innerView);
        initBind(context);
        if (attrs != null) {
            setCustomAttributes(context, attrs);
        }
    }

    /**
     * The layout of the view's content.
     */
    public abstract int getInnerViewId();

    /**
     * Looks up the child views of innerView.
     */
    public abstract void initBind(Context context);

    /**
     * Applies the view's XML attributes.
     */
    public abstract void setCustomAttributes(Context context, AttributeSet attrs);
}
