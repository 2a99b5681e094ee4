/*
 * Builds a collapsible payment-risk warning banner: it inflates a layout, loads two remote icons,
 * underlines the "don't show again" label, and fills one text line with card-brand icons followed
 * by a grey trailing label. A tap on the expand button flips mIsExpanded, and updateExpandState
 * derives the toggle text, the arrow icon, the header's bottom margin and the content visibility
 * from that one flag. The account number arrives later through setTTAccountNumber. A "don't show
 * again" tap is only forwarded to the registered listener, if there is one.
 */
package com.alibaba.hermes.im.businesssupport.securitywarn.view;

import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.hermes.im.view.span.CenterAlignImageSpan;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * 支付风险提示视图
 * <p>
 * ------------------ HeaderContainer -------------------
 * --- WarningIconView ---- TitleText ---- ExpandButton (Text + ExpandArrow) ---
 * ----------------------- ContentContainer---------------
 * - BankAccountNumber - BankAccountIconView
 * -------------------- PaymentMethodsText ---------------
 * ------------------- DontShowAgainButton ---------------
 */
public class SecurityWarnTopView extends FrameLayout {

    /**
     * updateExpandState casts this view's LayoutParams to LinearLayout.LayoutParams, so its parent
     * in the inflated layout must be a LinearLayout.
     */
    LinearLayout mHeaderContainer;
    private LoadableImageView mWarningIconView;
    private TextView mTitleText;
    private LinearLayout mExpandButton;
    private TextView mExpandText;
    private ImageView mExpandArrow;
    private LinearLayout mContentContainer;
    private TextView mBankAccountNumber;
    private LoadableImageView mBankAccountIconView;
    private TextView mPaymentMethodsText;
    private LinearLayout mDontShowAgainButton;
    private TextView mDontShowAgainText;

    /**
     * The only record of the expanded state; it starts false, and initView applies the collapsed
     * UI to match it.
     */
    private boolean mIsExpanded = false;
    /**
     * Null until setOnDontShowAgainListener is called; taps made before then are dropped.
     */
    private OnDontShowAgainListener mOnDontShowAgainListener;

    public SecurityWarnTopView(Context context) {
        super(context);
        initView();
    }

    public SecurityWarnTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SecurityWarnTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so the view fields are assigned before any public setter can
     * run.
     */
    private void initView() {
        // Passing this as the root attaches the inflated children directly to this FrameLayout,
        // which is why the findViewById calls below can find them.
        inflate(getContext(), R.layout.security_warn_top_view, this);

        mHeaderContainer = (LinearLayout) findViewById(R.id.header_container);
        mWarningIconView = (LoadableImageView) findViewById(R.id.warning_icon);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mExpandButton = (LinearLayout) findViewById(R.id.expand_button);
        mExpandText = (TextView) findViewById(R.id.expand_text);
        mExpandArrow = (ImageView) findViewById(R.id.expand_arrow);
        mContentContainer = (LinearLayout) findViewById(R.id.content_container);
        mBankAccountNumber = (TextView) findViewById(R.id.bank_account_number);
        mBankAccountIconView = (LoadableImageView) findViewById(R.id.bank_account_icon);
        mPaymentMethodsText = (TextView) findViewById(R.id.payment_methods_text);
        mDontShowAgainButton = (LinearLayout) findViewById(R.id.dont_show_again_button);
        mDontShowAgainText = (TextView) findViewById(R.id.dont_show_again_text);

        mWarningIconView.load(
                "https://gw.alicdn.com/imgextra/i2/O1CN01mWzrFQ1E1KMWYHrBR_!!6000000000291-2-tps-60-60.png");
        mBankAccountIconView.load("https://img.alicdn.com/imgextra/i1/O1CN014A6XYq1yJcVWFJstg_!!6000000006558-2-tps-186-42.png");


        mTitleText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        mBankAccountNumber.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);

        // Each tap flips the current flag, so taps alternate between expanded and collapsed.
        mExpandButton.setOnClickListener(v -> setExpanded(!mIsExpanded));
        mDontShowAgainButton.setOnClickListener(v -> {
            if (mOnDontShowAgainListener != null) {
                mOnDontShowAgainListener.onDontShowAgainTapped();
            }
        });

