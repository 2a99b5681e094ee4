package android.alibaba.support.base.ctrl;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.intl.android.picture.widget.CircleImageView;

/**
 * A round picture that loads from a url, such as the member's portrait on the settings page.
 */
public class StateCircleImageView extends CircleImageView {

    public StateCircleImageView(Context context) {
        super(context);
    }

    public StateCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
