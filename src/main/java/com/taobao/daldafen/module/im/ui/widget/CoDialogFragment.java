/*
 * Shows a full-width dialog anchored to the bottom of the screen. Its layout has a title, a left
 * icon that dismisses it, and right-side controls that share one click listener. getInstance
 * stores the title in the arguments and the listener in a field. onCreateView inflates the layout
 * and sizes it from the screen height, then onStart gives the window that same height along with
 * gravity, width and an animation. The listener may be set before or after the views exist,
 * because both setOnClickListener and onCreateView attach it.
 */
package com.taobao.daldafen.module.im.ui.widget;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.taobao.qianniu.module.im.ui.widget.MaxHeightLinearLayout;
import com.alibaba.icbu.app.seller.R;

public class CoDialogFragment extends DialogFragment {

    public static final String KEY_TITLE = "title";
    public static final String KEY_ACTION_TEXT = "action_text";
    public static final String KEY_RIGET_ICON = "right_icon";

    /**
     * The height in pixels for both the content and the window. onCreateView replaces it with 95%
     * of the screen height when the screen size is known, and onStart uses it after that.
     */
    int maxH = Utils.dp2px(475);
    protected OnQuickPhraseSelectedListener selectedListener;
    private View.OnClickListener listener;
    private View rightIconFont;
    private View rightImageView;

    /**
     * The listener lives in a field, not in the arguments, so a fragment the system recreates gets
     * no listener back.
     */
    public static CoDialogFragment getInstance(String title, int rightButtonIcon, String actionText, View.OnClickListener listener) {
        CoDialogFragment fragement = new CoDialogFragment();
        fragement.setOnClickListener(listener);
        Bundle bundle = new Bundle();
        // onCreateView reads this back through KEY_TITLE, which holds the same key string.
        bundle.putString("title", title);
        bundle.putString("actionText", actionText);
        bundle.putInt("rightButtonIcon", rightButtonIcon);
        fragement.setArguments(bundle);
        return fragement;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = STYLE_NO_TITLE;
        int theme = R.style.Dialog_Fullscreen;
        setStyle(style, theme);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If the fragment is already added, it is only made visible again. commitAllowingStateLoss
        // lets this run even after the host has saved its state.
        if (isAdded()) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.show(this);
            ft.commitAllowingStateLoss();
        } else {
            try {
                super.show(manager, tag);
            } catch (Exception e) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        MaxHeightLinearLayout theView = (MaxHeightLinearLayout) inflater.inflate(R.layout.dialog_fragemnt_layout, container, false);

        final Point size = Utils.getScreenSize(getActivity());
        if (null != size) {
            // Example: a 2000 px screen height gives maxH 1900. The maximum and minimum heights
            // are then set to the same value.
            maxH = (int) (size.y * 0.95);
        }
        theView.setMaxHeight(maxH);
        theView.setMinimumHeight(maxH);

        Bundle bundle = this.getArguments();
        if (null != bundle) {
            ((TextView) theView.findViewById(R.id.text_title)).setText(bundle.getString(KEY_TITLE));
        }

        rightIconFont = theView.findViewById(R.id.iconfont_right);
        rightImageView = theView.findViewById(R.id.button_right);

        // This attaches a listener that was set before the views existed. Listeners set later go
        // through setOnClickListener instead.
        if (null != listener) {
            rightImageView.setOnClickListener(listener);
            rightIconFont.setOnClickListener(listener);
        }

        View leftIconFont = theView.findViewById(R.id.iconfont_left);
        leftIconFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return theView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window gets the same height as the content, spans the full width and sits at the
        // bottom, with the popup animation style.
        if (getDialog() != null) {
            final Window window = getDialog().getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.BOTTOM;
            wl.height = maxH;
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wl);
            window.setWindowAnimations(R.style.PopupDialog_Animation);
        }
    }

    protected void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        // Before onCreateView the views are null, so only the field is stored, and onCreateView
        // attaches it later.
        if (null != listener && null != rightIconFont && null != rightImageView) {
            rightImageView.setOnClickListener(listener);
            rightIconFont.setOnClickListener(listener);
        }
    }

    /**
     * This listener is only stored here, for use by subclasses through the protected field.
     */
    public void setSelectedListener(OnQuickPhraseSelectedListener listener) {
        this.selectedListener = listener;
    }

    public static interface OnQuickPhraseSelectedListener {
        void onQuickPhraseSelected(String content);

        void onQuickPhraseSend(String content);
    }

}
