package android.alibaba.support.hybird.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

/**
 * Shown in place of a web page that could not be loaded: an icon and the network error message.
 */
public class HybridErrorView extends LinearLayout {

    public HybridErrorView(Context context) {
        this(context, null);
    }

    public HybridErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);

        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_dialog_alert);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView message = new TextView(context);
        message.setText(R.string.common_network_error);
        message.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
        addView(message, params);
    }
}
