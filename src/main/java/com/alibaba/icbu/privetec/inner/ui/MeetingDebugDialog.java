/*
 * Gives a debug screen whose switches and two spinners read and write static settings in
 * DebugCheckUtils. onCreateView first sets each switch from its current flag, then attaches
 * listeners that write any change back at once, so Confirm only has to dismiss. The language
 * spinners show either the Microsoft lists or the default lists from MeetingLanguageUtils,
 * depending on useMicrosoft. Both spinners are rebuilt whenever that switch flips. onStart sizes
 * the window to 80% of the screen width.
 */
package com.alibaba.icbu.privetec.inner.ui;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.privetec.core.rtc_base.MeetingLanguageUtils;
import com.alibaba.icbu.cloudmeeting.inner.utils.DebugCheckUtils;

import java.util.List;

public class MeetingDebugDialog extends DialogFragment {

    public static final int FIRST_DECLINE_IN_MONTH = 0;
    public static final int ANSWER_RATE_MORE_THEN_80 = 1;
    public static final int ANSWER_RATE_NORMAL = 2;

    /**
     * Only the two publish switches are kept as fields; the other switches are local variables
     * bound in onCreateView.
     */
    private Switch mSwitchPublishAudio;
    private Switch mSwitchPublishVideo;
    private Spinner mSpSrcLang;
    private Spinner mSpDstLang;

