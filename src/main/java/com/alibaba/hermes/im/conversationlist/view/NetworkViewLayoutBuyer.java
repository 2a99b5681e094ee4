/*
 * Buyer variant of the tip bar: it inflates its own layout, binds the icon and text views, and
 * never reports a VPN. Failure text for connection codes comes from string resources, with one
 * substring tinted when present.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.icbu.app.seller.R;

public class NetworkViewLayoutBuyer extends NetworkViewLayout  {

    public NetworkViewLayoutBuyer(Context context) {
        super(context);
    }

    public NetworkViewLayoutBuyer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean checkHasVPN() {
        // Returning false means checkImSignInStatus never enters the VPN state here.
        return false;
    }

    @Override
    public void initView(Context context) {
        //加载网络提示布局
        LayoutInflater.from(context).inflate(R.layout.hermes_network_view, this);

        ivSrc = (ImageView)findViewById(R.id.iv_src);
        tvName = (TextView)findViewById(R.id.tv_name);
        // An id of 0 means the attribute was absent, so the layout's own image and text stay.
        if(imageId>0){
            ivSrc.setImageResource(imageId);
        }
        if(textId>0){
            tvName.setText(textId);
        }

        // Starts hidden and registers itself so a tap retries the login.
        this.setOnClickListener(this);
        this.setVisibility(View.GONE);
    }

    @Override
    public SpannableStringBuilder getHighLightFailedReason(Context context, int retCode) {
        String tips;
        // The base class passes only 102 to 105 here, so 105 is the one code that takes the
        // not-signed-in text.
        if(retCode == 103 ||
                retCode == 102 ||
                retCode == 104){
            tips = context.getString(R.string.messenger_noConnection);
        } else {
            tips = context.getString(R.string.messenger_notsignin);
        }

        SpannableStringBuilder styledText = new SpannableStringBuilder(tips);
        String highlight = context.getString(R.string.messenger_noConnection_hightlight);
        // Colors the highlight only if it occurs in the chosen text; otherwise indexOf gives -1
        // and the text stays plain.
        int start = tips.indexOf(highlight);
        if (start >= 0) {
            CharacterStyle span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_standard_B1_6));
            styledText.setSpan(span, start, start + highlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return styledText;
    }

    @Override
    public void showTips(CharSequence tips, int resId) {
        ivSrc.setImageResource(resId);
        tvName.setText(tips);
        // Goes through the base override, which notifies the visibility listener.
        setVisibility(VISIBLE);
    }
}
