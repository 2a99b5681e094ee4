/*
 * Wraps an already inflated empty-state view for the conversation list. On construction it turns a
 * localized sentence into text whose embedded link phrase is underlined and tappable, and
 * afterwards it offers null-safe visibility control over the root view. Tapping the phrase opens a
 * fixed deep link through the router and records a click event carrying that same link. All setup
 * happens in the constructor path, so the layout must already contain the detail TextView when the
 * object is built.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Color;
import android.nirvana.core.bus.route.Router;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

/**
 * description: 会话列表空视图控制器
 */
public class CLBuyerEmptyView {

    /**
     * Root of the empty-state layout; it may be null, and every method below guards against that.
     */
    private View mEmptyView;
    /**
     * Used for both string lookups and the context handed to the router on tap.
     */
    private Context mContext;
    private OnActionClickListener mActionClickListener;

    /**
     * Callback contract for an action on the empty state, registered through
     * setOnActionClickListener.
     */
    public interface OnActionClickListener {
        void onActionClick();
    }

    /**
     * initView runs immediately, so the view must be inflated before construction; a null view
     * makes every later call a no-op.
     */
    public CLBuyerEmptyView(View emptyView, Context context) {
        this.mEmptyView = emptyView;
        this.mContext = context;
        initView();
    }

    /**
     * Looks up tv_no_message_detail inside the root; a layout without that id is left untouched
     * and no error is raised.
     */
    private void initView() {
        if (mEmptyView == null) {
            return;
        }

        // 查找需要设置点击事件的TextView
        TextView tvNoMessageDetail = mEmptyView.findViewById(R.id.tv_no_message_detail);
        
        if (tvNoMessageDetail != null) {
            setupClickableText(tvNoMessageDetail);
        }
    }

