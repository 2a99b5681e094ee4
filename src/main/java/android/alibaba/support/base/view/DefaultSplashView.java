/*
 * A RelativeLayout that, from each of its four constructors, inflates a fixed splash layout into
 * itself and disables both itself and the returned view. The whole setup runs inside a catch-all,
 * so a failing inflation leaves an empty, disabled view instead of throwing from the constructor.
 */
package android.alibaba.support.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.icbu.app.seller.R;

public class DefaultSplashView extends RelativeLayout {
    public DefaultSplashView(Context context) {
        super(context);
        initSplashView(context);
    }

    public DefaultSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSplashView(context);
    }

    public DefaultSplashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSplashView(context);
    }

    public DefaultSplashView(Context context, AttributeSet attrs, int defStyle, int def) {
        super(context, attrs, defStyle, def);
        initSplashView(context);
    }

    /**
     * Uses getContext() from the view rather than the context argument; both come from the same
     * constructor call.
     */
    private void initSplashView(Context context){
        try {
            setEnabled(false);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Because this view is passed as the root, the inflated content is attached to it and
            // the returned view is this root itself.
            final View layout = inflater.inflate(R.layout.view_default_splash, this);
            layout.setEnabled(false);
        }catch (Throwable t) {}
    }
}
