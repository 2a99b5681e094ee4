/*
 * Seller variant of the tip bar: it inflates its own layout, reports a VPN only when an A/B switch
 * enables the notice and a proxy is detected, and builds failure text by appending a colored
 * relogin prompt to the reason.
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
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImNetworkUtil;

public class NetworkViewLayoutSeller extends NetworkViewLayout {

    public NetworkViewLayoutSeller(Context context) {
        super(context);
    }

    public NetworkViewLayoutSeller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean checkHasVPN(){
        // The switch is checked first, so proxy detection runs only when the notice is enabled.
        if(!ImAbUtils.enableVPNNotice()) {
            return false;
        } else {
            return ImNetworkUtil.hasProxy();
        }
    }

    @Override
    public void initView(Context context) {
        //加载网络提示布局
        LayoutInflater.from(context).inflate(R.layout.hermes_seller_network_view, this);

        ivSrc = (ImageView) findViewById(R.id.cl_seller_network_iv_src);
        tvName = (TextView) findViewById(R.id.cl_seller_network_tv_name);
        // An id of 0 means the attribute was absent and the layout's defaults stay.
        if (imageId > 0) {
            ivSrc.setImageResource(imageId);
        }
        if (textId > 0) {
            tvName.setText(textId);
        }

        // Starts hidden; taps go to the base onClick, which retries the login.
        this.setOnClickListener(this);
        this.setVisibility(View.GONE);
    }

    @Override
    public SpannableStringBuilder getHighLightFailedReason(Context context, int retCode) {
        String tips;
        // 102 to 104 take the no-connection text; 105, the other code the base class passes, takes
        // the not-signed-in text.
        if(retCode == 103 ||
                retCode == 102 ||
                retCode == 104){
            tips = context.getString(R.string.messenger_noConnection);
        } else {
            tips = context.getString(R.string.messenger_notsignin);
        }
        SpannableStringBuilder styledText = new SpannableStringBuilder(tips);
        String relogin = context.getString(R.string.common_relogin);
        styledText.append(relogin);
        // Example: a 12-character reason plus a 4-character prompt colors positions 12 to 16,
        // exactly the appended prompt; start is a length, so the check below never fails.
        int start = tips.length();
        if (start >= 0) {
            CharacterStyle span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.custom_manage_tag_add_bg_color));
            styledText.setSpan(span, start, start + relogin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
