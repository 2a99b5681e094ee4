/*
 * Inflates a filter bar that shows how many conversations match a filter, next to an underlined
 * reset link. Both constructors run initView, which inflates the layout, shows a count of 0 and
 * forwards reset taps to the listener given to setOnResetClickListener. Callers then update the
 * count through setResultNo.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class ConversationFilterLayout extends LinearLayout {

    private TextView tvFilterResult;
    private TextView tvFilterReset;
    /**
     * Optional. While it is null, taps on the reset link do nothing.
     */
    private OnResetClickListener mOnResetClickListener;

    public ConversationFilterLayout(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the layout and wires the reset link. setResultNo needs tvFilterResult, so it can
     * only run after this has run; both constructors call it.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.conversation_list_filter, this);
        tvFilterResult = findViewById(R.id.tv_filter_result);
        // Shows a count of 0 until the caller supplies a real one.
        setResultNo(0);
        tvFilterReset = findViewById(R.id.tv_filter_reset);
        // The text is wrapped in <u> tags so that Html.fromHtml renders the link underlined.
        tvFilterReset.setText(Html.fromHtml("<u>" + context.getString(R.string.im_cl_tag_fliter_reset) + "</u>"));
        tvFilterReset.setOnClickListener(view -> {
            if (mOnResetClickListener != null) {
                mOnResetClickListener.onResetClick();
            }
        });
    }

    /**
     * Puts the count into every {{1}} placeholder of the count string. For example, no = 5 turns
     * each {{1}} into "5". Negative numbers are inserted as they are.
     */
    public void setResultNo(int no) {
        final Resources res = getResources();
        String content =  res.getString(R.string.im_cl_tag_fliter_conv_count);
        content = content.replace("{{1}}", String.valueOf(no));
        tvFilterResult.setText(content);
    }

    public ConversationFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnResetClickListener(OnResetClickListener onResetClickListener) {
        mOnResetClickListener = onResetClickListener;
    }

    public interface OnResetClickListener {
        void onResetClick();
    }

}
