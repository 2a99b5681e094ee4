/*
 * Empty-state panel. The attribute constructor inflates the no-item layout into this LinearLayout
 * and keeps its title TextView, so setTitle can change the text.
 */
package android.alibaba.support.base.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

/**
 * 显示无内容的viewgroup
 */
public class NoItemView extends LinearLayout {
    private TextView titleView;

    /**
     * Inflates nothing, so titleView stays null and setTitle does nothing on views built this way.
     */
    public NoItemView(Context context) {
        super(context);
    }

    public NoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_no_item, this);

        titleView = (TextView) findViewById(R.id.id_title);
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
