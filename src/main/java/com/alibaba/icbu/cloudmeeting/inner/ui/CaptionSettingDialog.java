/*
 * Bottom sheet for turning meeting captions on or off and choosing the recognition and translation
 * languages. `init` takes a clone of the translate service's caption UI setting, and `initView`
 * binds the views to that clone. `setViewContent` fills in default languages when none is chosen
 * yet, and `setViewStatus` greys the language row while captions are off. Tapping the row opens
 * `MeetingLanguageSelectDialog`, whose choice is written back into the clone. Only the close
 * button hands the clone to the registered listener; each step sends a tracking event.
 */
package com.alibaba.icbu.cloudmeeting.inner.ui;

import android.alibaba.support.base.dialog.BottomDialog;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.CaptionSettingInfo;
import com.alibaba.icbu.privetec.inner.mtop.bean.CaptionUISetting;
import com.alibaba.icbu.privetec.inner.mtop.bean.LanguageInfo;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.RunningMeetingParam;
import com.alibaba.icbu.cloudmeeting.inner.utils.TrackUtil;
import com.alibaba.icbu.cloudmeeting.translate.MeetingTransService;
import com.alibaba.intl.android.toggle.DPLSwitch;

import java.util.List;
import com.alibaba.icbu.privetec.inner.ui.MeetingLanguageSelectDialog;

/**
 * 支持对字幕开关及识别、翻译语言进行设置
 */
public class CaptionSettingDialog extends BottomDialog {
    public static final String TAG = "ICBU-Meeting_Translate";

    private static final int STATUS_FREE         = 0;   //免费
    private static final int STATUS_NORMAL       = 1;   //正常
    private static final int STATUS_INSUFFICIENT = 2;  // 点数不足

    private RelativeLayout mRlLangSelect;
    private DPLSwitch mSwCaption;  //是否开启字幕
    private TextView mTvSrc;
    private TextView mTvDst;
    private TextView mIvClose;
    private ImageView mIvMore;

    private int mCurStatus = STATUS_NORMAL;
    /**
     * Text and arrow tint colours that `setViewStatus` switches between, depending on whether
     * captions are on.
     */
    @ColorInt
    private int mEnableTxtColor = Color.parseColor("#222222");
    @ColorInt
    private int mDisableTxtColor = Color.parseColor("#cccccc");
    /**
     * Both are read from the presenter singleton once, at construction. The close-button tracking
     * uses this saved meeting param, not a fresh lookup.
     */
    private MeetingTransService mMeetingTransService;
    private RunningMeetingParam  mRunningMeetingParam;

    private OnCaptionSettingChangeListener mOnCaptionSettingChangeListener;
    private CaptionUISetting        mCaptionUISetting;   //用户本次会议的字幕设置

    //当前识别语言支持的翻译目标语言列表
    public List<LanguageInfo>  mValidTransDstLangs;

    /**
     * `init` must run before any view logic, because `mCaptionUISetting` is first assigned there
     * and every other method reads it.
     */
    public CaptionSettingDialog(Context context) {
        super(context);
        mMeetingTransService = MeetingPresenter.getInstance().getMeetingTransService();
        mRunningMeetingParam = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
    }

    /**
     * 从 context 中获得 activity 实例
     */
    private Activity getActivityFromContext(Context context) {
        // Unwraps at most one `ContextWrapper` level. If no `Activity` is found it returns null,
        // and that null is passed on to the language select dialog.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }

        return null;
    }

    private void initView() {
        mIvClose = findViewById(R.id.iv_close);
        mSwCaption = findViewById(R.id.sw_caption);
        mRlLangSelect = findViewById(R.id.rl_lang_select);
        // The language row is clickable only while captions are on; the switch listener below
        // keeps this in step.
        mRlLangSelect.setEnabled(mCaptionUISetting.isCaptionOn);
        mTvSrc = findViewById(R.id.tv_src);
        mTvDst = findViewById(R.id.tv_dst);
        mIvMore = findViewById(R.id.iv_more);

        mSwCaption.setChecked(mCaptionUISetting.isCaptionOn);

        // A toggle updates the local clone, the row's enabled state and the text colours, then
        // tracks the current source and target codes. Both languages have already been filled in
        // by `setViewContent` during `initView`.
        mSwCaption.setOnCheckedChangedListener(new DPLSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(DPLSwitch dplSwitch, boolean checked) {
                mCaptionUISetting.isCaptionOn = checked;
                mRlLangSelect.setEnabled(checked);
                setViewStatus();
                TrackMap map = TrackUtil.getCommonTrackMap();
                map.addMap("status", checked ? "on" : "off")
                        .addMap("src", mCaptionUISetting.mSelectedRecognizeLang.code)
                        .addMap("dst", mCaptionUISetting.mSelectedTransDstLang.code);
                TrackUtil.sendCustomEvent("2023MC_Call_Captionsetting_Caption_Click", map);
            }
        });
        // A click flips the checked state, which in turn fires the change listener above.
        mSwCaption.setOnClickListener(v-> mSwCaption.setChecked(!mSwCaption.isChecked()));

