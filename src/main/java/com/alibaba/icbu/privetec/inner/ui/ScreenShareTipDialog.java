/*
 * Shows a title-less tip about screen sharing that names the target in its text, with one button
 * that dismisses it. The name comes from the constructor. onStart sizes the window to 80% of the
 * screen width over a transparent background.
 */
package com.alibaba.icbu.privetec.inner.ui;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.icbu.app.seller.R;

public class ScreenShareTipDialog extends DialogFragment {

    public static final int FIRST_DECLINE_IN_MONTH = 0;
    public static final int ANSWER_RATE_MORE_THEN_80 = 1;
    public static final int ANSWER_RATE_NORMAL = 2;

    /**
     * Can be null, in which case the tip keeps the layout's text.
     */
    private String mTargetName;

    public ScreenShareTipDialog(String targetName) {
        mTargetName = targetName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar; theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_screen_tip, container, false);
        view.findViewById(R.id.bt_confirm).setOnClickListener(v -> {
            dismiss();
        });
        TextView tvScreenTip = view.findViewById(R.id.tv_screen_tip);
        // With a name, the "{{0}}" placeholder in the template string is replaced by it. Without
        // one, the text view keeps whatever the layout set.
        if (null != mTargetName) {
            String tip = getString(R.string.asc_meeting_share_screen_tips);
            tvScreenTip.setText(tip.replace("{{0}}", mTargetName));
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

        // On a screen 1080 px wide this gives an 864 px window whose height wraps the content.
        window.setLayout((int) (outMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
