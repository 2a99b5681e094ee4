/*
 * Renders a list of strings as padded, single-line, end-ellipsized chips for a flexbox layout and
 * reports which string was tapped. onBindView stores each chip's position as the TextView's tag,
 * and onClick reads that tag back to look up the item and pass it to the registered callback.
 */
package android.alibaba.hermes.im.search.adapter;

import android.alibaba.support.func.AFunc1;
import android.alibaba.support.util.DensityUtil;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.flexbox.FlexboxAdapter;

/**
 * 搜索历史记录adapter
 */

public class RecentSearchAdapter extends FlexboxAdapter<String> implements View.OnClickListener {

    private AFunc1<String> mOnItemClickListener;

    public void setOnItemClickListener(AFunc1<String> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Wraps one TextView in a LinearLayout. Both get 8dp padding, converted to pixels for the
     * device density. onBindView depends on the TextView being child 0. The adapter itself is the
     * click listener for every chip.
     */
    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        int padding = DensityUtil.dip2px(parent.getContext(), 8f);

        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setPadding(padding, padding, padding, padding);

        TextView textview = new TextView(parent.getContext());
        textview.setBackgroundResource(R.drawable.bg_auto_suggestion_ps_button);
        textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        textview.setPadding(padding, padding, padding, padding);
        textview.setOnClickListener(this);
        textview.setMaxLines(1);
        textview.setSingleLine();
        textview.setEllipsize(TextUtils.TruncateAt.END);

        layout.addView(textview);

        return layout;
    }

    @Override
    public void onBindView(View view, int position) {
        ViewGroup layout = (ViewGroup) view;
        TextView textView = (TextView) layout.getChildAt(0);
        textView.setText(getItem(position));
        // onClick reads this tag. A view that was never bound has a null tag, so its clicks are
        // ignored.
        textView.setTag(position);
    }

    @Override
    public void onClick(View v) {
        final Integer position = (Integer) v.getTag();
        // A click is dropped when there is no position tag or no listener has been set.
        if (position != null && mOnItemClickListener != null) {
            mOnItemClickListener.call(getItem(position));
        }
    }
}