    /**
     * 设置可点击的文本样式
     */
    private void setupClickableText(TextView textView) {
        // 获取完整的国际化文本（包含占位符）
        String fullText = mContext.getString(R.string.im_msg_tab_conversation_prevent_offline_title);
        // 获取点击词的国际化文本
        String clickText = mContext.getString(R.string.im_msg_tab_conversation_prevent_offline_learn_more);
        
        // 替换占位符 {{0}} 为国际化的点击词
        fullText = fullText.replace("{{0}}", clickText);
        
        // 创建 SpannableString
        SpannableString spannableString = new SpannableString(fullText);
        
        // 查找点击词在完整文本中的位置
        int startIndex = fullText.indexOf(clickText);
        // The phrase is located by searching for its translated text after it has been substituted
        // into the {{0}} placeholder. Example: the title "Stay safe. {{0}}" with the phrase "Learn
        // more" becomes "Stay safe. Learn more", giving startIndex 11 and endIndex 21. indexOf
        // returns the first match, so if the phrase also appears earlier in the sentence, the span
        // lands there. endIndex is computed even when the phrase is absent, but it is only used
        // once startIndex is known to be non-negative.
        int endIndex = startIndex + clickText.length();
        
        // A translation that contains neither the placeholder nor the phrase gives -1, so the
        // sentence is shown as plain text without any clickable span.
        if (startIndex >= 0) {
            // 创建点击事件
            ClickableSpan clickableSpan = new ClickableSpan() {
                // The deep link opened here and the url recorded for tracking are the same literal
                // written twice; a change to one must be copied to the other, or the tracked event
                // will not match the page opened.
                @Override
                public void onClick(@NonNull View widget) {
                    // 跳转到交易保障页面
                    Router.getInstance().getRouteApi().jumpPage(mContext, "enalibaba://trade_assurance_modal?assurancePageType=summary\u0026request=%7B%22sellerAdminAliId%22%3A1000000001%2C%22paymentMethodLogoList%22%3A%5B%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi4%2FO1CN01dsw9V61Lbh0D1f9JG_%21%216000000001318-2-tps-205-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi4%2FO1CN01sXbha020agNJcLC4l_%21%216000000006866-2-tps-148-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi1%2FO1CN01F2dH281hwEJACdKgv_%21%216000000004341-2-tps-113-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi1%2FO1CN017IIzE71MpGLv2nxMd_%21%216000000001483-2-tps-260-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01nXwvxv1y6Ktth82ah_%21%216000000006529-2-tps-222-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01aIvoFW1ZDKbpAZEjM_%21%216000000003160-2-tps-244-84.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01lX0cCy1PTgXZw0XZK_%21%216000000001842-2-tps-324-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01Wv6lOf1OTOfx5Dppk_%21%216000000001706-2-tps-171-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi4%2FO1CN01yLWgha1BtsZXZDDih_%21%216000000000004-2-tps-158-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01EXUFiW1EgXt8o8Ev9_%21%216000000000381-2-tps-125-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01tkTNhl1ZaEMHoGWsA_%21%216000000003210-2-tps-137-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi4%2FO1CN010I5eGr1aDcQ82EcRH_%21%216000000003296-2-tps-169-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi1%2FO1CN01EF6Zjm21spgURRwKI_%21%216000000007041-2-tps-138-112.png%22%5D%2C%22productId%22%3A1601523337939%2C%22isCoreCountriesSemiHosted%22%3Afalse%2C%22payeeSite%22%3A%22CN%22%2C%22source%22%3A%22trade%22%2C%22userId%22%3A100000000002%2C%22scene%22%3A%22PRODUCT_REFUNDS_SECOND_PAGE%22%2C%22userCountry%22%3A%22US%22%2C%22isAgProduct%22%3Afalse%2C%22assuranceTypeParamList%22%3A%5B%7B%22assuranceType%22%3A%22guaranteeDispatch%22%7D%2C%7B%22assuranceDay%22%3A%2230%22%2C%22assuranceType%22%3A%22customAssurance%22%7D%2C%7B%22assuranceDay%22%3A%2230%22%2C%22assuranceType%22%3A%22refundPolicy%22%7D%2C%7B%22assuranceType%22%3A%22safePayment%22%7D%2C%7B%22assuranceType%22%3A%22fullCoverageSupport%22%7D%2C%7B%22assuranceType%22%3A%22dataPrivacy%22%7D%5D%2C%22isLogisticsServiceTrade%22%3Afalse%2C%22spotTradeUpgrade%22%3Afalse%2C%22productType%22%3A%22RTS%22%2C%22categoryId%22%3A%223%22%7D\u0026wx_navbar_transparent=true\u0026wx_swipe_close=true\u0026assuranceScence=assurance_upgrade\u0026wx_popup=true\u0026wx_popPercent=0.9");
                    // 埋点跟踪
                    ImUtils.trackClick2101("Messengerchatlist", "CLClickLearnMore", 
                        new TrackMap("url", "enalibaba://trade_assurance_modal?assurancePageType=summary\u0026request=%7B%22sellerAdminAliId%22%3A1000000001%2C%22paymentMethodLogoList%22%3A%5B%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi4%2FO1CN01dsw9V61Lbh0D1f9JG_%21%216000000001318-2-tps-205-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi4%2FO1CN01sXbha020agNJcLC4l_%21%216000000006866-2-tps-148-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi1%2FO1CN01F2dH281hwEJACdKgv_%21%216000000004341-2-tps-113-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi1%2FO1CN017IIzE71MpGLv2nxMd_%21%216000000001483-2-tps-260-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01nXwvxv1y6Ktth82ah_%21%216000000006529-2-tps-222-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01aIvoFW1ZDKbpAZEjM_%21%216000000003160-2-tps-244-84.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01lX0cCy1PTgXZw0XZK_%21%216000000001842-2-tps-324-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01Wv6lOf1OTOfx5Dppk_%21%216000000001706-2-tps-171-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi4%2FO1CN01yLWgha1BtsZXZDDih_%21%216000000000004-2-tps-158-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01EXUFiW1EgXt8o8Ev9_%21%216000000000381-2-tps-125-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi3%2FO1CN01tkTNhl1ZaEMHoGWsA_%21%216000000003210-2-tps-137-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi4%2FO1CN010I5eGr1aDcQ82EcRH_%21%216000000003296-2-tps-169-112.png%22%2C%22https%3A%2F%2Fs.alicdn.com%2F%40img%2Fimgextra%2Fi1%2FO1CN01EF6Zjm21spgURRwKI_%21%216000000007041-2-tps-138-112.png%22%5D%2C%22productId%22%3A1601523337939%2C%22isCoreCountriesSemiHosted%22%3Afalse%2C%22payeeSite%22%3A%22CN%22%2C%22source%22%3A%22trade%22%2C%22userId%22%3A100000000002%2C%22scene%22%3A%22PRODUCT_REFUNDS_SECOND_PAGE%22%2C%22userCountry%22%3A%22US%22%2C%22isAgProduct%22%3Afalse%2C%22assuranceTypeParamList%22%3A%5B%7B%22assuranceType%22%3A%22guaranteeDispatch%22%7D%2C%7B%22assuranceDay%22%3A%2230%22%2C%22assuranceType%22%3A%22customAssurance%22%7D%2C%7B%22assuranceDay%22%3A%2230%22%2C%22assuranceType%22%3A%22refundPolicy%22%7D%2C%7B%22assuranceType%22%3A%22safePayment%22%7D%2C%7B%22assuranceType%22%3A%22fullCoverageSupport%22%7D%2C%7B%22assuranceType%22%3A%22dataPrivacy%22%7D%5D%2C%22isLogisticsServiceTrade%22%3Afalse%2C%22spotTradeUpgrade%22%3Afalse%2C%22productType%22%3A%22RTS%22%2C%22categoryId%22%3A%223%22%7D\u0026wx_navbar_transparent=true\u0026wx_swipe_close=true\u0026assuranceScence=assurance_upgrade\u0026wx_popup=true\u0026wx_popPercent=0.9")
                    );
                }
                
                // super first applies the default link styling (link colour and underline), then
                // the colour is overridden with a fixed grey and the underline is set again, so
                // the phrase looks the same whatever link colour the TextView has.
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // 设置文本颜色
                    ds.setColor(Color.parseColor("#444444"));
                    // 设置文本下划线
                    ds.setUnderlineText(true);
                }
            };
            
            // 应用点击事件到指定范围
            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        // 设置文本并启用点击
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView does not route touch events to the
        // ClickableSpan, so the phrase would show its styling but ignore taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置空视图可见性
     * @param visibility View.VISIBLE 或 View.GONE
     */
    public void setVisibility(int visibility) {
        // Null-safe; with no root view the call does nothing.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(visibility);
        }
    }

    /**
     * 获取空视图根布局
     * @return 空视图根布局
     */
    public View getEmptyView() {
        // Returns the view given to the constructor, which may be null.
        return mEmptyView;
    }

    /**
     * 获取可见性状态
     * @return 空视图的可见性，空视图不存在时为 View.GONE
     */
    public int getVisibility() {
        // Reports GONE when there is no root view, so callers can treat a missing view as hidden.
        return mEmptyView != null ? mEmptyView.getVisibility() : View.GONE;
    }

    /**
     * 设置按钮点击监听器
     */
    public void setOnActionClickListener(OnActionClickListener listener) {
        // Replaces any previously stored listener; passing null clears it.
        this.mActionClickListener = listener;
    }
}