    /**
     * Returns the position of the first entry that contains target, ignoring case, or 0 when
     * nothing matches. For ["en-US", "zh-CN"] and "zh" it returns 1; for "fr" it returns 0, so the
     * spinner falls back to its first entry.
     */
    private int index(List<String> list, String target) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).toLowerCase().contains(target.toLowerCase())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Binds both spinners to the list set chosen by useMicrosoft and preselects the stored
     * languages. The Microsoft switch calls this again, which replaces the adapters, selections
     * and listeners for the other list set.
     */
    private void initLanguageSelect(@NonNull View view) {
        mSpSrcLang = view.findViewById(R.id.sp_src_lang);
        mSpDstLang = view.findViewById(R.id.sp_dst_lang);
        mSpSrcLang.setAdapter(new ArrayAdapter<>(view.getContext(),
                android.R.layout.simple_list_item_1, DebugCheckUtils.useMicrosoft ? MeetingLanguageUtils.sSrcMicroLang : MeetingLanguageUtils.sSrcLang));
        mSpDstLang.setAdapter(new ArrayAdapter<>(view.getContext(),
                android.R.layout.simple_list_item_1, DebugCheckUtils.useMicrosoft ? MeetingLanguageUtils.sDstMicroLang : MeetingLanguageUtils.sDstLang));
        mSpSrcLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The list is picked by the flag at callback time. This matches the adapter
                // because every flag change rebuilds the adapters through this method, so position
                // indexes the same list the spinner shows.
                if (DebugCheckUtils.useMicrosoft) {
                    DebugCheckUtils.setMicroSrcLang(MeetingLanguageUtils.sSrcMicroLang.get(position));
                } else {
                    DebugCheckUtils.setSrcLang(MeetingLanguageUtils.sSrcLang.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Preselection uses the stored value for the active provider, so each spinner shows the
        // current setting instead of its first entry.
        if (DebugCheckUtils.useMicrosoft) {
            mSpSrcLang.setSelection(index(MeetingLanguageUtils.sSrcMicroLang, DebugCheckUtils.srcMicroLang));
            mSpDstLang.setSelection(index(MeetingLanguageUtils.sDstMicroLang, DebugCheckUtils.dstMicroLang));
        } else {
            mSpSrcLang.setSelection(index(MeetingLanguageUtils.sSrcLang, DebugCheckUtils.srcLang));
            mSpDstLang.setSelection(index(MeetingLanguageUtils.sDstLang, DebugCheckUtils.dstLang));
        }
        mSpDstLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (DebugCheckUtils.useMicrosoft) {
                    DebugCheckUtils.setMicroDstLang(MeetingLanguageUtils.sDstMicroLang.get(position));
                } else {
                    DebugCheckUtils.setDstLang(MeetingLanguageUtils.sDstLang.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar; theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_debug, container, false);
        mSwitchPublishAudio = view.findViewById(R.id.sw_publish_audio);
        mSwitchPublishVideo = view.findViewById(R.id.sw_publish_video);
        // Each switch gets its current flag before any listener is attached, so setting up the UI
        // never calls back into DebugCheckUtils.
        mSwitchPublishVideo.setChecked(DebugCheckUtils.canPublishVideo);
        mSwitchPublishAudio.setChecked(DebugCheckUtils.canPublishAudio);
        Switch swAccs = view.findViewById(R.id.sw_use_accs);
        Switch swIm = view.findViewById(R.id.sw_use_im);
        Switch swMtop = view.findViewById(R.id.sw_use_mtop);
        Switch swCloseTimeoutVerify = view.findViewById(R.id.sw_close_timeout_verify);
        Switch swOnlyAcceptCall = view.findViewById(R.id.sw_only_accept_call);
        Switch swUseAgoraForCallerFirst = view.findViewById(R.id.sw_use_agoo_for_caller_first);
        Switch swUseMicrosoft = view.findViewById(R.id.sw_use_microsoft);
        Switch swOnlySupportRecognize = view.findViewById(R.id.sw_only_support_recognize);

        swAccs.setChecked(DebugCheckUtils.useAccsChannel);
        swIm.setChecked(DebugCheckUtils.useImChannel);
        swMtop.setChecked(DebugCheckUtils.useMtopChannel);
        swCloseTimeoutVerify.setChecked(DebugCheckUtils.closeTimoutVerify);
        swOnlyAcceptCall.setChecked(DebugCheckUtils.onlyAcceptCall);
        swUseAgoraForCallerFirst.setChecked(DebugCheckUtils.useAgoraPreJoinForCaller);
        // This switch is shown only while useAgora is set.
        swUseAgoraForCallerFirst.setVisibility(DebugCheckUtils.useAgora ? View.VISIBLE : View.GONE);
        swUseMicrosoft.setChecked(DebugCheckUtils.useMicrosoft);
        swOnlySupportRecognize.setChecked(DebugCheckUtils.onlySupportRecognize);

        // Toggling the provider updates the flag first and then rebuilds the spinners, so their
        // lists and selections match the new provider.
        swUseMicrosoft.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DebugCheckUtils.enableMicrosoft(isChecked);
            initLanguageSelect(view);
        });
        mSwitchPublishAudio.setOnCheckedChangeListener((v, isChecked) -> DebugCheckUtils.enablePublishAudio(isChecked));
        mSwitchPublishVideo.setOnCheckedChangeListener((v, isChecked) -> DebugCheckUtils.enablePublishVideo(isChecked));
        // Only dismisses, because each setting has already been written by its own listener.
        view.findViewById(R.id.bt_confirm).setOnClickListener(v -> {
            dismiss();
        });

        swAccs.setOnCheckedChangeListener((v, isChecked) -> DebugCheckUtils.enableUseAccsChannel(isChecked));
        swIm.setOnCheckedChangeListener((v, isChecked) -> DebugCheckUtils.enableUseImChannel(isChecked));
        swMtop.setOnCheckedChangeListener((v, isChecked) -> DebugCheckUtils.enableUseMtopChannel(isChecked));
        swCloseTimeoutVerify.setOnCheckedChangeListener((v, isChecked) -> DebugCheckUtils.closeTimeoutVerify(isChecked));
        swOnlyAcceptCall.setOnCheckedChangeListener((v, isChecked) -> DebugCheckUtils.setOnlyAcceptCall(isChecked));
        swOnlySupportRecognize.setOnCheckedChangeListener((v, isChecked) -> DebugCheckUtils.setOnlySupportRecognize(isChecked));
        // The spinners are bound last, after every switch has been set from the stored flags.
        initLanguageSelect(view);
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

        // Same sizing as the other dialogs: 80% of the real width (864 px on a 1080 px screen),
        // height wrapped to content, transparent background.
        window.setLayout((int) (outMetrics.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
