package android.alibaba.onetouch.profit.view;

import android.alibaba.onetouch.biz.flow.view.OneTouchTabIndicator;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab row of the profit pages: the same tabs as the one-touch work order pages.
 */
public class FundsTabIndicator extends OneTouchTabIndicator {

    public FundsTabIndicator(Context context) {
        super(context);
    }

    public FundsTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
