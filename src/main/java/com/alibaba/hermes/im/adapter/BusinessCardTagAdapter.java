/*
 * Builds small tag chips for a flexbox layout. Each chip is a single-line text view with its size,
 * margins, colour and background set in code, and it is filled with the tag's display value, or
 * hidden when that value is empty.
 */
package com.alibaba.hermes.im.adapter;

import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.TypefaceTextView;
import androidx.core.content.ContextCompat;

import com.alibaba.businessfriends.model.ContactsTag;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.flexbox.FlexboxAdapter;
import com.google.android.flexbox.FlexboxLayout;

public class BusinessCardTagAdapter extends FlexboxAdapter<ContactsTag> {

    private Context mContext;

    public BusinessCardTagAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onBindView(View convertView, int position) {
        // Views of other kinds are left untouched, since only a TextView can take the text.
        if (!(convertView instanceof TextView)) {
            return;
        }
        ContactsTag tag = getItem(position);
        String tagStr = tag.getDisplayValue();
        if (TextUtils.isEmpty(tagStr)) {
            // A null or empty display value hides the chip instead of showing an empty bordered
            // box.
            convertView.setVisibility(View.GONE);
        } else {
            ((TextView) convertView).setText(tagStr);
        }
    }

    @Override
    public View onCreateView(ViewGroup container, int position) {
        TypefaceTextView tvTextView = new TypefaceTextView(mContext);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 2dp margin on the left, right and bottom, with none on top, spaces chips along a row
        // and between wrapped rows.
        int m2 = DensityUtil.dip2px(mContext, 2);
        params.leftMargin = m2;
        params.rightMargin = m2;
        params.bottomMargin = m2;
        tvTextView.setLayoutParams(params);
        // The 100dp cap, together with single-line mode and end ellipsis, cuts long tags to one
        // line ending in "…".
        tvTextView.setMaxWidth(DensityUtil.dip2px(mContext, 100));
        int m3 = DensityUtil.dip2px(mContext, 3);
        tvTextView.setPadding(m3, m3, m3, m3);
        tvTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        tvTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_standard_B1_6));
        tvTextView.setSingleLine();
        tvTextView.setEllipsize(TextUtils.TruncateAt.END);
        tvTextView.setBackgroundResource(R.drawable.bg_contact_tag);
        return tvTextView;
    }
}
