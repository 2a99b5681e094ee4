/*
 * A DialogFragment that shows an upgrade guide. showDialog puts the close-icon flag and a scene
 * name into the arguments. onCreate reads them back and records a show event for the chat or
 * inquiry scene. onCreateView inflates the layout and wires it through initGgsGuideView. The
 * upgrade button closes the dialog, opens the landing page built for the scene and records a click
 * event. The close icon only dismisses. The show overrides catch failures when adding the fragment
 * and commit even after state is saved.
 */
package android.alibaba.support.base.dialog;

import android.alibaba.support.reflection.SuperClassReflectionUtils;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.i18n.base.LanguageInterface;

/**
 * global gold supplier 引导弹框
 */
public class GgsGuideDialog extends DialogFragment {

    public static final String CHAT_SCENE = "chat";
    public static final String INQUIRY_SCENE = "inquiry";

    /**
     * The show and click event names are the same for both scenes; only the page name tells them
     * apart in tracking.
     */
    public static final String PAGE_CHAT = "Chat";
    public static final String PAGE_CHAT_DIALOG_SHOW_EVENT = "UpGradeGGSBirth";
    public static final String PAGE_CHAT_DIALOG_CLICK_EVENT = "UpGradeGGSClickAction";

    public static final String PAGE_INQUIRY = "MessageDetail";
    public static final String PAGE_INQUIRY_DIALOG_SHOW_EVENT = "UpGradeGGSBirth";
    public static final String PAGE_INQUIRY_DIALOG_CLICK_EVENT = "UpGradeGGSClickAction";

    public static final String DIALOG_SHOW_SCENE = "dialog_show_scene";

    public static final String GGS_GUIDE_LANDING_PAGE_URL = "https://activity.example/ggs/MobileProductLanding.html";

    public static final String SHOW_CLOSE_ICON = "show_close_icon";
    /**
     * Filled from the arguments in onCreate. Without arguments they stay false and null, and no
     * tracking events are recorded.
     */
    private boolean mIsShowCloseIcon;
    private String mShowScene;

    public GgsGuideDialog() {
    }

    public static String getCurrentLanguage() {
        String language = LanguageInterface.getInstance().getAppLanguageSetting().getLanguage();
        // A null language falls back to "en". Any code starting with "zh" is reduced to "zh", and
        // other codes pass through unchanged.
        if (language == null) {
            language = "en";
        }
        if (language.startsWith("zh")) {
            language = "zh";
        }
        return language;
    }

    public static String getRealLandingUrl(String scene) {
        // For scene "chat" with language "en", the result is the base URL plus
        // "?tracelog=APP_ATM&type=MA_operation&language=en". Any other scene, including null,
        // returns the base URL with no query.
        StringBuilder builder = new StringBuilder(GGS_GUIDE_LANDING_PAGE_URL);
        if (CHAT_SCENE.equals(scene)) {
            builder.append("?tracelog=APP_ATM&type=MA_operation");
            builder.append("&language=")
                    .append(getCurrentLanguage());
        } else if (INQUIRY_SCENE.equals(scene)) {
            builder.append("?tracelog=APP_inquiry&type=MA_operation");
            builder.append("&language=")
                    .append(getCurrentLanguage());
        }
        return builder.toString();
    }

    public static void initGgsGuideView(View view, boolean isShowCloseIcon, Context context, View.OnClickListener upgradeAction, View.OnClickListener closeAction) {
        TextView benefits1 = (TextView) view.findViewById(R.id.benifits_subtitle_1);
        SpannableString ss1 = new SpannableString("1 " + context.getString(R.string.ifm_update_ggs_alert_benifits_1));
        // The bold span covers index 0 to 1, which is only the digit in front of the text.
        ss1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        benefits1.setText(ss1);

        TextView benefits2 = (TextView) view.findViewById(R.id.benifits_subtitle_2);
        SpannableString ss2 = new SpannableString("2 " + context.getString(R.string.ifm_update_ggs_alert_benifits_2));
        ss2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        benefits2.setText(ss2);

        TextView benefits3 = (TextView) view.findViewById(R.id.benifits_subtitle_3);
        SpannableString ss3 = new SpannableString("3 " + context.getString(R.string.ifm_update_ggs_alert_benifits_3));
        ss3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        benefits3.setText(ss3);

        view.findViewById(R.id.id_guide_ggs_upgrade_now).setOnClickListener(upgradeAction);

        // When the icon is hidden, closeAction is never attached.
        if (isShowCloseIcon) {
            view.findViewById(R.id.notice_guide_close_iv).setOnClickListener(closeAction);
        } else {
            view.findViewById(R.id.notice_guide_close_iv).setVisibility(View.GONE);
        }
    }

    /**
     * @param isShowCloseIcon 是否显示右上角的关闭按钮
     */
    public static void showDialog(FragmentManager manager, boolean isShowCloseIcon, String showScene) {
        GgsGuideDialog ggsGuideDialog = new GgsGuideDialog();
        // Back press can dismiss the dialog, and then no click event is recorded.
        ggsGuideDialog.setCancelable(true);
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_CLOSE_ICON, isShowCloseIcon);
        bundle.putString(DIALOG_SHOW_SCENE, showScene);
        ggsGuideDialog.setArguments(bundle);
        // This goes through the overridden show below, so a failure is printed instead of thrown.
        ggsGuideDialog.show(manager, "GgsGuideDialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            mIsShowCloseIcon = bundle.getBoolean(SHOW_CLOSE_ICON, false);
            mShowScene = bundle.getString(DIALOG_SHOW_SCENE);
        }

        if (TextUtils.equals(CHAT_SCENE, mShowScene)) {
            BusinessTrackInterface.getInstance().onClickEvent(PAGE_CHAT, PAGE_CHAT_DIALOG_SHOW_EVENT, null);
        } else if (TextUtils.equals(INQUIRY_SCENE, mShowScene)) {
            BusinessTrackInterface.getInstance().onClickEvent(PAGE_INQUIRY, PAGE_INQUIRY_DIALOG_SHOW_EVENT, null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_ggs_guide, null);
        // The listener needs the fields from onCreate, which runs before onCreateView.
        initGgsGuideView(view, mIsShowCloseIcon, getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the page jump and before the click event is
                // recorded.
                dismiss();
                Router.getInstance().getRouteApi().jumpPage(getContext(), getRealLandingUrl(mShowScene));

                if (TextUtils.equals(CHAT_SCENE, mShowScene)) {
                    BusinessTrackInterface.getInstance().onClickEvent(PAGE_CHAT, PAGE_CHAT_DIALOG_CLICK_EVENT, null);
                } else if (TextUtils.equals(INQUIRY_SCENE, mShowScene)) {
                    BusinessTrackInterface.getInstance().onClickEvent(PAGE_INQUIRY, PAGE_INQUIRY_DIALOG_CLICK_EVENT, null);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called after super.onStart, when the dialog window exists. A transparent background lets
        // the layout's own shape show.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        try {
            return super.show(transaction, tag);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // super.show is not called, so the superclass's private shown/dismissed flags are set
            // through reflection before the fragment is added.
            SuperClassReflectionUtils.setFieldValue(this, "mDismissed", new Boolean(false));
            SuperClassReflectionUtils.setFieldValue(this, "mShownByMe", new Boolean(true));
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Committing while allowing state loss lets the dialog be added after the host has
            // saved its state. Any exception, reflective or not, is printed, and the dialog is
            // simply not shown.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