        final String labelText = getContext().getString(R.string.im_chat_security_warn_dont_show);
        final SpannableString spannable = new SpannableString(labelText);
        // The underline covers the whole label, from index 0 to its length.
        spannable.setSpan(new UnderlineSpan(), 0, labelText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDontShowAgainText.setText(spannable);

        setupPaymentMethods();

        // Forces the collapsed UI explicitly, so the text, arrow, margin and content visibility
        // match mIsExpanded on first display whatever the layout's defaults are.
        setExpanded(false);
    }

    /**
     * The flag and the refresh must change together; setting mIsExpanded without calling
     * updateExpandState would leave the UI showing the old state.
     */
    private void setExpanded(boolean expanded) {
        mIsExpanded = expanded;

        updateExpandState();
    }

    private void setupPaymentMethods() {
        String[] paymentIcons = {
                "payment_visa",
                "payment_mastercard",
                "payment_discover",
                "payment_unionpay",
                "payment_klarna",
                "payment_jcb",
                "payment_paypal"
        };

        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        final Resources resources = getContext().getResources();
        // Every icon is drawn at the same 27 x 18 dp box, converted to pixels for the current
        // screen density.
        final int width = DensityUtil.dip2px(getContext(), 27);
        final int height = DensityUtil.dip2px(getContext(), 18);


        for (int i = 0; i < paymentIcons.length; i++) {
            final String paymentIcon = paymentIcons[i];
            // getIdentifier returns 0 when the app package has no drawable by that name; such
            // names are skipped, as is any icon whose loading throws. For example, if only 5 of
            // the 7 names resolve, the line holds 5 image placeholders before the label.
            final int resId = resources.getIdentifier(paymentIcon, "drawable", getContext().getPackageName());
            try {
                if (resId != 0) {
                    final Drawable drawable = resources.getDrawable(resId);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, width, height);
                        final CenterAlignImageSpan span = new CenterAlignImageSpan(drawable);
                        // pos is taken before the append, so the image span covers exactly the
                        // one-space placeholder, from pos to pos + 1.
                        final int pos = spannableStringBuilder.length();
                        spannableStringBuilder.append(" ");
                        spannableStringBuilder.setSpan(span, pos, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            } catch (Exception ignore) {

            }
        }
        // The leading space separates the label from the last icon; if no icon resolves, the text
        // simply begins with this space.
        final String str = " " + getContext().getString(R.string.im_chat_security_warn_payment_andmore);
        // end marks where the label starts, so the grey colour covers only the label, including
        // its leading space, and none of the icons.
        final int end = spannableStringBuilder.length();
        spannableStringBuilder.append(str);
        // 0xFF666666 is an opaque mid-grey in ARGB form.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFF666666), end, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPaymentMethodsText.setText(spannableStringBuilder);
    }

    public void setOnDontShowAgainListener(OnDontShowAgainListener listener) {
        mOnDontShowAgainListener = listener;
    }

    /**
     * All four visual properties come from mIsExpanded alone, so calling this repeatedly with the
     * same flag gives the same result.
     */
    private void updateExpandState() {
        if (mIsExpanded) {
            mExpandText.setText(getContext().getString(R.string.im_chat_security_warn_showless));
            mExpandArrow.setImageResource(R.drawable.ic_auto_quote_unexpand);
        } else {
            mExpandText.setText(getContext().getString(R.string.im_chat_security_warn_showmore));
            mExpandArrow.setImageResource(R.drawable.ic_auto_quote_expand);
        }

        // The params object is changed in place: expanded removes the header's bottom gap so the
        // content sits directly below it, and collapsed keeps a 12 dp gap.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        if (mIsExpanded) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = DensityUtil.dip2px(getContext(), 12);
        }

        if (mIsExpanded) {
            mContentContainer.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the collapsed content takes up no layout space.
            mContentContainer.setVisibility(View.GONE);
        }
    }


    /**
     * The text is shown exactly as given, with no formatting or masking.
     */
    public void setTTAccountNumber(String ttAccountNumber) {
        mBankAccountNumber.setText(ttAccountNumber);
    }

    public interface OnDontShowAgainListener {
        void onDontShowAgainTapped();
    }
}
