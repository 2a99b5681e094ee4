/*
 * Shows a fixed bottom sheet where the user turns outgoing (input) and incoming (receive)
 * translation on or off for the account id given to newInstance. onCreate gets a TranslateManager
 * for that id. onCreateView wires the input switch, a ReceiveSettingsControl for the receive row
 * and a terms checkbox, then registers the fragment as a listener on both sub-managers, so changes
 * made elsewhere show up in the switches; onDestroy removes those listeners. The terms checkbox
 * gates both switches: unchecking it turns them off and disables them. On dismissal, a bottom pop
 * is anchored to the chat's input card unless one is already showing.
 */
package com.alibaba.hermes.im.control.translate.newtips;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.hermes.im.control.translate.TranslateManager;
import com.alibaba.hermes.im.control.translate.TranslateManagerFactory;
import com.alibaba.hermes.im.control.translate.dialog.TranslateOpenGuideDialog;
import com.alibaba.hermes.im.control.translate.model.LanguageModel;
import com.alibaba.hermes.im.control.translate.model.LanguageModelHelper;
import com.alibaba.hermes.im.control.translate.utils.TranslateUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImLog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class TranslateSettingsFragment extends BottomSheetDialogFragment
        implements View.OnClickListener, TranslateManager.InputStateChangeListener,
        TranslateManager.ReceiveStateChangeListener {
    private static final String TAG = "TranslateSettingsFragment";

    private SwitchCompat mInputTranslateSwitch;
    private ReceiveSettingsControl mReceiveSettingsControl;

    private TranslateManager mTranslateManager;

    private String mSelfAliId;

    private PageTrackInfo mPageInfo;

    /**
     * Created lazily and reused, so every event from this sheet, including those sent by
     * ReceiveSettingsControl, is tracked under the same page.
     */
    private PageTrackInfo getPageInfo() {
        if (this.mPageInfo == null) {
            this.mPageInfo = new PageTrackInfo("TranslateSettingsV2");
        }
        return mPageInfo;
    }

    /**
     * clicked is true for the close button and false for the dialog's own dismiss listener; the
     * value only changes the "action" tracked as close or back.
     */
    private void handleDismissed(boolean clicked) {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "onDismiss. close=" + clicked);
        }
        final Activity activity = getActivity();
        // Nothing is shown or tracked once the activity is gone or finishing, because the pop
        // needs a live window.
        if (activity != null && !activity.isFinishing()) {
            // Returning here also skips the dismiss tracking, so a dismissal that finds a pop
            // already showing is not counted.
            if (TranslateTipsManager.getInstance().hasBottomPopShow()) {
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "hasBottomPopShow.");
                }
                return;
            }
            final View anchorView = activity.findViewById(R.id.id_card_view_input);
            TranslateTipsManager.getInstance().showSettingsCloseBottomPop(activity, anchorView);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(),
                    "TranslateSettingsFragmentDismiss", new TrackMap("action", clicked ? "close" : "back"));
        }
    }

    /**
     * When agreement is withdrawn, setChecked(false) runs the switch listener, but termsCb is
     * already unchecked by then, so that listener skips the manager; the explicit toggle call is
     * the only one that turns input translation off.
     */
    private void handleInputTranslateSwitchOnTermsChecked(boolean enable) {
        if (!enable) {
            mInputTranslateSwitch.setChecked(false);
            mTranslateManager.getInputTranslateManager().onInputTranslateManualToggle(false);
        }
        mInputTranslateSwitch.setEnabled(enable);
    }

    /**
     * The id travels in the arguments bundle, which onCreate reads back under the same key.
     */
    public static TranslateSettingsFragment newInstance(String selfId) {
        Bundle args = new Bundle();
        args.putString("selfAliId", selfId);
        TranslateSettingsFragment fragment = new TranslateSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void dismiss() {
        // Dismiss failures, e.g. after state loss, are swallowed unless debug throwing is on.
        try {
            super.dismiss();
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_translate_settings_close){
            dismiss();
            handleDismissed(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppImBottomSheet);
        // getArguments is assumed non-null, so the fragment must be built through newInstance.
        mSelfAliId = getArguments().getString("selfAliId");
        mTranslateManager = TranslateManagerFactory.defaultManager(mSelfAliId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.view_input_translate_settings_v2, container, false);

        final CheckBox termsCb = rootView.findViewById(R.id.translate_assistant_dialog_terms_check);
        TextView termsText = rootView.findViewById(R.id.translate_assistant_dialog_terms);

        rootView.findViewById(R.id.id_translate_settings_close).setOnClickListener(this);

        mInputTranslateSwitch = (SwitchCompat) rootView.findViewById(R.id.id_translate_settings_assistant_switch);

        // The receive row gets its own picker data, and its callbacks are turned into manager
        // calls: a language click opens the choose-language sheet and a switch change updates the
        // receive manager.
        final ReceiveSettingsControl receiveSettingsControl = ReceiveSettingsControl.newSettingsControl(rootView, LanguageModelHelper.newReceiveConfig(getContext()), new ReceiveSettingsControl.Callback() {
            @Override
            public void onChangeLanguage(ReceiveSettingsControl control, ArrayMap<LanguageModel, List<LanguageModel>> wheelData, LanguageModel from, LanguageModel to) {
                onChangeLanguageSettings(wheelData, from, to);
            }

            @Override
            public void onSwitchTranslate(ReceiveSettingsControl control, boolean enable, LanguageModel from, LanguageModel to) {
                mTranslateManager.getReceiveTranslateManager().setReceiveTranslationEnable(enable, true);
                TrackMap trackMap = new TrackMap("toggle", enable ? "open" : "close");
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Messenger_TranslationSettings_Incomingsetting", trackMap);
            }
        });

        mReceiveSettingsControl = receiveSettingsControl;
        receiveSettingsControl.setPageTrackInfo(getPageInfo());
        // The source language is the app default, and the target comes from the receive manager's
        // saved setting.
        Pair<LanguageModel, LanguageModel> receiveLanguages = new Pair<LanguageModel, LanguageModel>(
                LanguageModelHelper.defaultReceiveFrom(getContext()), mTranslateManager.getReceiveTranslateManager().getReceiveTranslateTargetLang());
        receiveSettingsControl.bindData(receiveLanguages.first, receiveLanguages.second,
                mTranslateManager.getReceiveTranslateManager().isReceiveTranslationEnable());

        // 输入翻译开关的状态
        mInputTranslateSwitch.setChecked(TranslateUtil.isInputTranslateOpen(mSelfAliId));
        // The manager only hears switch changes while the terms are accepted; the toggle is
        // tracked either way.
        mInputTranslateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 手动调用
                if (termsCb.isChecked()) {
                    mTranslateManager.getInputTranslateManager().onInputTranslateManualToggle(isChecked);
                }
                TrackMap trackMap = new TrackMap("toggle", isChecked ? "open" : "close");
                BusinessTrackInterface.getInstance().onClickEvent(TranslateSettingsFragment.this.getPageInfo(), "Messenger_TranslationSettings_Outgoingsetting", trackMap);

            }
        });
        // Registered after the first bindData and setChecked, so the initial state is read from
        // the manager rather than pushed back to it.
        mTranslateManager.getInputTranslateManager().addInputStateChangeListener(this);
        mTranslateManager.getReceiveTranslateManager().addReceiveStateChangeListener(this);

        termsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                handleInputTranslateSwitchOnTermsChecked(isChecked);

                receiveSettingsControl.setReceiveSwitchEnable(isChecked);
                TrackMap trackMap = new TrackMap("isChecked", isChecked ? "1" : "0");
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Messenger_TranslationSettings_Agreementsetting", trackMap);
            }
        });
        // Both listeners are attached before this call, so if the box starts unchecked, its
        // listener runs and enables both switches; if it is already checked, nothing fires.
        termsCb.setChecked(true) ;

        // 设置 termsText 的文本内容和链接
        String termsTemplateMessage = getString(R.string.im_translation_guide_agreement);
        String termsMessage = getString(R.string.im_translation_guide_agreement_terms);
        termsTemplateMessage = termsTemplateMessage.replace("{{title}}", termsMessage);

        SpannableString spannableString = new SpannableString(termsTemplateMessage);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                int color = Color.parseColor("#222222");
                ds.setColor(color);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(@NonNull View widget) {
                TranslateOpenGuideDialog.openTermsWebView(getActivity(), getPageInfo());
            }
        };

        spannableString.setSpan(clickableSpan,
                spannableString.length() - termsMessage.length(), spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(spannableString);
        // LinkMovementMethod is what makes the ClickableSpan receive taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        TextView footText = (TextView) rootView.findViewById(R.id.id_translate_settings_foot);
        SpannableStringBuilder footSpanText = new SpannableStringBuilder();

        String footStr = getContext().getString(R.string.im_translation_panel_footnote);
        // The footnote's {{...}} placeholder is replaced by the source name, shown in a grey
        // colour.
        int start = footStr.indexOf("{{");
        int end = footStr.indexOf("}}");
        String fromOffice = getContext().getString(R.string.im_translation_message_translate_source);
        // Without both markers in order, the footnote keeps the text from the layout.
        if (start >= 0 && end >= 0 && end > start) {
            footSpanText.append(footStr.substring(0, start));
            int from = footSpanText.length();
            footSpanText.append(fromOffice);
            int to = footSpanText.length();
            // Moves past the two closing braces; for "By {{x}} now", start=3 and end=6 become 8,
            // and the text after the placeholder is " now".
            end = end + 2;
            footSpanText.append(footStr.substring(end));
            // from and to are measured in the builder, so the colour covers exactly the inserted
            // source name whatever its length.
            footSpanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_standard_N2_3)),
                    from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            footText.setText(footSpanText);
        }

        TrackMap trackMap = new TrackMap("selfId", mSelfAliId);
        BusinessTrackInterface.getInstance().onExposureCustomEvent(getPageInfo(),
                "Messenger_TranslationSettings_Show", "600", trackMap);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removes the listeners added in onCreateView, so the managers keep no reference to a
        // destroyed fragment.
        super.onDestroy();
        if (mTranslateManager != null) {
            mTranslateManager.getInputTranslateManager().removeInputStateChangeListener(this);
            mTranslateManager.getReceiveTranslateManager().removeReceiveStateChangeListener(this);
        }
    }

    /**
     * When the input manager opens translation automatically, the switch follows; if terms are
     * checked, its listener forwards the new state back to the manager.
     */
    @Override
    public void onInputTranslateAutoOpen(String memberId, String selfId) {
        if (mInputTranslateSwitch != null) {
            mInputTranslateSwitch.setChecked(true);
        }
    }

    @Override
    public void onInputTranslateManualToggle(boolean enable) {
        if (mInputTranslateSwitch != null) {
            mInputTranslateSwitch.setChecked(enable);
        }
    }

    @Override
    public void onReceiveStateChanged(boolean open) {
        // Rebinding only on a real change keeps both languages and avoids needless redraws;
        // bindData detaches the switch listener, so the change is not echoed back to the manager.
        if (mReceiveSettingsControl != null && open != mReceiveSettingsControl.isOpen()) {
            mReceiveSettingsControl.bindData(mReceiveSettingsControl.getCurrentFrom(), mReceiveSettingsControl.getCurrentTo(), open);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog only exists once the fragment has started; a missing one fails loudly in
        // debug and is ignored otherwise.
        final BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog == null) {
            if (ImLog.debug()) {
                throw new IllegalStateException("BottomSheetDialog must not be null");
            }
            return;
        }
        // Outside touches, back and dragging cannot close the sheet, so it closes only through
        // dismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.getBehavior().setHideable(false);
        dialog.getBehavior().setDraggable(false);
        // Peek height is half the device height, e.g. 2400 px gives 1200.
        dialog.getBehavior().setPeekHeight(getDialogHeight());
        // This listener reports every dismissal as not clicked; a close-button tap also reaches
        // handleDismissed(true) through onClick.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handleDismissed(false);
            }
        });
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Show failures are swallowed outside debug throwing, and -1 is returned instead of a back
        // stack id.
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
            return -1;
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    private int getDialogHeight() {
        // The product is truncated by the int cast, e.g. 1921 px gives 960.
        return (int) (0.5f * ScreenSizeUtil.getDeviceHeight(getActivity()));
    }

    @Override
    public void onLanguageSelectChangedListener(String code, String language) {
    }

    private void onChangeLanguageSettings(ArrayMap<LanguageModel, List<LanguageModel>> language, LanguageModel from, LanguageModel to) {
        // The sheet knows only its own account; the choose-language sheet is opened without a chat.
        TranslateTipsManager.getInstance().showTranslateSettingsChooseLangFragment(getActivity(), mSelfAliId, null, null, language, from, to, null);
    }

}
