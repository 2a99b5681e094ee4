/*
 * Dialog fragment that shows a title, a message, an image acting as the negative action, and one
 * positive button. Text passed to setTitle, setContent and setPositiveBtnText is kept in fields
 * and also pushed to the views if they already exist. onCreateView then applies any stored text,
 * so the setters work both before and after the dialog is shown. Both buttons only forward clicks
 * to the registered OnDialogClickListener and never dismiss the dialog themselves. onStart sizes
 * the window to 90% of the screen width and gives it a transparent background.
 */
package com.alibaba.icbu.privetec.multimeeting.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;

public class MeetingTipDialog extends DialogFragment {

    /**
     * May stay null, in which case both clicks are ignored.
     */
    private OnDialogClickListener mOnDialogClickListener;

    /**
     * Before onCreateView runs the view is null, so only the field is set and onCreateView copies
     * it later.
     */
    public void setContent(String content) {
        mTip = content;
        if (null != mTvTip) {
            mTvTip.setText(content);
        }
    }

    public void setPositiveBtnText(String text) {
        mPositiveText = text;
        if (null != mBtPositive) {
            mBtPositive.setText(text);
        }
    }

    public void setTitle(String title) {
        mTitle = title;
        if (null != mTvTitle) {
            mTvTitle.setText(title);
        }
    }

    /**
     * Text held until the views exist; null leaves the layout's default text in place.
     */
    private String mTip;
    private String mTitle;
    private String mPositiveText;

    public interface OnDialogClickListener {
        void onNegativeClick();

        void onPositiveClick();
    }

    public MeetingTipDialog()
    {
    }

    private TextView mTvTitle;
    private TextView mTvTip;
    /**
     * The negative action is an ImageView rather than a Button, so it has no text setter.
     */
    private ImageView mBtNegative;
    private Button mBtPositive;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_meeting_tip, container, true);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvTip = view.findViewById(R.id.tv_tip);
        mBtNegative = view.findViewById(R.id.bt_dialog_negative);
        mBtPositive = view.findViewById(R.id.bt_dialog_positive);
        // The background depends on whether ImUtils reports the buyer app: an orange shape there,
        // a blue one otherwise.
        mBtPositive.setBackgroundResource(ImUtils.buyerApp() ? R.drawable.shape_orange_round_18 : R.drawable.shape_blue_round_18);
        mBtPositive.setOnClickListener(v -> {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onPositiveClick();
            }
        });
        mBtNegative.setOnClickListener(v -> {
            if (mOnDialogClickListener != null) {
                mOnDialogClickListener.onNegativeClick();
            }
        });

        // Applies text given before the view existed; a null field keeps the text from the layout.
        if (null != mTitle) {
            mTvTitle.setText(mTitle);
        }
        if (null != mTip) {
            mTvTip.setText(mTip);
        }
        if (null != mPositiveText) {
            mBtPositive.setText(mPositiveText);
        }
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, and then no sizing is
        // done.
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager windowManager = window.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics includes the system bars. For example, a width of 1080 px gives a window
        // 972 px wide, with its height wrapping the content.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        window.setLayout((int) (displayMetrics.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background means only the inflated layout's own drawables are
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnDialogClickListener(OnDialogClickListener clickListener) {
        mOnDialogClickListener = clickListener;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }
}