        // The dialog is dismissed first, then the listener receives the edited clone. The tracking
        // event is skipped when no meeting is running, and it reports language names rather than
        // codes.
        mIvClose.setOnClickListener(v -> {
            this.dismiss();
            if (mOnCaptionSettingChangeListener != null) {
                mOnCaptionSettingChangeListener.onChange(mCaptionUISetting);
            }
            if (MeetingPresenter.getInstance().getCurRunningMeetingInfo() == null) {
                return;
            }

            TrackMap trackMap = TrackUtil.getCommonTrackMap(mRunningMeetingParam);
            trackMap.addMap("captionEnable", mCaptionUISetting.isCaptionOn ? "on" : "off")
                            .addMap("translationEnable",mCaptionUISetting.isTransOn ? "on" : "off")
                            .addMap("showOriginalEnable",mCaptionUISetting.isShowOriginalOn ? "on" : "off")
                            .addMap("src", mCaptionUISetting.mSelectedRecognizeLang.name)
                            .addMap("dst", mCaptionUISetting.mSelectedTransDstLang.name);
            MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Caption_Setting_Done", trackMap);
        });

        // Back press or an outside touch closes the dialog without calling the listener, so those
        // edits are not delivered.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        // Labels are filled first, then coloured to match the caption switch.
        setViewContent();
        setViewStatus();

