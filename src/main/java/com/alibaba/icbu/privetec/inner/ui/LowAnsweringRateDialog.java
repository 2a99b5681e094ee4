/*
 * Shows a title-less dialog that warns a seller about declining calls. Its tip text is chosen by a
 * show mode and its placeholders are filled from a SellerReceiveInfo. Callers build the dialog
 * with that info, may set a listener, and then call show with a mode. The mode and the info go
 * into the saved state and are read back in onCreate, so a recreated dialog shows the same text.
 * Answer and Decline report the mode to the listener before dismissing, and the close icon only
 * dismisses.
 */
package com.alibaba.icbu.privetec.inner.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.SellerReceiveInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class LowAnsweringRateDialog extends DialogFragment {

    /**
     * Show-mode values. Mode 0 fills one placeholder, mode 1 fills three and colors the rate, and
     * mode 2 keeps the layout's own text.
     */
    public static final int FIRST_DECLINE_IN_MONTH = 0;
    public static final int ANSWER_RATE_MORE_THEN_80 = 1;
    public static final int ANSWER_RATE_NORMAL = 2;

    @IntDef({FIRST_DECLINE_IN_MONTH, ANSWER_RATE_MORE_THEN_80, ANSWER_RATE_NORMAL})        // 枚举, 在编译期进行类型检测
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowMode {
    }

    private static final String KEY_SHOW_MODE = "show_mode";
    private static final String KEY_SELLER_RECEIVE_INFO = "seller_receive_info";

    /**
     * Holds the numbers put into the tip. When it is null, the template text is shown with its
     * placeholders unchanged.
     */
    private SellerReceiveInfo mSellerReceiveInfo;

    private TextView mTvTips;
    private Button mBtnAnswer;
    private Button mBtnDecline;

    /**
     * Set by show(int, ...) before the fragment is added and restored from saved state after that.
     * It defaults to mode 0.
     */
    @ShowMode
    private int mShowMode = FIRST_DECLINE_IN_MONTH;

    /**
     * It is not written to the saved state, so after a recreation it stays null until set again,
     * and the buttons then only dismiss.
     */
    private OnClickListener mOnClickListener;

    /**
     * The framework uses this constructor when it recreates the fragment, so the info then comes
     * only from the saved state.
     */
    public LowAnsweringRateDialog() {
    }

    public LowAnsweringRateDialog(SellerReceiveInfo sellerReceiveInfo) {
        mSellerReceiveInfo = sellerReceiveInfo;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mShowMode = savedInstanceState.getInt(KEY_SHOW_MODE, mShowMode);
            mSellerReceiveInfo = (SellerReceiveInfo) savedInstanceState.getSerializable(KEY_SELLER_RECEIVE_INFO);
        }
        // Removes the title bar; theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SHOW_MODE, mShowMode);
        outState.putSerializable(KEY_SELLER_RECEIVE_INFO, mSellerReceiveInfo);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_low_answering_rate, container, false);
        mBtnAnswer = view.findViewById(R.id.bt_answer);
        mBtnDecline = view.findViewById(R.id.bt_decline);
        mTvTips = view.findViewById(R.id.tv_decline_tip);

        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });
        mBtnAnswer.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onAnswerClick(mShowMode);
            }
            dismiss();
        });

        mBtnDecline.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onDeclineClick(mShowMode);
            }
            dismiss();
        });

        switch (mShowMode) {
            case FIRST_DECLINE_IN_MONTH: {
                String tips = getString(R.string.asc_meeting_decline_first_call_in_month);
                // Mode 0 replaces only "{{1}}", with the recent-days count; a null count leaves
                // the placeholder in the text.
                if (null != mSellerReceiveInfo
                        && mSellerReceiveInfo.recentDays != null) {
                    tips = tips.replace(
                            "{{1}}",
                            String.valueOf(mSellerReceiveInfo.recentDays)
                    );
                }
                mTvTips.setText(tips);
            }
            break;
            // Mode 1 puts recent days into "{{1}}", calls received into "{{2}}" and the decline
            // rate into "{{3}}", each only when its value is present.
            case ANSWER_RATE_MORE_THEN_80: {
                String tips = getString(R.string.asc_meeting_answer_rate_more_than_80);
                if (null != mSellerReceiveInfo) {
                    if (mSellerReceiveInfo.recentDays != null) {
                        tips = tips.replace(
                                "{{1}}",
                                String.valueOf(mSellerReceiveInfo.recentDays)
                        );
                    }
                    if (mSellerReceiveInfo.receiveCallInRecentDays != null) {
                        tips = tips.replace(
                                "{{2}}",
                                String.valueOf(mSellerReceiveInfo.receiveCallInRecentDays)
                        );
                    }
                    if (!TextUtils.isEmpty(mSellerReceiveInfo.declineRateInRecentDays)) {
                        // The rate is stored as a fraction in a string. For "0.856" this gives
                        // 85.6, formatted with one decimal as "85.6" in the default locale, so
                        // "{{3}}" becomes "85.6%".
                        double rate = Double.parseDouble(mSellerReceiveInfo.declineRateInRecentDays);
                        String doubleString = String.format(Locale.getDefault(),"%.1f", rate * 100);
                        tips = tips.replace(
                                "{{3}}",
                                String.valueOf(doubleString + "%")
                        );
                        // The first place the formatted number appears in the finished text is
                        // where the color starts.
                        int index = tips.indexOf(doubleString);
                        // 进行修改字体颜色操作
                        if (-1 != index && getContext() != null) {
                            SpannableString spannableString = new SpannableString(tips);
                            @ColorInt int color = ContextCompat.getColor(getContext(), R.color.color_standard_B1_6);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                            // The end is one character past the number so the "%" is colored too.
                            // For "85.6" at index 10, the span runs from 10 to 15.
                            spannableString.setSpan(foregroundColorSpan, index, index + doubleString.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            mTvTips.setText(spannableString);
                            // Returns early so the plain setText below does not overwrite the
                            // colored text.
                            return view;
                        }
                    }
                }
                mTvTips.setText(tips);
            }
            break;
            // Mode 2 and any unknown value leave the layout's text as it is.
            default:
            case ANSWER_RATE_NORMAL:
                break;
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager wm = window.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(outMetrics);

        // The width is 80% of the real screen width (864 px on a 1080 px display) and the height
        // wraps the content. The transparent background lets the layout's own background show.
        window.setLayout((int) (outMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The mode has to be set before show, because onCreateView, which reads it, runs after the
     * fragment is added.
     */
    public void show(@ShowMode int showMode, FragmentManager fragmentManager, String tag) {
        mShowMode = showMode;
        show(fragmentManager, tag);
    }

    /**
     * Converts dp to pixels, rounding to the nearest value: 16 dp at density 2.75 gives 44.0 +
     * 0.5, truncated to 44. A null context gives 0.
     */
    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }

    /**
     * Both callbacks get the mode the dialog was shown with, so one listener can tell the cases
     * apart.
     */
    public interface OnClickListener {
        void onAnswerClick(@ShowMode int showMode);
        void onDeclineClick(@ShowMode int showMode);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}
