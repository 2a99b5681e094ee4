/*
 * Shows a bottom sheet with a LanguagePicker for choosing a source and a target language; the
 * targets offered depend on the chosen source. The picker callbacks keep the current pair in two
 * fields. Done dismisses and passes that pair to the listener. Back and an outside touch dismiss
 * without reporting anything.
 */
package com.alibaba.icbu.privetec.inner.ui;

import android.alibaba.support.base.dialog.BottomDialog;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.privetec.inner.mtop.bean.LanguageInfo;
import com.alibaba.icbu.privetec.inner.ui.view.LanguagePicker;

import java.util.List;

public class MeetingLanguageSelectDialog extends BottomDialog {
    /**
     * 回调
     */
    public interface OnSelectedListener {
        void onSelect(LanguagePicker.IPickerLanguage srcLanguage, LanguagePicker.IPickerLanguage dstLanguage);
    }

    public ImageView ivBack;
    private List<LanguageInfo> mLanguageInfos; // 语言分类数据
    /**
     * Start as the pair given to the constructor and are replaced each time the picker reports a
     * selection.
     */
    private LanguagePicker.IPickerLanguage mSelectedDst, mSelectedSrc;
    private OnSelectedListener mOnSelectedListener;

    public MeetingLanguageSelectDialog(Context context, List<LanguageInfo> languageInfos, LanguageInfo selectedSrc, LanguageInfo selectedDst) {
        super(context);
        mLanguageInfos = languageInfos;
        mSelectedSrc = selectedSrc;
        mSelectedDst = selectedDst;
    }

    @Override
    public void init() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(view -> {
            dismiss();
        });
        TextView tvDone = (TextView) findViewById(R.id.tv_done);
        tvDone.setOnClickListener(view -> {
            dismiss();
            // Dismisses first, then reports the pair; the listener is optional.
            if (mOnSelectedListener != null) {
                mOnSelectedListener.onSelect(mSelectedSrc, mSelectedDst);
            }
        });
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        LanguagePicker languagePicker = (LanguagePicker) findViewById(R.id.lang_picker);
        LanguagePicker.PickerAdapter pickerAdapter = new LanguagePicker.PickerAdapter() {
            @Override
            public List<? extends LanguagePicker.IPickerLanguage> getDstList(LanguagePicker.IPickerLanguage srConfig) {
                if (srConfig instanceof LanguageInfo) {
                    return ((LanguageInfo) srConfig).transList;
                }
                return null;
            }

            @Override
            public List<? extends LanguagePicker.IPickerLanguage> getSrcList() {
                return mLanguageInfos;
            }
        };
        languagePicker.setSrcItemSelectedListener(new LanguagePicker.OnItemSelectedListener() {
            @Override
            public void onSelected(LanguagePicker.IPickerLanguage language) {
                mSelectedSrc = language;
            }
        });
        languagePicker.setDstItemSelectedListener(language -> {
            mSelectedDst = language;
        });
        // Passing the starting pair makes the picker open on the current selection.
        languagePicker.setPickerAdapter(pickerAdapter, mSelectedSrc, mSelectedDst);
    }

    @Override
    public void show() {
        // Does nothing when isSafeForDialogShow returns false.
        if (!isSafeForDialogShow()) {
            return;
        }
        super.show();

        // Resized after super.show, once the container exists. With an Activity context the sheet
        // takes the full device width and half the height, for example 1200 px on a device 2400 px
        // tall; other contexts keep the layout's size.
        View view = this.findViewById(R.id.id_container_dialog_bottom_menu);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (context instanceof Activity) {
            layoutParams.width = ScreenSizeUtil.getDeviceWidth((Activity) context);
            layoutParams.height = (int) (ScreenSizeUtil.getDeviceHeight((Activity) context) * 0.5);
            view.setLayoutParams(layoutParams);
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.dialog_meeting_language_select;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener= onSelectedListener;
    }
}