        mRlLangSelect.setOnClickListener(v -> {
            showCaptionSelectDialog();
        });

    }

    /**
     * Sets the `selected` flag on each item. A null or empty list is left alone. A null `lang`
     * marks only the first item and leaves the rest untouched. In recognize mode, an item matches
     * when its `transCode` equals `lang`'s and `lang.name` contains the item's name: for example,
     * "Chinese Mandarin" matches an item named "Chinese". In target mode, items match by `code`.
     * Every non-matching item is cleared, and more than one item may end up selected.
     */
    private void setItemSelected(List<LanguageInfo> list, LanguageInfo lang, boolean isRecognizeSelected) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (lang == null) {
            list.get(0).selected = true;
            return;
        }
        for (LanguageInfo li : list) {
            if (isRecognizeSelected && lang.transCode.equals(li.transCode) && lang.name.contains(li.name)) {
                li.selected = true;
            } else if (!isRecognizeSelected && lang.code.equals(li.code)) {
                li.selected = true;
            } else {
                li.selected = false;
            }
        }
    }

    /**
     * When no recognition language is chosen, defaults are derived: the recognition language from
     * the service's target default, then the supported targets for it, then a target based on the
     * service's previous target code or its self default. The source label then shows the
     * autodetect template. When a recognition language is already chosen, only the supported
     * target list is recomputed. In both paths a non-null target language is required by the last
     * line.
     */
    private void setViewContent() {
        MeetingTransService meeting = MeetingPresenter.getInstance().getMeetingTransService();
        if (mCaptionUISetting.mSelectedRecognizeLang == null) {
            mCaptionUISetting.mSelectedRecognizeLang = meeting.getDefaultRecognizeSelectedLang(mMeetingTransService.getTargetDefaultLang());
            mValidTransDstLangs = mMeetingTransService.getSupportTransLangs(mCaptionUISetting.mSelectedRecognizeLang);
            String sourceFormat = getContext().getString(R.string.asc_meeting_caption_autodetect);
            // The localized template may use either placeholder. For example, "Auto ({{0}})" with
            // the name "English" becomes "Auto (English)".
            if (sourceFormat.contains("{{{}}}")) {
                sourceFormat = sourceFormat.replace("{{{}}}", mCaptionUISetting.mSelectedRecognizeLang.name);
            } else {
                sourceFormat = sourceFormat.replace("{{0}}", mCaptionUISetting.mSelectedRecognizeLang.name);
            }
            mTvSrc.setText(sourceFormat);
            // The service's own setting is preferred over the clone here, so a target chosen
            // earlier in the service carries over even when the clone has no recognition language.
            String selfDefault = (mMeetingTransService.mCaptionUISetting.mSelectedTransDstLang == null)
                    ? mMeetingTransService.getSelfDefaultLang() : mMeetingTransService.mCaptionUISetting.mSelectedTransDstLang.code;
            mCaptionUISetting.mSelectedTransDstLang = meeting.getDefaultTransSelectedLang(selfDefault,mValidTransDstLangs);

        }else {
            mValidTransDstLangs = mMeetingTransService.getSupportTransLangs(mCaptionUISetting.mSelectedRecognizeLang);
            mTvSrc.setText(mCaptionUISetting.mSelectedRecognizeLang.name);
        }

        mTvDst.setText(mCaptionUISetting.mSelectedTransDstLang.name);
    }

    /**
     * Does nothing when the service has no caption setting info. Otherwise it marks the current
     * recognition language in the service's recognize list and opens the select dialog with the
     * current pair.
     */
    private void showCaptionSelectDialog() {
        CaptionSettingInfo captionSettingInfo = MeetingPresenter.getInstance().getMeetingTransService().getCaptionSettingInfo();
        if (captionSettingInfo == null) {
            return;
        }
        setItemSelected(captionSettingInfo.recognize, mCaptionUISetting.mSelectedRecognizeLang == null ? null : mCaptionUISetting.mSelectedRecognizeLang, true);

        MeetingLanguageSelectDialog dialog = new MeetingLanguageSelectDialog(getActivityFromContext(getContext()), captionSettingInfo.recognize, mCaptionUISetting.mSelectedRecognizeLang, mCaptionUISetting.mSelectedTransDstLang);

        // `src` is cast straight to `LanguageInfo`, while the target is rebuilt as a new
        // `LanguageInfo` carrying only name and code. These changes reach the listener only when
        // the close button is pressed.
        dialog.setOnSelectedListener((src, dst) -> {
            mTvSrc.setText(src.getName());
            mTvDst.setText(dst.getName());
            mCaptionUISetting.mSelectedRecognizeLang = (LanguageInfo) src;
            LanguageInfo lang = new LanguageInfo();
            lang.name = dst.getName();
            lang.code = dst.getCode();
            mCaptionUISetting.mSelectedTransDstLang = lang;
            TrackMap trackMap = TrackUtil.getCommonTrackMap();
            trackMap.addMap("src", src.getCode()).addMap("dst", dst.getCode());
            TrackUtil.track("2023MC_Call_Translationsetting_Done_Click", trackMap);
        });
        dialog.show();
        // `show()` does not wait for a choice, so this event records the languages as they were
        // before selection.
        TrackMap trackMap1 = TrackUtil.getCommonTrackMap();
        trackMap1.addMap("src", mCaptionUISetting.mSelectedRecognizeLang.code).addMap("dst", mCaptionUISetting.mSelectedTransDstLang.code);
        TrackUtil.track("2023MC_Call_Captionsetting_Language_Click", trackMap1);

    }

    @Override
    public void init() {
        // Cloning comes before `initView`, which reads the setting. The show event is sent only
        // while a meeting is running.
        this.mCaptionUISetting = mMeetingTransService.mCaptionUISetting.clone();
        initView();

        RunningMeetingParam meetingParam = MeetingPresenter.getInstance().getCurRunningMeetingInfo();
        if (meetingParam == null) {
            return;
        }
        TrackMap trackMap = TrackUtil.getCommonTrackMap(meetingParam);
        MonitorTrackInterface.getInstance().sendCustomEvent("2023MC_Caption_Setting_Dialog_Show", trackMap);
    }

    /**
     * Colours depend only on `isCaptionOn`: enabled colours when it is true, disabled colours
     * otherwise.
     */
    public void setViewStatus() {
        if (mCaptionUISetting.isCaptionOn) {
            mTvSrc.setTextColor(mEnableTxtColor);
            mTvDst.setTextColor(mEnableTxtColor);
            mIvMore.setImageTintList(ColorStateList.valueOf(mEnableTxtColor));
        } else {
            mTvSrc.setTextColor(mDisableTxtColor);
            mTvDst.setTextColor(mDisableTxtColor);
            mIvMore.setImageTintList(ColorStateList.valueOf(mDisableTxtColor));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_meeting_switch_lang;
    }

    /**
     * The listener is called only from the close button handler.
     */
    public void setOnCaptionSettingChangeListener(OnCaptionSettingChangeListener l) {
        mOnCaptionSettingChangeListener = l;
    }

    public interface OnCaptionSettingChangeListener {
        void onChange(CaptionUISetting mCaptionUISetting);
    }
}
