/*
 * Builds small tag chips for a FlexboxLayout, one TextView per contact tag, and fills each with
 * the tag's display value. Chips have 2 dp side and bottom margins, 3 dp padding, 10 sp text and a
 * single line capped at 100 dp width, ellipsized at the end.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.graphics.flexbox.FlexboxAdapter;
import com.google.android.flexbox.FlexboxLayout;

public class BusinessCardTagAdapter extends FlexboxAdapter<ContactsTag> {

    private Context mContext;

    public BusinessCardTagAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View onCreateView(ViewGroup parent, int position) {
        TextView textView = new TextView(mContext);
        FlexboxLayout.LayoutParams flexboxLP = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        flexboxLP.leftMargin = DensityUtil.dip2px(mContext, 2f);
        // Right and bottom margins reuse the converted left margin so all three stay equal at 2
        // dp.
        flexboxLP.rightMargin = flexboxLP.leftMargin;
        flexboxLP.bottomMargin = flexboxLP.leftMargin;
        textView.setLayoutParams(flexboxLP);
        // Long tags are capped at 100 dp and, with single-line mode and end ellipsizing below, cut
        // off with an ellipsis.
        textView.setMaxWidth(DensityUtil.dip2px(mContext, 100f));
        int padding = DensityUtil.dip2px(mContext, 3f);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_standard_B1_6));
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setBackgroundResource(R.drawable.bg_contact_tag);
        return textView;
    }

    @Override
    public void onBindView(View view, int position) {
        // Only views built by onCreateView are handled; any other view is left untouched.
        if (!(view instanceof TextView)) {
            return;
        }

        ContactsTag contactsTag = getItem(position);
        String contactsTagValue = contactsTag.getDisplayValue();
        // A tag with an empty or null display value hides its chip instead of leaving an empty
        // bordered box.
        if (TextUtils.isEmpty(contactsTagValue)) {
            view.setVisibility(View.GONE);
        } else {
            ((TextView) view).setText(contactsTagValue);
        }
    }


}
